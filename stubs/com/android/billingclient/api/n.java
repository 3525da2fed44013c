// Stand-in for billing's product details listener.
package com.android.billingclient.api;

import java.util.List;

public interface n {

    void onProductDetailsResponse(i billingResult, List<m> productDetailsList);
}
