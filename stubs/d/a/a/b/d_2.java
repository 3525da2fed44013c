// Stand-in for the ad consent service's request parameters.
package d.a.a.b;

public class d_2 {

    final d.a.a.b.a debugSettings;

    d_2(d.a.a.b.a debugSettings) {
        this.debugSettings = debugSettings;
    }

    public static class a {
        private d.a.a.b.a debugSettings;

        public a b(d.a.a.b.a debugSettings) {
            this.debugSettings = debugSettings;
            return this;
        }

        public d_2 a() {
            return new d_2(debugSettings);
        }
    }
}
