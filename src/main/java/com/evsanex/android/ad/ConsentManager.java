/*
 * Decides whether ads may be personalized from the user's consent state, then has AdManager set up
 * the ad network. RequestAdPrivacy asks for updated consent information, then either loads the
 * consent form or concludes that consent is not required. Each successful branch sets isUserEU and
 * isPersonalizedAd, saves them to the AdConsentState preferences and starts the ad network. A
 * failed update or form load falls back to the last saved values. One shared instance from Share
 * holds this state, and isInitialized sends later consent changes to AdManager.ChangePrivacy
 * instead of a fresh setup.
 */
package com.evsanex.android.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.evsanex.android.device.DebugLog;
import com.unity3d.player.UnityPlayer;

import d.a.a.b.a;
import d.a.a.b.b_2;
import d.a.a.b.c_2;
import d.a.a.b.d_2;
import d.a.a.b.e_2;
import d.a.a.b.f_2;

public class ConsentManager {

    /**
     * Attached to the debug settings in both branches of DebugGeographyIsEU, so it only takes
     * effect after ConsentDebugIsEU has turned debug mode on.
     */
    public static String testDeviceID = "F0167016E0DFA2E086C647A956B979F1";

    private c_2 consentInformation;
    private d_2 params;
    private b_2 form;

    private boolean isUserEU;
    private boolean isPersonalizedAd;
    private boolean debugEnable;
    private boolean debugAsEU;
    private boolean isInitialized;

    private static ConsentManager _share;
    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static ConsentManager Share() {
        if(_share == null) {
            _share = new ConsentManager();
        }
        return _share;
    }
    /**
     * Becomes true once ad network setup has been started, either from fresh consent results in
     * FinishedSetup or from saved values in NetworkError.
     */
    public boolean IsInitialized() {
        return isInitialized;
    }
    public boolean IsUserEU() {
        return isUserEU;
    }
    public boolean IsPersonalizedAd() {
        return isPersonalizedAd;
    }

    /**
     * Must be called before RequestAdPrivacy to affect that request; once set, debugEnable stays
     * true for every later request.
     */
    public void ConsentDebugIsEU(boolean isEU) {
        debugEnable = true;
        debugAsEU = isEU;
    }
    private Activity currentActivity() {
        return UnityPlayer.currentActivity;
    }

    // start ad privacy request
    public void RequestAdPrivacy() {

        d_2.a builder;

        // Only in debug mode does the request builder receive the settings from
        // DebugGeographyIsEU; otherwise it is built with its defaults.
        if(debugEnable) {
            builder = new d_2.a();
            builder.b(DebugGeographyIsEU(debugAsEU));
        }
        else {
            builder = new d_2.a();
        }
        params = builder.a();

        // consentInformation is replaced on every request, and ChangePrivacy depends on an earlier
        // RequestAdPrivacy having set it.
        consentInformation = f_2.a(currentActivity());

        consentInformation.requestConsentInfoUpdate(
                currentActivity(),
                params,
                new c_2.b_2() {
                    @Override
                    public void onConsentInfoUpdateSuccess () {
                        // When a form is available, the outcome is decided later by the consent
                        // status read after the form loads.
                        if (consentInformation.isConsentFormAvailable()) {
                            DebugLog.print("Load Consent From");
                        LoadForm();
                        }
                        else {
                        NotRequiredToGetConsent();
                        }
                    }
                },
                new c_2.a() {
                    @Override
                    public void onConsentInfoUpdateFailure(e_2 error) {
                        FailToReceiveConsentInformation();
                    }
                });

    }

    /**
     * Clears the stored consent and runs the whole request again; if consent ends up obtained
     * after setup, ObtainedConsentState routes it to AdManager.ChangePrivacy.
     */
    public void ChangePrivacy() {
        DebugLog.print("Reset Privacy");
        consentInformation.reset();
        RequestAdPrivacy();
    }

    void LoadForm() {
        f_2.b(
                currentActivity(),
                new f_2.b_2() {
                    @Override
                    public void onConsentFormLoadSuccess(b_2 consentForm) {
                        form = consentForm;
                        // Only status 2 shows the form; the other statuses settle the result
                        // straight away.
                        switch (consentInformation.getConsentStatus()) {
                            case 2: // required
                                DebugLog.print("Open Consent From");
                                // form.show is posted through runSafelyOnUiThread, so an exception
                                // it throws is printed rather than propagated.
                                runSafelyOnUiThread(new Runnable() {
                                    @Override
                                    public void run () {
                                        form.show(
                                                currentActivity(),
                                                new b_2.a() {
                                                    @Override
                                                    public void onConsentFormDismissed(e_2 formError) {
                                                        // The status is read again after dismissal: 3 means
                                                        // consent was given, and any other value is treated
                                                        // as an EU user without personalized ads.
                                                        if (consentInformation.getConsentStatus() ==
                                                                3) {
                                                            ObtainedConsentState();
                                                        } else {
                                                            isUserEU = true;
                                                            isPersonalizedAd  = false;
                                                            DebugLog.print("Use NonPersonal Ad");
                                                            FinishedSetup();
                                                        }
                                                    };
                                                });

                                    }
                                });
                                break;

                            case 1: // not required
                                NotRequiredToGetConsent();
                                break;
                            case 3: // obtained
                                ObtainedConsentState();
                                break;
                            case 0: // unknown, fall back to non-personalized ads
                                DebugLog.print("UnkownConsentStatus");
                                isUserEU = true;
                                DebugLog.print("Use NonPersonal Ad");
                                isPersonalizedAd  = false;
                                FinishedSetup();
                                break;
                        }
                    } },
                new f_2.a() {
                    @Override
                    public void onConsentFormLoadFailure(e_2 formError) {
                        // A form that fails to load falls back to saved values, the same way a
                        // failed information update does.
                        NetworkError();
                    }
                });
    }


