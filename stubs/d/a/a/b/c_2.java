// Stand-in for the ad consent service's consent information: the user's consent status, kept for the app's life.
package d.a.a.b;

import android.app.Activity;

public class c_2 {

    int status; // 0 unknown, 1 not required, 2 required, 3 obtained
    private boolean formAvailable;

    public interface b_2 {
        void onConsentInfoUpdateSuccess();
    }

    public interface a {
        void onConsentInfoUpdateFailure(e_2 error);
    }

    // no network locates the user here: only the debug settings give the region
    public void requestConsentInfoUpdate(Activity activity, d_2 params, b_2 onSuccess, a onFailure) {
        if (params.debugSettings == null) {
            onFailure.onConsentInfoUpdateFailure(new e_2());
            return;
        }
        formAvailable = params.debugSettings.geography == 1;
        if (!formAvailable) {
            status = 1;
        } else if (status != 3) {
            status = 2;
        }
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public boolean isConsentFormAvailable() {
        return formAvailable;
    }

    public int getConsentStatus() {
        return status;
    }

    /**
     * Only the status is cleared; the real reset clears all state.
     */
    public void reset() {
        status = 0;
    }
}
