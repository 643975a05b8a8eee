/*
 * Checks the web view activity as the launcher starts it: the page it loads and how, its handling
 * of link taps, popups and load errors, the handoff to the Unity launcher and player, resuming
 * with a URL set from Unity, and the ad banner built from consent cookies. Before each test the
 * billing service is registered and the activity launched through RunningApp, whose launch waits
 * for the inventory query. RunningApp.tap feeds a portal URL to the web view client's
 * shouldOverrideUrlLoading and reports whether the app took the link.
 */
package com.alreren.kogamaplugin;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.alreren.kogamaplugin.ads.AdManager;
import com.android.vending.billing.InAppBillingServiceStandIn;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static com.alreren.kogamaplugin.RunningApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KogamaWebViewActivityTest {
    private ActivityController<KogamaWebViewActivity> controller;
    private KogamaWebViewActivity activity;

    @Before
    public void launchPortal() {
        // This must come before launch, because creating the activity sets up billing and queries
        // the inventory.
        InAppBillingServiceStandIn.register(RuntimeEnvironment.getApplication());
        controller = launch();
        activity = controller.get();
    }

    @Test
    public void launchLoadsTheRegionPortalFullScreen() {
        assertEquals(PORTAL, shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getUserAgentString().endsWith(" Kogama Android"));
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        // The decor view's visibility must equal the flags exactly, so any extra or missing flag
        // fails.
        assertEquals(KogamaPluginData.hideNavigationFlags, activity.getWindow().getDecorView().getSystemUiVisibility());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void loadErrorShowsTheOfflinePage() {
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. The client must answer with inline HTML loaded
        // through loadDataWithBaseURL, not with a URL, and that page must link back to the
        // portal's mobile path.
        shadowOf(activity.webView).getWebViewClient().onReceivedError(activity.webView, -2, "offline", PORTAL);
        String page = shadowOf(activity.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("You are offline") && page.contains("href=\"" + PORTAL + "/m/\""));
    }

    @Test
    public void popupWindowGetsANewWebView() {
        WebView.WebViewTransport transport = activity.webView.new WebViewTransport();
        // The transport travels as the message's obj; onCreateWindow must put a new web view on it
        // and return true for the popup to open.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(shadowOf(activity.webView).getWebChromeClient().onCreateWindow(activity.webView, false, true, message));
        assertNotNull(transport.getWebView());
    }

    @Test
    public void testCommandLinksRunTheCommand() {
        // The info command toasts the package and version. An unknown command is still handled by
        // the app, while a link without a command parameter is left to the web view.
        assertTrue(tap(activity, "?kogamaTestPackage=info"));
        assertEquals("com.alreren.devkogama 1.0", ShadowToast.getTextOfLatestToast());
        assertTrue(tap(activity, "?kogamaTestPackage=nothing"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Command unknown."));
        assertFalse(tap(activity, "games/"));
    }

    @Test
    public void purchaseLinksOpenTheStoreWithSkuAndPayload() throws Exception {
        // A purchase link without type defaults to an in-app purchase. Answering the screen closes
        // the flow, which the next purchase link needs, since the helper refuses a second open
        // flow.
        assertTrue(tap(activity, "?kogamaPurchasePackage=gold_1000&payload=42"));
        Intent screen = answerPurchaseScreen(activity);
        assertEquals("gold_1000", screen.getStringExtra("sku"));
        assertEquals("42", screen.getStringExtra("payload"));
        assertEquals("inapp", screen.getStringExtra("type"));

        // type=subs turns the same link into a subscription purchase of the given SKU.
        assertTrue(tap(activity, "?kogamaPurchasePackage=vip_month&payload=42&type=subs"));
        screen = answerPurchaseScreen(activity);
        assertEquals("vip_month", screen.getStringExtra("sku"));
        assertEquals("subs", screen.getStringExtra("type"));
    }

    @Test
    public void gameLinkStartsUnityWhenTheUpdateCheckFails() {
        // The update check does not run on the main thread, so the looper is polled until an
        // activity start appears; because the check fails here, the app starts the Unity launcher
        // anyway.
        assertTrue(tap(activity, "games/play/?kogamaPackage=123"));
        Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = nextStartedActivity()) != null);
        assertEquals(UnityLaunchActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(Uri.parse(PORTAL + "games/play/?kogamaPackage=123"), started[0].getData());
        assertTrue(started[0].getBooleanExtra(KogamaPluginData.isFromWebViewKey, false));
        assertEquals(PORTAL, started[0].getStringExtra(KogamaPluginData.returnUrlKey));

        // The flag is added so that the launcher can be shown to copy the incoming intent's flags
        // onto the player intent.
        started[0].addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        UnityLaunchActivity launcher = Robolectric.buildActivity(UnityLaunchActivity.class, started[0]).setup().get();
        Intent player = nextStartedActivity();
        assertEquals(KogamaUnityPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(started[0].getData(), player.getData());
        // assertEquals on getFlags requires the player intent to carry exactly that flag and no
        // other.
        assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION, player.getFlags());
        assertTrue(player.getBooleanExtra(KogamaPluginData.isFromWebViewKey, false));
        assertEquals(PORTAL, player.getStringExtra(KogamaPluginData.returnUrlKey));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void overrideUrlFromUnityLoadsOnResumeOnce() {
        // An override URL set from Unity is loaded on the next resume. Once the activity has
        // loaded another URL itself, a second resume must not load the override again, so the
        // override is used once.
        KogamaApplication.setOverrideUrlFromUnity(PORTAL + "games/");
        controller.pause().resume();
        assertEquals(PORTAL + "games/", shadowOf(activity.webView).getLastLoadedUrl());
        activity.loadUrl(PORTAL);
        controller.pause().resume();
        assertEquals(PORTAL, shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void bannerIsCreatedOnceWithTheConsentTagsAndRebuiltOnRotation() {
        // The request configuration and the cookies outlive a test, so the configuration is reset
        // first to keep tags from earlier tests out.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
        CookieManager.getInstance().setCookie(PORTAL, "ad_consent=true");
        CookieManager.getInstance().setCookie(PORTAL, "is_american=true");
        CookieManager.getInstance().setCookie(PORTAL, "is_european=false");
        CookieManager.getInstance().setCookie(PORTAL, "is_child=true");
        ShadowWebView web = shadowOf(activity.webView);
        // Two page-finished events must still leave a single banner in the layout.
        web.getWebViewClient().onPageFinished(activity.webView, PORTAL);
        web.getWebViewClient().onPageFinished(activity.webView, PORTAL);
        assertEquals(1, activity.bannerLayout.getChildCount());
        AdView banner = (AdView) activity.bannerLayout.getChildAt(0);
        // With consent, American and child cookies set, the child-directed tag becomes 1 and the
        // under-age tag stays -1, unset.
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE, MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
        assertEquals(-1, MobileAds.getRequestConfiguration().getTagForUnderAgeOfConsent());

        Configuration rotated = new Configuration(activity.getResources().getConfiguration());
        rotated.orientation = rotated.orientation == Configuration.ORIENTATION_PORTRAIT
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        // The rotation must replace the banner with a new AdView rather than add a second one. The
        // AdView here fails every load with no fill, which the app logs.
        controller.configurationChange(rotated);
        assertEquals(1, activity.bannerLayout.getChildCount());
        assertNotSame(banner, activity.bannerLayout.getChildAt(0));
        assertTrue(logged("onAdFailedToLoad. ERROR_CODE_NO_FILL"));
    }
}
