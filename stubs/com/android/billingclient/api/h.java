// Stand-in for billing's purchase flow parameters: the product to buy.
package com.android.billingclient.api;

import java.util.List;

public class h {

    final List<b_2> products;

    h(List<b_2> products) {
        this.products = products;
    }

    public static a a() {
        return new a();
    }

    public static class a {
        private List<b_2> products;

        public a b(List<b_2> products) {
            this.products = products;
            return this;
        }

        public h a() {
            return new h(products);
        }
    }

    public static class b_2 {
        final m productDetails;

        b_2(m productDetails) {
            this.productDetails = productDetails;
        }

        public static a a() {
            return new a();
        }

        public static class a {
            private m productDetails;

            public a b(m productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public b_2 a() {
                return new b_2(productDetails);
            }
        }
    }
}
