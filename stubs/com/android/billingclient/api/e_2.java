// Stand-in for billing's client and the app store behind it: a catalog, and the purchases owned on this device.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class e_2 {

    // the store's catalog: product id to formatted price
    public static Map<String, String> products = new HashMap<>();
    // how the next purchase ends: 0 the user leaves unpaid; only a test sets 1 (purchased) or 2 (pending)
    public static int nextPurchaseState;

    private static final List<o> owned = new ArrayList<>();
    private static int lastToken;

    private final q purchasesListener;

    e_2(q purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static a d(Context context) {
        return new a();
    }

    public static class a {
        private q purchasesListener;

        public a c(q purchasesListener) {
            this.purchasesListener = purchasesListener;
            return this;
        }

        // pending purchases allowed
        public a b() {
            return this;
        }

        public e_2 a() {
            return new e_2(purchasesListener);
        }
    }

    /**
     * Reports success at once and never calls onBillingServiceDisconnected. The real client
     * connects asynchronously.
     */
    public void g(g_2 listener) {
        listener.onBillingSetupFinished(new i(0));
    }

    public void e(r params, n listener) {
        List<m> details = new ArrayList<>();
        for (r.b_2 product : params.products) {
            String price = products.get(product.productId);
            if (price != null) {
                details.add(new m(product.productId, price));
            }
        }
        listener.onProductDetailsResponse(new i(0), details);
    }

    /**
     * Ignores the product type asked for and returns every owned purchase.
     */
    public void f(s params, p listener) {
        listener.onQueryPurchasesResponse(new i(0), new ArrayList<>(owned));
    }

    /**
     * There is no purchase screen: nextPurchaseState picks the outcome, and the listener is called
     * before this returns. The real client reports only after the user finishes.
     */
    public i c(Activity activity, h params) {
        String productId = params.products.get(0).productDetails.b();
        i result;
        List<o> purchases = null;
        if (find(productId, null) != null) {
            result = new i(7);
        } else if (nextPurchaseState == 0) {
            result = new i(1);
        } else {
            o purchase = new o(productId, nextPurchaseState, "token-" + (++lastToken));
            owned.add(purchase);
            purchases = new ArrayList<>();
            purchases.add(purchase);
            nextPurchaseState = 0;
            result = new i(0);
        }
        purchasesListener.onPurchasesUpdated(result, purchases);
        return result;
    }

    public void b(j params, k listener) {
        o purchase = find(null, params.purchaseToken);
        if (purchase != null) {
            owned.remove(purchase);
        }
        listener.onConsumeResponse(new i(purchase != null ? 0 : 8), params.purchaseToken);
    }

    public void a(com.android.billingclient.api.a params, b_2 listener) {
        o purchase = find(null, params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        listener.onAcknowledgePurchaseResponse(new i(purchase != null ? 0 : 8));
    }

    private static o find(String productId, String token) {
        for (o purchase : owned) {
            if (purchase.b().get(0).equals(productId) || purchase.d().equals(token)) {
                return purchase;
            }
        }
        return null;
    }
}
