// Stand-in for billing's purchases listener.
package com.android.billingclient.api;

import java.util.List;

public interface q {

    void onPurchasesUpdated(i billingResult, List<o> purchases);
}
