/*
 * Checks the consent flow against the stub consent service: whether the user counts as in the EU,
 * whether ads are personalized, what goes into the AdConsentState preferences, and which AdManager
 * line is logged. Each test starts from a fresh manager and an unknown stub status, then sets the
 * region and vendor consents it needs.
 */
package com.evsanex.android.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

import d.a.a.b.f_2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConsentManagerTest {

    private Activity activity;
    private ConsentManager consent;

    // the game starts anew: a new ConsentManager, and the consent service has no answer yet
    @Before
    public void startGame() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // _share is static, so without clearing it each test would reuse the previous test's
        // manager.
        Field share = ConsentManager.class.getDeclaredField("_share");
        share.setAccessible(true);
        share.set(null, null);
        // The stub's consent information is one static object for the whole run. reset sets its
        // status back to 0 (unknown) before the manager is built.
        f_2.a(activity).reset();
        consent = ConsentManager.Share();
    }

    private SharedPreferences saved() {
        return activity.getSharedPreferences("AdConsentState", Context.MODE_PRIVATE);
    }

    private String lastAdNetworkLog() {
        // AdManager logs its lines through DebugLog under tag Debug, so the newest entry is the
        // latest ad network line, for example "Setup ad network : NonPersonal Ad".
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Debug");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void euUserAnswersTheFormAndGetsNonPersonalAds() {
        consent.ConsentDebugIsEU(true);
        // With the EU region the stub offers a form. Showing it sets status 3 (obtained) and
        // dismisses at once, so the form path runs without a user.
        consent.RequestAdPrivacy();

        assertTrue(ShadowLog.getLogsForTag("Debug").stream().anyMatch(l -> l.msg.equals("Open Consent From")));
        assertTrue(consent.IsInitialized());
        assertTrue(consent.IsUserEU());
        assertFalse(consent.IsPersonalizedAd());
        assertTrue(saved().getBoolean("isUserEU", false));
        assertFalse(saved().getBoolean("isPersonalizedAd", true));
        assertEquals("Setup ad network : NonPersonal Ad", lastAdNetworkLog());
    }

    @Test
    public void changingPrivacyWithVendorConsentsGivesPersonalAdsAndSavesThem() {
        consent.ConsentDebugIsEU(true);
        consent.RequestAdPrivacy();
        // Vendor consents live in the app's default preferences under IABTCF_VendorConsents. With
        // "0110" the test expects personalized ads after ChangePrivacy.
        activity.getSharedPreferences(activity.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .edit().putString("IABTCF_VendorConsents", "0110").commit();

        consent.ChangePrivacy();

        assertTrue(consent.IsUserEU());
        assertTrue(consent.IsPersonalizedAd());
        assertEquals("Change ad privacy : Personal Ad", lastAdNetworkLog());
        assertTrue(saved().getBoolean("isPersonalizedAd", false));
    }

    @Test
    public void euUserWhoDeclinesEveryVendorGetsNonPersonalAds() {
        // Set before the request. With "0000" the test expects non-personal ads.
        activity.getSharedPreferences(activity.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .edit().putString("IABTCF_VendorConsents", "0000").commit();
        consent.ConsentDebugIsEU(true);
        consent.RequestAdPrivacy();

        assertFalse(consent.IsPersonalizedAd());
        assertEquals("Setup ad network : NonPersonal Ad", lastAdNetworkLog());
    }

    @Test
    public void userOutsideTheEuNeedsNoConsent() {
        // With the non-EU region the stub sets status 1 (not required) and offers no form.
        consent.ConsentDebugIsEU(false);
        consent.RequestAdPrivacy();

        assertTrue(consent.IsInitialized());
        assertFalse(consent.IsUserEU());
        assertTrue(consent.IsPersonalizedAd());
        assertEquals("Setup ad network : Personal Ad", lastAdNetworkLog());
    }

    @Test
    public void offlineUsesTheSavedConsent() {
        // No debug region is set here, and the stub's request fails when it gets no debug
        // settings. The test expects these saved values to be used instead.
        saved().edit().putBoolean("isUserEU", true).putBoolean("isPersonalizedAd", false).commit();

        consent.RequestAdPrivacy();

        assertTrue(consent.IsInitialized());
        assertTrue(consent.IsUserEU());
        assertFalse(consent.IsPersonalizedAd());
        assertEquals("Setup ad network : NonPersonal Ad", lastAdNetworkLog());
    }
}
