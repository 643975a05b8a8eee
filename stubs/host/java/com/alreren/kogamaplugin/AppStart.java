/*
 * Drives the app under Robolectric as a JUnit test: it registers the billing service, starts the
 * game servers, and launches the app's launcher activity. Each comma-separated link in
 * kogama.links is offered to the web view client and loaded unless that client overrides it. After
 * each step, settle idles the main looper until no log arrives for a second, then prints new
 * KogamaPlugin logs, toasts and dialogs, while startActivities launches queued activities and
 * hands their result to the portal's latest intent-sender request.
 */
package com.alreren.kogamaplugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Toast;

import com.alreren.gameservers.GameServersStandIn;
import com.android.vending.billing.InAppBillingServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: runs the app in its host, Robolectric, with the stand-ins of the Play
 * Store's billing service and the game's servers, and prints what the app logs and shows.
 *   mvn -q test -Dtest=AppStart [-Dkogama.links=url1,url2]
 * Each link is tapped in the page in turn; an activity the app starts is started in turn.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private int logsPrinted;
    private Toast toastShown;
    private ShadowActivity.IntentSenderRequest requestAnswered;

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        GameServersStandIn servers = new GameServersStandIn(1, 1).addUser(42, "player42", false).start(true, true);
        InAppBillingServiceStandIn.register(application);
        try {
            Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
            KogamaWebViewActivity activity = Robolectric.buildActivity(KogamaWebViewActivity.class, launcher).setup().get();
            settle();
            for (String link : System.getProperty("kogama.links", "").split(",")) {
                if (link.isEmpty()) continue;
                System.out.println("== tap " + link);
                if (!shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, link)) {
                    activity.webView.loadUrl(link);
                }
                settle();
                startActivities(application, activity);
            }
            System.out.println("== page " + shadowOf(activity.webView).getLastLoadedUrl());
        } finally {
            servers.stop();
        }
    }

    /** Android's part: starts what the app started, and hands a result back to the portal. */
    private void startActivities(Application application, KogamaWebViewActivity portal) throws Exception {
        Intent intent;
        while ((intent = shadowOf(application).getNextStartedActivity()) != null) {
            System.out.println("== start " + intent);
            if (intent.getComponent() == null) {
                System.out.println("== no app here handles it");
                continue;
            }
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity started = Robolectric.buildActivity(type, intent).setup().get();
            ShadowActivity.IntentSenderRequest request = shadowOf(portal).getLastIntentSenderRequest();
            if (request != null && request != requestAnswered) {
                requestAnswered = request;
                shadowOf(portal).callOnActivityResult(request.requestCode, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
            }
            settle();
        }
    }

    /** Runs the main looper until the app has logged nothing for a second, printing what it shows. */
    private void settle() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        int logged = -1;
        while (System.currentTimeMillis() - quietSince < 1000) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (ShadowLog.getLogs().size() != logged) {
                logged = ShadowLog.getLogs().size();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(logsPrinted, logged)) {
            if (item.tag.startsWith("KogamaPlugin")) {
                System.out.println(item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
            }
        }
        logsPrinted = logged;
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toastShown) {
            toastShown = ShadowToast.getLatestToast();
            System.out.println("== toast " + ShadowToast.getTextOfLatestToast());
        }
        if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
            System.out.println("== dialog " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
    }
}
