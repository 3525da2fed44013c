// Stand-in for billing's owned purchases request.
package com.android.billingclient.api;

public class s {

    final String productType;

    s(String productType) {
        this.productType = productType;
    }

    public static a a() {
        return new a();
    }

    public static class a {
        private String productType;

        public a b(String productType) {
            this.productType = productType;
            return this;
        }

        public s a() {
            return new s(productType);
        }
    }
}
