/*
 * Checks IapManager by the messages it sends to the game. The stub logs each UnitySendMessage
 * under tag Unity as object.method(argument), and the tests compare the newest one. The tests
 * cover connecting, loading prices, each purchase outcome chosen through e_2.nextPurchaseState,
 * restoring owned items, quiet mode and the message dialog.
 */
package com.evsanex.android.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.android.billingclient.api.e_2;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The store keeps what was bought for the whole run: each test buys its own products.
@RunWith(RobolectricTestRunner.class)
public class IapManagerTest {

    @Before
    public void startGame() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // The catalog is static and would otherwise carry products from one test into the next.
        e_2.products.clear();
        // The stub resets this only after a purchase it records. A test whose purchase hits
        // "already owned" would otherwise leave it set.
        e_2.nextPurchaseState = 0;
    }

    // the game's set-up: a consumable product and a non-consumable one, connected, prices loaded
    private IapManager startStore(String consumable, String nonConsumable) {
        e_2.products.put(consumable, "$0.99");
        e_2.products.put(nonConsumable, "$2.99");
        IapManager iap = new IapManager();
        iap.SendGameObjectName("Store");
        iap.ConfigKey(consumable, true);
        iap.ConfigKey(nonConsumable, false);
        iap.LoadIapManager();
        iap.LoadPrices();
        return iap;
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static String lastSent() {
        List<String> sent = logs("Unity");
        return sent.get(sent.size() - 1);
    }

    @Test
    public void pricesComeFromTheCatalogOnceConnected() {
        e_2.products.put("gems", "$4.99");
        IapManager iap = new IapManager();
        iap.SendGameObjectName("Store");
        iap.ConfigKey("gems", true);
        iap.LoadPrices();
        // Called before LoadIapManager, so the test expects the store to refuse with this error.
        assertEquals("Store.AppstoreError(In App Purchase is disabled)", lastSent());

        iap.LoadIapManager();
        iap.LoadPrices();

        assertEquals("Store.PriceLoaded()", lastSent());
        assertEquals("$4.99", iap.GetPrice(0));
        // Only one key is configured, so index 1 has no price and reads "-".
        assertEquals("-", iap.GetPrice(1));
    }

    @Test
    public void catalogWithoutTheConfiguredProductsHasNothingToBuy() {
        e_2.products.put("other", "$1.99");
        IapManager iap = new IapManager();
        iap.SendGameObjectName("Store");
        iap.ConfigKey("gems", true);
        iap.LoadIapManager();

        // The stub returns no details for "gems" because the catalog lacks it.
        iap.LoadPrices();

        assertEquals("Store.AppstoreError(Nothing available to buy)", lastSent());
    }

    @Test
    public void unpaidPurchaseIsCanceled() {
        IapManager iap = startStore("coins_unpaid", "vip_unpaid");

        // nextPurchaseState is 0, so the stub answers with code 1 (user canceled) and no
        // purchases.
        iap.PurchaseItem(1);

        assertEquals("Store.PurchaseCanceled()", lastSent());
    }

    @Test
    public void paidConsumableIsFinishedAndConsumed() {
        IapManager iap = startStore("coins_paid", "vip_unused");
        e_2.nextPurchaseState = 1;

        // The stub records coins_paid as owned with state 1 and a token-N token, then sets
        // nextPurchaseState back to 0.
        iap.PurchaseItem(0);

        assertEquals("Store.FinishedPurchaseItem(0)", lastSent());
        assertTrue(logs("iap Debug").contains("Acknowledge consumable item Ok"));
    }

    @Test
    public void paidNonConsumableIsAcknowledgedAndRestoredWhenBoughtAgain() {
        IapManager iap = startStore("coins_unused", "vip_paid");
        e_2.nextPurchaseState = 1;

        iap.PurchaseItem(1);
        assertEquals("Store.FinishedPurchaseItem(1)", lastSent());
        assertTrue(logs("iap Debug").contains("Acknowledge non-consumable item Ok"));

        // The stub finds vip_paid in its owned list and answers code 7 (already owned), which the
        // test expects to end as a restore.
        iap.PurchaseItem(1);
        assertEquals("Store.FinishedPurchaseRestore(1)", lastSent());
    }

    @Test
    public void pendingPurchaseIsReported() {
        IapManager iap = startStore("coins_pending", "vip_pending");
        // State 2 gives a pending purchase, still reported with code 0.
        e_2.nextPurchaseState = 2;

        iap.PurchaseItem(0);

        assertEquals("Store.PendingPurchase(0)", lastSent());
    }

    @Test
    public void purchaseOfAnItemWithoutPriceFails() {
        IapManager iap = startStore("coins_none", "vip_none");

        // Index 2 is past the two configured keys.
        iap.PurchaseItem(2);

        assertEquals("Store.UnableToPurchase(Server Error)", lastSent());
    }

    @Test
    public void ownedPurchaseIsRestoredOnTheNextStart() {
        e_2.nextPurchaseState = 1;
        // The purchase stays in the stub's static owned list, so the second startStore, acting as
        // a new app start, gets it back from the owned-purchases query.
        startStore("coins_owned", "vip_owned").PurchaseItem(1);

        startStore("coins_owned", "vip_owned").CheckPurchasedItem();

        assertEquals("Store.CompletePendingPurchase(1)", lastSent());
    }

    @Test
    public void messagesDialogAndLogs() {
        IapManager iap = new IapManager();
        // Called first, and no game object name is ever given. The test expects both calls to
        // leave no Unity message and no debug log.
        iap.DebugMessageDisable();
        iap.LoadPrices();
        iap.LoadIapManager();
        assertTrue(logs("Unity").isEmpty());
        assertTrue(logs("iap Debug").isEmpty());

        iap.ShowMessage("Store", "Thank you");

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Store", shadowOf(dialog).getTitle());
        assertEquals("Thank you", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
