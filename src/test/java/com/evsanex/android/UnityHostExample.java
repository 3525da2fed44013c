/*
 * Runs the consent, store and share calls in sequence under Robolectric and prints each outcome
 * rather than asserting it. The stubs' static catalog, owned purchases and consent status carry
 * over from step to step, so the order of calls here shapes what each print shows.
 */
package com.evsanex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.android.billingclient.api.e_2;
import com.evsanex.android.ad.ConsentManager;
import com.evsanex.android.device.IapManager;
import com.evsanex.android.device.ShareManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

// Plays the Unity game's part: starts its activity and calls the plug-in as the game's scripts would.
// Run it with: mvn -q test -Dtest=UnityHostExample
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void playTheGame() throws Exception {
        // Echoes every android.util.Log line, including DebugLog output and the stub's Unity
        // messages, to the console alongside the prints.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set first as the game's activity; printStarted later reads the intents started from it.
        UnityPlayer.currentActivity = activity;

        System.out.println("== consent");
        ConsentManager consent = ConsentManager.Share();
        consent.RequestAdPrivacy();
        printConsent(consent);
        // ConsentManagerTest runs this same sequence and expects IsUserEU to be true once the EU
        // debug region is set.
        consent.ConsentDebugIsEU(true);
        consent.ChangePrivacy();
        printConsent(consent);

        System.out.println("== purchases");
        // Prices go into the stub catalog before the store connects. Positions follow ConfigKey
        // order, so index 0 is coins_100 and index 1 is remove_ads.
        e_2.products.put("coins_100", "$0.99");
        e_2.products.put("remove_ads", "$2.99");
        IapManager iap = new IapManager();
        iap.SendGameObjectName("IapListener");
        iap.ConfigKey("coins_100", true);
        iap.ConfigKey("remove_ads", false);
        iap.LoadIapManager();
        iap.LoadPrices();
        System.out.println("GetPrice(0) = " + iap.GetPrice(0) + ", GetPrice(1) = " + iap.GetPrice(1));
        // nextPurchaseState is still 0, so the stub ends this purchase as user-canceled (code 1)
        // and adds nothing to its owned list.
        iap.PurchaseItem(0);
        iap.CheckPurchasedItem();
        iap.ShowMessage("Store", "Thank you for playing");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        System.out.println("dialog shown: " + shadowOf(dialog).getTitle() + " / " + message.getText());

        System.out.println("== sharing");
        ShareManager.ShareLink("Play with me", "Try this game", "https://example.com/game");
        // getNextStartedActivity removes the chooser it returns, so the next printStarted sees
        // ShareImage's chooser.
        printStarted(activity);
        // Placed in the cache directory, which ShareManagerTest shows being shared as a content
        // Uri through the app's file provider.
        File image = new File(activity.getCacheDir(), "screenshot.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        ShareManager.ShareImage(image.getPath());
        printStarted(activity);
    }

    private static void printConsent(ConsentManager consent) {
        System.out.println("IsInitialized = " + consent.IsInitialized()
                + ", IsUserEU = " + consent.IsUserEU()
                + ", IsPersonalizedAd = " + consent.IsPersonalizedAd());
    }

    private static void printStarted(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        System.out.println("started " + chooser.getAction() + " of " + shared + " " + shared.getExtras());
    }
}
