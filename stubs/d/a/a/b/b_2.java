// Stand-in for the ad consent service's form: showing it stands for the user answering it.
package d.a.a.b;

import android.app.Activity;

public class b_2 {

    private final c_2 consentInformation;

    b_2(c_2 consentInformation) {
        this.consentInformation = consentInformation;
    }

    public interface a {
        void onConsentFormDismissed(e_2 formError);
    }

    public void show(Activity activity, a onDismissed) {
        consentInformation.status = 3;
        onDismissed.onConsentFormDismissed(null);
    }
}
