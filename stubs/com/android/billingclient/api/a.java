// Stand-in for billing's acknowledge parameters.
package com.android.billingclient.api;

public class a {

    final String purchaseToken;

    a(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static a_2 b() {
        return new a_2();
    }

    public static class a_2 {
        private String purchaseToken;

        public a_2 b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public a a() {
            // Builds without a token, unlike billing, which throws.
            return new a(purchaseToken);
        }
    }
}
