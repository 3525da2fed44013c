// Stand-in for billing's consume parameters.
package com.android.billingclient.api;

public class j {

    final String purchaseToken;

    j(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static a b() {
        return new a();
    }

    public static class a {
        private String purchaseToken;

        public a b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Builds without a token, unlike billing.
         */
        public j a() {
            return new j(purchaseToken);
        }
    }
}
