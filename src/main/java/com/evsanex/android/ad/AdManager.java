package com.evsanex.android.ad;

import com.evsanex.android.device.DebugLog;

public class AdManager {

    private static AdManager _share;
    /**
     * Created on the first call; every later caller gets the same instance.
     */
    public static AdManager Share() {
        if(_share == null) {
            _share = new AdManager();
        }
        return _share;
    }

    // set the ad network up with the consent the user gave
    public void SetupAdNetwork() {
        DebugLog.print("Setup ad network : " + AdType());
    }

    // apply a changed consent to the ad network
    public void ChangePrivacy() {
        DebugLog.print("Change ad privacy : " + AdType());
    }

    /**
     * Read again on each call, so each log line names the consent in force at that moment.
     */
    String AdType() {
        return ConsentManager.Share().IsPersonalizedAd() ? "Personal Ad" : "NonPersonal Ad";
    }
}