    /**
     * A user who needs no consent is treated as non-EU and gets personalized ads.
     */
    void NotRequiredToGetConsent() {
        DebugLog.print("Not EU user NotRequireConsent");
        isUserEU = false;
        isPersonalizedAd = true;
        FinishedSetup();
    }
    void ObtainedConsentState() {
        isUserEU = true;

        String vendorConsentKey = "IABTCF_VendorConsents";

        // Reads the preferences file named after the package plus "_preferences", which is
        // separate from the AdConsentState file this class writes.
        String name = currentActivity().getPackageName() + "_preferences";
        SharedPreferences sp = currentActivity().getSharedPreferences(name, Context.MODE_PRIVATE);
        String defaultValue = "0";
        String savedVendorConsents = sp.getString(vendorConsentKey,defaultValue);
        // Any '1' in the stored string enables personalized ads: "0010" gives true, while a
        // missing key yields the default "0" and false.
        isPersonalizedAd = savedVendorConsents.contains("1");

        String m = "";
        if (isPersonalizedAd) {
            m = "EA user ObtainedConsentState : Use Personal Ad";
        }
        else {
            m = "EA user ObtainedConsentState : Use NonPersonal Ad";
        }

        DebugLog.print(m);
        // On the first run this completes setup; after setup, the new values are saved and pushed
        // to AdManager.ChangePrivacy instead of setting up the network again.
        if(isInitialized) {
            SaveCurrentValue();
            AdManager.Share().ChangePrivacy();
        }
        else {
            FinishedSetup();
        }
    }
    void FailToReceiveConsentInformation() {
        DebugLog.print("Fail to receive consent information");
        NetworkError();
    }

    /**
     * Nothing is saved here, so the stored values remain those of the last successful run.
     */
    void NetworkError() {

        LoadSavedValue();
        DebugLog.print("Use saved constent value");
        DebugLog.print(
                String.format(
                        "%s,%s",
                        isUserEU ? "isEU" : "NotEU",
                        isPersonalizedAd ? "Personal Ad" : "non-Personal Ad"));
        AdManager.Share().SetupAdNetwork();
        isInitialized = true;
    }
    /**
     * Saves before starting the network, so a later NetworkError can reuse these values.
     */
    void FinishedSetup() {
        SaveCurrentValue();
        AdManager.Share().SetupAdNetwork();
        isInitialized = true;
    }

    void SaveCurrentValue() {
        String preferName = "AdConsentState";
        SharedPreferences share = currentActivity().getSharedPreferences(preferName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        
        editor.putBoolean("isUserEU", isUserEU);        
        editor.putBoolean("isPersonalizedAd",isPersonalizedAd);

        // apply writes the preferences in the background, so the call returns before the values
        // reach disk.
        editor.apply();
    }

    void LoadSavedValue() {
        String preferName = "AdConsentState";
        SharedPreferences share = currentActivity().getSharedPreferences(preferName, Context.MODE_PRIVATE);
        // With no saved state, the user counts as non-EU with personalized ads.
        isUserEU = share.getBoolean("isUserEU", false);
        isPersonalizedAd = share.getBoolean("isPersonalizedAd",true);
    }


    /**
     * Builds the debug settings that RequestAdPrivacy hands to its request builder, with
     * testDeviceID attached in both branches.
     */
    a DebugGeographyIsEU(boolean debugEUUser) {
        a.a_2 builder;
        if(debugEUUser) {
            DebugLog.print("Debug as EU Location");
            builder = new a.a_2(currentActivity());
            builder.c(1); // EEA
        } else {
        DebugLog.print("Debug as NOT EU Location");
            builder = new a.a_2(currentActivity());
            builder.c(2); // not EEA
        }
        builder.a(testDeviceID);
        return builder.b();
    }


    /**
     * Posts the runnable to the Unity activity's UI thread and prints any Exception it throws
     * instead of letting it escape; UnityPlayer.currentActivity must already be set.
     */
    protected void runSafelyOnUiThread(Runnable runnerFunc) {
        currentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    runnerFunc.run();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
