/*
 * Drives the app's in-app billing manager under Robolectric against the billing service registered
 * with the application before each test. Each test launches the web view activity through
 * RunningApp, whose launch waits until the inventory query finishes. It then acts on the manager
 * that activity owns and checks log lines, toasts and the spinner dialog. Purchases handed
 * straight to the manager come from RunningApp.purchase, which carries a placeholder signature, so
 * they are used only for the steps behind the signature check.
 */
package com.alreren.kogamaplugin;

import android.app.Dialog;

import com.alreren.kogamaplugin.paymentutil.IabHelper;
import com.alreren.kogamaplugin.paymentutil.Purchase;
import com.alreren.kogamaplugin.paymentutil.UserState;
import com.android.vending.billing.InAppBillingServiceStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.alreren.kogamaplugin.RunningApp.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingManagerTest {
    private InAppBillingServiceStandIn store;
    private KogamaWebViewActivity activity;
    private InAppBillingManager manager;

    @Before
    public void registerStore() {
        store = InAppBillingServiceStandIn.register(RuntimeEnvironment.getApplication());
    }

    private void launchApp() {
        activity = launch().get();
        manager = activity.inAppBillingManager;
    }

    @Test
    public void setupQueriesTheOwnedPurchases() {
        launchApp();
        // With nothing owned, the query succeeds and no subscription turns up.
        assertTrue(logged("Query inventory was successful."));
        assertFalse(logged("found subscription in inventory"));
    }

    @Test
    public void purchaseCancelledAtTheStoreRemovesTheSpinnerSilently() throws Exception {
        launchApp();
        manager.LaunchPurchaseFlow(activity, "gold_1000", "42");
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        // The purchase screen's answer is handed back through onActivityResult; as a cancel, it
        // must close the spinner and raise no toast.
        answerPurchaseScreen(activity);
        assertFalse(spinner.isShowing());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void secondStoreFlowIsRefusedWithAnAlertAndNoSpinnerLeft() {
        launchApp();
        manager.LaunchPurchaseFlow(activity, "gold_1000", "42");
        // The first flow is still open because no answer was given, so the helper refuses this one
        // with a toast naming the running operation, and this flow's spinner must not stay up.
        manager.LaunchSubscriptionPurchaseFlow(activity, "vip_month", "42");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("another async operation (launchPurchaseFlow)"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ownedPurchaseWithABadSignatureIsRefused() throws Exception {
        Purchase forged = purchase(IabHelper.ITEM_TYPE_INAPP, "gold_1000", "42");
        // The placeholder signature does not verify, so setup must toast the failure and never
        // reach consuming the purchase.
        store.addOwnedPurchase(IabHelper.ITEM_TYPE_INAPP, forged.getOriginalJson(), forged.getSignature());
        launchApp();
        assertEquals("KogamaPlugin.InAppBillingManager Signature verification failed.", ShadowToast.getTextOfLatestToast());
        assertFalse(logged("consumeMultiplePurchases"));
    }

    @Test
    public void failedPaymentServerConsumeIsAlertedAndTheSpinnerRemoved() throws Exception {
        launchApp();
        manager.LaunchPurchaseFlow(activity, "gold_1000", "42");
        Dialog spinner = ShadowDialog.getLatestDialog();
        manager.mHelper.flagEndAsync(); // the store's answer, as handleActivityResult ends it
        manager.consumePurchase(purchase(IabHelper.ITEM_TYPE_INAPP, "gold_1000", "42"));
        // The consume answer arrives from a worker thread, so the main looper is run until the
        // failure toast appears; the failed consume must still close the spinner from the flow
        // started above.
        runUntil(() -> ShadowToast.getLatestToast() != null);
        assertTrue(logged("Failed to kogama consume."));
        assertFalse(spinner.isShowing());
    }

    @Test
    public void activeSubscriptionsAreDroppedAndInactiveOnesKept() throws Exception {
        launchApp();
        Purchase subscription = purchase(IabHelper.ITEM_TYPE_SUBS, "vip_month", "42");
        Purchase gold = purchase(IabHelper.ITEM_TYPE_INAPP, "gold_1000", "42");
        List<Purchase> purchases = new ArrayList<>(Arrays.asList(subscription, gold));
        // The user is a subscriber here, so Execute removes the subscription from the list in
        // place and consumes what remains, leaving only the gold purchase.
        manager.Execute(new UserState(new JSONObject("{\"username\":\"player42\",\"is_subscriber\":true}")), purchases);
        assertEquals(Arrays.asList(gold), purchases);
        // This waits for that consume to finish, so it does not overlap the second Execute.
        runUntil(() -> logged("Multipurchase complete."));

        purchases = new ArrayList<>(Arrays.asList(subscription, gold));
        // With is_subscriber false, the list stays as given, subscription included.
        manager.Execute(new UserState(new JSONObject("{\"username\":\"player42\",\"is_subscriber\":false}")), purchases);
        assertEquals(Arrays.asList(subscription, gold), purchases);
    }
}
