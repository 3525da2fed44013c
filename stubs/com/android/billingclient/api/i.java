// Stand-in for billing's result.
package com.android.billingclient.api;

public class i {

    private final int code; // 0 OK, 1 user canceled, -1 service disconnected, 7 item already owned, 8 item not owned

    i(int code) {
        this.code = code;
    }

    public int b() {
        return code;
    }
}
