// Stand-in for billing's connection listener.
package com.android.billingclient.api;

public interface g_2 {

    void onBillingSetupFinished(i billingResult);

    void onBillingServiceDisconnected();
}
