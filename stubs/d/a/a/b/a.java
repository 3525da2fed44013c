// Stand-in for the ad consent service's debug settings: the region to act as, set by the caller.
package d.a.a.b;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class a {

    final int geography; // 1 EEA, 2 not EEA

    a(int geography) {
        this.geography = geography;
    }

    public static class a_2 {
        private int geography;
        private final List<String> testDeviceIds = new ArrayList<>();

        public a_2(Context context) {
        }

        public a_2 c(int geography) {
            this.geography = geography;
            return this;
        }

        public a_2 a(String testDeviceId) {
            testDeviceIds.add(testDeviceId);
            return this;
        }

        public d.a.a.b.a b() {
            return new d.a.a.b.a(geography);
        }
    }
}
