/*
 * Wraps the Google Play Billing library for a Unity game and reports each outcome to a Unity
 * object through UnitySendMessage. Products are registered with ConfigKey into three parallel
 * lists, and their shared index is the number Unity uses for an item. The expected order is
 * ConfigKey for each product, LoadIapManager to connect, LoadPrices to fill priceDetail, then
 * PurchaseItem or CheckPurchasedItem, and these billing actions post their work to the UI thread.
 * Purchase results arrive through the listener built in LoadIapManager, pass through
 * ProcessPurchasedItem and ConfirmItemPurchased, and each outcome becomes a named Unity callback.
 */
package com.evsanex.android.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.android.billingclient.api.a;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.h;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.billingclient.api.m;
import com.android.billingclient.api.n;
import com.android.billingclient.api.o;
import com.android.billingclient.api.p;
import com.android.billingclient.api.q;
import com.android.billingclient.api.r;
import com.android.billingclient.api.s;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IapManager {

    /**
     * The three lists stay index-aligned because ConfigKey appends to all of them together, so
     * index i names the same product in each.
     */
    ArrayList<String> iapKeys;
    ArrayList<Boolean> iapIsConsumable;
    ArrayList<r.b_2> iapProducts;

    boolean iapManagerAvailable;
    /**
     * Filled by LoadPrices and null until the first successful load; getProduct and GetPrice
     * absorb that through their catch blocks.
     */
    Map<String, m> priceDetail;
    e_2 billingClient;
    String unityManagerName;
    r productDetailsParams;
    /**
     * Set by PurchaseItem and read by the case-7 branch of the purchase listener, so it always
     * refers to the most recent purchase attempt.
     */
    int currentItem;
    static IapManager sharediapManager;
    boolean isDebugMessageDisable;
    /**
     * Registers this object as the one Share returns; Share gives null until an IapManager is
     * constructed, and a later construction replaces it.
     */
    public IapManager() {
        iapKeys = new ArrayList<String>();
        iapIsConsumable = new ArrayList<Boolean>();
        iapProducts   = new ArrayList<r.b_2>();
        sharediapManager = this;
    }

    static Boolean isTestAccount;
    public static void ConfigTestingMode() {
        isTestAccount = true;
    }
    public static IapManager Share() {
        return sharediapManager;
    }
    /**
     * Linear search for an exact match, returning -1 when absent and also when order is null,
     * since the resulting exception is caught. Example: keys ["coins","vip"] with "vip" give 1.
     */
    int getProductIndex(String order) {
        int index = -1;
        try {
            for(int i = 0; i < iapKeys.size(); i++) {
                if (order.compareTo(iapKeys.get(i)) == 0) {
                    index = i;
                    break;
                }
            }
        }
        catch(Exception e) {
            return -1;
        }

        return index;
    }

    // ============== Resource ======================
    private static Activity currentActivity() {
        return UnityPlayer.currentActivity;
    }
    void print(String m) {
        if(!isDebugMessageDisable) {
            Log.i("iap Debug",m);
        }
    }
    public void DebugMessageDisable() {
        isDebugMessageDisable = true;
    }
    /**
     * Posts the runnable to the Unity activity's UI thread and prints any Exception it throws;
     * UnityPlayer.currentActivity must be set.
     */
    protected static void runSafelyOnUiThread(Runnable runnerFunc) {
        currentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    runnerFunc.run();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    public void ShowMessage(final String title, final String message) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run () {
                AlertDialog.Builder dialog = new AlertDialog.Builder(currentActivity());
                dialog.setTitle(title);
                dialog.setMessage(message);
                // A null listener on the Ok button just closes the dialog.
                dialog.setPositiveButton("Ok",null);
                dialog.create().show();
            }
        });
    }

    //========== callback to unity===================================
    public void SendGameObjectName(String name) {
        unityManagerName = name;
    }

    public void CallBackFunction(String funcName) {
        CallBackFunction(funcName,"");
    }
    /**
     * Does nothing until SendGameObjectName has supplied the target object; the one-argument
     * overload sends an empty message.
     */
    public void CallBackFunction(String funcName, String m) {

        if (unityManagerName == null) {
            return;
        }
        UnityPlayer.UnitySendMessage(
                unityManagerName,
                funcName,
                m);
    }


    //==============IAPManager Action===============================

    public void ConfigKey(String productID, boolean isConsumable) {
        // Must precede LoadPrices, which builds its query from iapProducts when it runs.
        // Duplicates are not rejected, and getProductIndex only ever matches the first one.
        iapKeys.add(productID);
        iapIsConsumable.add(isConsumable);

        r.b_2.a builder = r.b_2.a();
        builder.b(productID);
        builder.c("inapp");
        r.b_2 product = builder.a();
        iapProducts.add(product);
    }

    public void LoadIapManager() {
        // Only one client is built at a time; the disconnect handler clears billingClient so a
        // later call can rebuild it.
        if (billingClient != null) {
            return;
        }
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run () {
                print("Start Load iap server");
                e_2.a builder = e_2.d(currentActivity());
                builder.c(new q() {
                    @Override
                    public void onPurchasesUpdated(i billingResult,List<o> purchases) {
                        switch (billingResult.b()) {
                            case 0: // OK
                                // An OK result with a null purchase list is reported to Unity as a
                                // failure.
                                if(purchases == null) {
                                    purchaseFail("No Item is purchased");
                                }
                                else {
                                    for (o purchase : purchases) {
                                        ProcessPurchasedItem(purchase);
                                    }
                                }
                                break;
                            case 1: // user canceled
                                purchaseCanceled();
                                break;

                            // Cases -1 and 8 are only logged, so Unity receives no callback for
                            // them.
                            case -1: // service disconnected
                                print("BillingResult SERVICE_DISCONNECTED : " + billingResult.b());
                                break;
                            case 7: // item already owned
                                print( "BillingResult ITEM_ALREADY_OWNED : " + billingResult.b());
                                // Relies on currentItem from the last PurchaseItem. A consumable
                                // item is a failure, while a non-consumable item is reported as
                                // restored; for example, currentItem 2 sends
                                // FinishedPurchaseRestore with "2".
                                if (iapIsConsumable.get(currentItem)){
                                    purchaseFail( "Consumable Item Error : " + billingResult.b());
                                }
                                else {
                                    print("Restore : " + iapKeys.get(currentItem));
                                    finishedPurchaseRestore(currentItem);
                                }
                                break;
                            case 8: // item not owned
                                print("BillingResult ITEM_NOT_OWNED : " + billingResult.b());
                                break;

                            // Any unlisted value sends UnableToPurchase.
                            default:
                                purchaseFail( "BillingResult : " + billingResult.b());
                                break;
                        }
                    }
                });

                builder.b();
                billingClient = builder.a();

                billingClient.g(new g_2() {
                    @Override
                    public void onBillingSetupFinished(i billingResult) {
                        // Only 0 marks billing available; any other value leaves
                        // iapManagerAvailable false, so LoadPrices reports it as disabled and
                        // CheckPurchasedItem returns early.
                        if (billingResult.b() ==  0) {
                            iapManagerAvailable = true;
                            print("IAP Manager Started");
                        }
                    }
                    @Override
                    public void onBillingServiceDisconnected() {
                        billingClient = null;
                        iapManagerAvailable = false;
                        print("IAP Manager Disconnected");
                    }
                });
            }
        });
    }

    public void LoadPrices() {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run () {
                // The flag is checked when the runnable runs on the UI thread, not at call time.
                if (!iapManagerAvailable) {
                    inAppPurchaseIsDisable();
                    return;
                }
                r.a builder = r.a();
                builder.b(iapProducts);
                productDetailsParams = builder.a();
                billingClient.e(productDetailsParams, new n() {
                            @Override
                            public void onProductDetailsResponse(i billingResult,
                                 List<m> productDetailsList) {
                            if(billingResult.b() == 0) {
                                    // A null or empty list is reported as "Nothing available to
                                    // buy".
                                    if((productDetailsList == null) || productDetailsList.size() == 0) {
                                        productIsNotAvailable();
                                    }
                                    else {
                                        // The map is rebuilt on each successful load and later
                                        // looked up with the product IDs stored in iapKeys.
                                        priceDetail = new HashMap<String , m>();
                                        for(m product : productDetailsList) {
                                            priceDetail.put(product.b() , product);
                                            print(product.b() + " : " + product.a().a());
                                        }
                                        priceLoaded();
                                    }
                                }
                                else {
                                    // Any non-zero result is reported to Unity as a connection
                                    // error.
                                    productRequestTimeOut();
                                }
                            }
                        }
                );
            }
        });
    }
    /**
     * Returns null for an out-of-range index, for prices not yet loaded, or when no details were
     * returned for that product ID.
     */
    m getProduct(int index) {
        m product = null;
        try {
            product = priceDetail.get(iapKeys.get(index));
        }
        catch(Exception e) {
            return null;
        }
        return product;
    }

    public String GetPrice(int index) {
        String price = "-";
        try {
            print("Get price : " + index);
            // Falls back to "-" through the catch: with two keys, index 5 throws and gives "-",
            // and so does any call made before prices load.
            price = priceDetail.get(iapKeys.get(index)).a().a();
        }
        catch(Exception e) {
            return "-";
        }
        return price;
    }


    public void CheckPurchasedItem() {
        // Returns silently when billing is unavailable, so Unity gets no callback.
        if(!iapManagerAvailable) {
            return;
        }
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run () {
                s.a queryPurchaseParams = s.a();
                queryPurchaseParams.b("inapp");
                billingClient.f(
                        queryPurchaseParams.a(),
                        new p() {
                            @Override
                            public void onQueryPurchasesResponse(i billingResult, List<o> list) {
                                // A null or empty list ends the query before its result is even
                                // checked.
                                if(list == null || list.size() == 0) {
                                    return;
                                }
                                if(billingResult.b() == 0) {
                                    for(o purchase : list) {
                                        // Only the first purchase whose first product ID is
                                        // configured is confirmed per call, and passing true makes
                                        // Unity receive CompletePendingPurchase.
                                        if(getProductIndex(purchase.b().get(0)) != -1) {
                                            ConfirmItemPurchased(purchase , true);
                                            break;
                                        }
                                    }
                                }
                            }
                        });
            }
        });
    }


    void ProcessPurchasedItem(o purchase) {
        String m = "";

        // State 1 is confirmed only when purchase.f() is false; otherwise nothing is sent to
        // Unity.
        if (purchase.c() == 1) { // purchased
            if(!purchase.f()) {
                ConfirmItemPurchased(purchase , false);
            }
        }
        else if (purchase.c() == 2) { // pending
            // A pending item is reported with its index, while an unconfigured product ID is
            // reported as a failure.
            int index = getProductIndex(purchase.b().get(0));
            if(index != -1) {
                purchasePending(index);
            }
            else {
                m = "No this item : " + purchase.b().get(0);
                purchaseFail(m);
            }
        }
        else {
            m = "Unknown Purchase State";
            purchaseFail(m);
        }
    }

    // consume or acknowledge the purchase, then report it to Unity
    void ConfirmItemPurchased(o purchase , boolean r) {
        String m = "";

        // Only the purchase's first product ID is used to find the configured item.
        String strProductId = purchase.b().get(0) ;

        int index = getProductIndex(strProductId);
        if(index != -1) {
            if (iapIsConsumable.get(index)) {
                j.a consumeParam = j.b();
                consumeParam.b(purchase.d());
                j params = consumeParam.a();
                billingClient.b(params , consumeProductListener);
            }
            else {
                a.a_2 ackplwdParams = a.b();
                ackplwdParams.b(purchase.d());
                a params = ackplwdParams.a();
                billingClient.a(params , nonConsumeProductListener);
            }
            // The Unity callback goes out right after the request is issued, without waiting for
            // the listener, whose result is only logged.
            if(r) {
                completePendingPurchase(index);
            }
            else {
                purchaseCompleted(index);
            }
        }
        else {
            m = ("No this item : " + purchase.b().get(0));
            purchaseFail(m);
        }
    }

    /**
     * Both listeners only log the result; Unity has already been told by ConfirmItemPurchased.
     */
    b_2 nonConsumeProductListener = new b_2() {
        @Override
        public void onAcknowledgePurchaseResponse(i billingResult) {
            String m = "";
            if (billingResult.b() == 0) {
                m = "Acknowledge non-consumable item Ok";
            }
            else {
                m = "Acknowledge non-consumable item has problem";
            }
            print(m);
        }
    };

    k consumeProductListener = new k() {
        @Override
        public void onConsumeResponse(i billingResult, String purchaseToken) {
            String m = "";
            if (billingResult.b() == 0) {
                m = "Acknowledge consumable item Ok";
            }
            else {
                m = "Acknowledge consumable item has problem";
            }
            print(m);
        }
    };

    /**
     * orderID is an index into iapKeys, and prices must be loaded first because the product comes
     * from priceDetail. The outcome arrives later through the listener set in LoadIapManager.
     */
    public void PurchaseItem(int orderID) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run () {
                m product = getProduct(orderID);
                if(product == null) {
                    purchaseFail("No this item");
                }
                else {
                    // Set before the flow starts so that the item-already-owned branch can tell
                    // which item was attempted.
                    currentItem = orderID;
                    print("Try to buy " + product.b() + " --- " + orderID);
                    ArrayList<h.b_2> productDetailsParamsList = new ArrayList<>();
                    h.b_2.a productDetailsParamsBuilder = h.b_2
                            .a();
                    productDetailsParamsBuilder.b(product);
                    productDetailsParamsList.add(productDetailsParamsBuilder.a());

                    h.a flowParamsBuilder = h.a();
                    flowParamsBuilder.b(productDetailsParamsList);
                    h params = flowParamsBuilder.a();
                    billingClient.c(currentActivity(),params);
                }
            }
        });
    }


    //====================callback to unity=============================
    void inAppPurchaseIsDisable() {
        // Each method below sends a fixed Unity function name, some with a fixed message.
        CallBackFunction("AppstoreError" , "In App Purchase is disabled");
    }
    void productRequestTimeOut() {
        CallBackFunction("AppstoreError" , "Connect to AppStore error");
    }
    void productIsNotAvailable() {
        CallBackFunction("AppstoreError" , "Nothing available to buy");
    }
    void priceLoaded() {
        print("Load price completed");
        CallBackFunction("PriceLoaded");
    }

    void purchasePending(int index) {
        // The index goes to Unity as a decimal string, for example 3 becomes "3".
        CallBackFunction("PendingPurchase" , Integer.toString(index));
    }
    void purchaseCompleted(int index) {
        CallBackFunction("FinishedPurchaseItem" , Integer.toString(index));
    }
    void completePendingPurchase(int index) {
        CallBackFunction("CompletePendingPurchase" , Integer.toString(index));
    }
    void finishedPurchaseRestore(int index) {
        CallBackFunction("FinishedPurchaseRestore" , Integer.toString(index));
    }

    void purchaseCanceled() {
        CallBackFunction("PurchaseCanceled");
    }
    /**
     * The detailed reason is only logged; Unity always receives "Server Error".
     */
    void purchaseFail(String m) {
        print(m);
        CallBackFunction("UnableToPurchase" , "Server Error");
    }

}
