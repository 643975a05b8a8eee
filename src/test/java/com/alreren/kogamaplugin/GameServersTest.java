package com.alreren.kogamaplugin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.alreren.gameservers.GameServersStandIn;
import com.alreren.kogamaplugin.paymentutil.IabHelper;
import com.alreren.kogamaplugin.paymentutil.Purchase;
import com.android.vending.billing.InAppBillingServiceStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static com.alreren.kogamaplugin.RunningApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The flows that reach the game's servers, against their stand-in; the manifest's versionCode is 1. */
@RunWith(RobolectricTestRunner.class)
public class GameServersTest {
    /**
     * The game link these tests tap; it runs the update check and, when allowed, enters the game.
     */
    private final String gameLink = "games/play/?kogamaPackage=123";
    private InAppBillingServiceStandIn store;
    private GameServersStandIn servers;
    private KogamaWebViewActivity activity;

    @Before
    public void registerStore() {
        store = InAppBillingServiceStandIn.register(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServers() {
        // Every test calls launchWith first, so servers is set here.
        servers.stop();
    }

    private void launchWith(GameServersStandIn standIn, boolean https) throws Exception {
        // The servers are started before the activity launches, so the version check has something
        // to reach.
        servers = standIn.start(https, true);
        activity = launch().get();
    }

    private AlertDialog updateDialogForGameLink() {
        tap(activity, gameLink);
        // Waits for the update prompt, then checks that no activity was started in place of that
        // prompt.
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNull(nextStartedActivity());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void outdatedAppIsSentToTheStoreInsteadOfTheGame() throws Exception {
        // Only the second number differs from recentEnoughAppEntersTheGame; raised from 1 to 2,
        // above versionCode 1, it turns the tap into an update prompt.
        launchWith(new GameServersStandIn(2, 2), true);
        AlertDialog dialog = updateDialogForGameLink();
        assertEquals("Please update KoGaMa app", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Only the prefix is compared, since the rest of the link follows dateNow=.
        assertTrue(market.getDataString().startsWith("market://details?id=com.alreren.devkogama&dateNow="));
    }

    @Test
    public void recentEnoughAppEntersTheGame() throws Exception {
        launchWith(new GameServersStandIn(2, 1), true);
        tap(activity, gameLink);
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it found.
        runUntil(() -> (started[0] = nextStartedActivity()) != null);
        assertEquals(UnityLaunchActivity.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void forceUpdateTestModeDemandsAnUpdateOnce() throws Exception {
        launchWith(new GameServersStandIn(1, 1), true);
        // Versions (1, 1) would not demand an update; the forceupdate test command makes the next
        // check prompt anyway, with the test text appended, and then resets testMode to None.
        tap(activity, "?kogamaTestPackage=forceupdate");
        assertEquals("Please update KoGaMa app Force update test", shadowOf(updateDialogForGameLink()).getMessage());
        assertEquals(KogamaApplication.TestMode.None, KogamaApplication.testMode);
    }

    @Test
    public void versionCheckFallsBackToHttp() throws Exception {
        // With https off, the checker must retry over http and still see (2, 2).
        launchWith(new GameServersStandIn(2, 2), false);
        assertEquals("Please update KoGaMa app", shadowOf(updateDialogForGameLink()).getMessage());
        assertTrue(logged("Failed to use https for force update. Trying http."));
    }

    @Test
    public void subscriptionsAreReconciledByTheSubscriberCheck() throws Exception {
        // User 42 is added with true and 43 with false; the expectations show the subscription
        // token reaching the payment server only for 43, while the unregistered 44 gets only the
        // item.
        launchWith(new GameServersStandIn(1, 1).addUser(42, "player42", true).addUser(43, "player43", false), true);
        assertEquals(Arrays.asList("token-gold-42"), paymentsAfterReconciling("42"));
        assertEquals(Arrays.asList("token-vip-43", "token-gold-43"), paymentsAfterReconciling("43"));
        assertEquals(Arrays.asList("token-gold-44"), paymentsAfterReconciling("44"));
        assertTrue(logged("Multi consumption successful."));
    }

    /** Owned: a subscription and an item of that profile; returns the tokens the payment server got. */
    private ArrayList<String> paymentsAfterReconciling(String profileId) throws Exception {
        Purchase gold = purchase(IabHelper.ITEM_TYPE_INAPP, "gold", profileId);
        store.addOwnedPurchase(IabHelper.ITEM_TYPE_INAPP, gold.getOriginalJson(), gold.getSignature());
        // Payments and logs are cleared so each call waits for its own completion line and counts
        // only its own tokens.
        servers.receivedPayments.clear();
        ShadowLog.clear();
        activity.inAppBillingManager.handleSubscription(new ArrayList<>(Arrays.asList(purchase(IabHelper.ITEM_TYPE_SUBS, "vip", profileId), gold)));
        runUntil(() -> logged("Multipurchase complete."));
        ArrayList<String> tokens = new ArrayList<>();
        for (String payment : servers.receivedPayments) {
            // purchaseData is a JSON string inside the body, so it is parsed twice to reach the
            // token.
            tokens.add(new JSONObject(new JSONObject(payment).getString("purchaseData")).getString("purchaseToken"));
        }
        return tokens;
    }

    @Test
    public void purchaseConsumedAtThePaymentServerIsConsumedAtTheStoreAndShowsTheProfile() throws Exception {
        launchWith(new GameServersStandIn(1, 1), true);
        Purchase gold = purchase(IabHelper.ITEM_TYPE_INAPP, "gold", "42");
        store.addOwnedPurchase(IabHelper.ITEM_TYPE_INAPP, gold.getOriginalJson(), gold.getSignature());
        activity.inAppBillingManager.consumePurchase(gold);
        runUntil(() -> logged("End consumption flow."));
        assertEquals(PORTAL + "profile/42", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("Purchase successful!", ShadowToast.getTextOfLatestToast());
        assertTrue(store.getPurchases(3, "", IabHelper.ITEM_TYPE_INAPP, null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
        JSONObject received = new JSONObject(servers.receivedPayments.get(0));
        assertEquals(gold.getOriginalJson(), received.getString("purchaseData"));
        assertEquals(gold.getSignature(), received.getString("signature"));
    }

    @Test
    public void subscriptionSkipsTheStoreConsume() throws Exception {
        launchWith(new GameServersStandIn(1, 1), true);
        Purchase vip = purchase(IabHelper.ITEM_TYPE_SUBS, "vip", "42");
        store.addOwnedPurchase(IabHelper.ITEM_TYPE_SUBS, vip.getOriginalJson(), vip.getSignature());
        activity.inAppBillingManager.consumePurchase(vip);
        runUntil(() -> (PORTAL + "profile/42").equals(shadowOf(activity.webView).getLastLoadedUrl()));
        // The subscription stays owned at the store after the payment server credits it.
        assertEquals(1, store.getPurchases(3, "", IabHelper.ITEM_TYPE_SUBS, null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());
    }

    @Test
    public void rejectedPaymentIsAlertedAndTheSpinnerRemoved() throws Exception {
        launchWith(new GameServersStandIn(1, 1), true);
        // Opens the spinner and claims the helper's async slot, as a real purchase would.
        activity.inAppBillingManager.LaunchPurchaseFlow(activity, "gold", "42");
        Dialog spinner = ShadowDialog.getLatestDialog();
        activity.inAppBillingManager.mHelper.flagEndAsync(); // the store's answer, as handleActivityResult ends it
        // Purchase JSON without a purchaseToken, which the payment server rejects; its message
        // must reach a toast and the spinner must close.
        activity.inAppBillingManager.consumePurchase(new Purchase(IabHelper.ITEM_TYPE_INAPP, "{\"productId\":\"gold\"}", "c2lnbmF0dXJl"));
        runUntil(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("purchaseData with a purchaseToken and a signature expected"));
        assertFalse(spinner.isShowing());
    }
}
