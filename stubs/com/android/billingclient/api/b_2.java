// Stand-in for billing's acknowledge listener.
package com.android.billingclient.api;

public interface b_2 {

    void onAcknowledgePurchaseResponse(i billingResult);
}
