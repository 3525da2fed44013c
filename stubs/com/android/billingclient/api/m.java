// Stand-in for billing's product details: a product's id and its one-time offer's price.
package com.android.billingclient.api;

public class m {

    private final String productId;
    private final a offer;

    m(String productId, String formattedPrice) {
        this.productId = productId;
        this.offer = new a(formattedPrice);
    }

    public String b() {
        return productId;
    }

    /**
     * Never null here, unlike billing for subscriptions.
     */
    public a a() {
        return offer;
    }

    public static class a {
        private final String formattedPrice;

        a(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String a() {
            return formattedPrice;
        }
    }
}
