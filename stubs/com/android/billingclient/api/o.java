// Stand-in for billing's purchase.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class o {

    private final String productId;
    private final int state; // 1 purchased, 2 pending
    private final String token;
    boolean acknowledged;

    o(String productId, int state, String token) {
        this.productId = productId;
        this.state = state;
        this.token = token;
    }

    /**
     * Always one id here; a real purchase can list several products.
     */
    public List<String> b() {
        return Collections.singletonList(productId);
    }

    public int c() {
        return state;
    }

    public String d() {
        return token;
    }

    public boolean f() {
        return acknowledged;
    }
}
