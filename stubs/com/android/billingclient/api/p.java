// Stand-in for billing's owned purchases listener.
package com.android.billingclient.api;

import java.util.List;

public interface p {

    void onQueryPurchasesResponse(i billingResult, List<o> purchases);
}
