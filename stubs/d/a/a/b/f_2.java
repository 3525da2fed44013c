// Stand-in for the ad consent service's entry: the app's one consent information, and its form.
package d.a.a.b;

import android.content.Context;

public class f_2 {

    private static c_2 consentInformation;

    public interface b_2 {
        void onConsentFormLoadSuccess(d.a.a.b.b_2 consentForm);
    }

    public interface a {
        void onConsentFormLoadFailure(e_2 formError);
    }

    public static c_2 a(Context context) {
        if (consentInformation == null) {
            consentInformation = new c_2();
        }
        return consentInformation;
    }

    /**
     * Answers at once from the form flag; the real service loads the form asynchronously.
     */
    public static void b(Context context, b_2 onSuccess, a onFailure) {
        c_2 information = a(context);
        if (information.isConsentFormAvailable()) {
            onSuccess.onConsentFormLoadSuccess(new d.a.a.b.b_2(information));
        } else {
            onFailure.onConsentFormLoadFailure(new e_2());
        }
    }
}
