// Stand-in for billing's consume listener.
package com.android.billingclient.api;

public interface k {

    void onConsumeResponse(i billingResult, String purchaseToken);
}
