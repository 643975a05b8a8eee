package com.alreren.kogamaplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alreren.kogamaplugin.paymentutil.Purchase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app as the start does, for the tests; register the billing stand-in first. */
final class RunningApp {
    static final String PORTAL = "https://lw-dev.gameportal.example/";

    static ActivityController<KogamaWebViewActivity> launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<KogamaWebViewActivity> controller = Robolectric.buildActivity(KogamaWebViewActivity.class, launcher).setup();
        runUntil(() -> logged("Query inventory finished."));
        return controller;
    }

    /** Runs the main looper until done, while the app's worker threads answer. */
    static void runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }

    /** Taps a link to a portal path; true when the app handled it rather than the web view. */
    static boolean tap(KogamaWebViewActivity activity, String query) {
        return shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, PORTAL + query);
    }

    static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the store's purchase screen the app opened and hands its answer back to the app. */
    static Intent answerPurchaseScreen(KogamaWebViewActivity activity) throws Exception {
        Intent screen = nextStartedActivity();
        Activity started = Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen).setup().get();
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        shadowOf(activity).callOnActivityResult(request.requestCode, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        return screen;
    }

    /** A purchase as the store reports it, for the steps behind the signature check. */
    static Purchase purchase(String itemType, String sku, String profileId) throws Exception {
        return new Purchase(itemType, "{\"orderId\":\"order-1\",\"productId\":\"" + sku + "\",\"purchaseTime\":1,"
                + "\"developerPayload\":\"" + profileId + "\",\"purchaseToken\":\"token-" + sku + "-" + profileId + "\"}", "c2lnbmF0dXJl");
    }
}
