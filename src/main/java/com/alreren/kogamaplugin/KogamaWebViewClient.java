package com.alreren.kogamaplugin;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alreren.kogamaplugin.ads.AdManager;
import com.alreren.kogamaplugin.forceupdate.ForceUpdateChecker;
import com.alreren.kogamaplugin.paymentutil.IabHelper;

/**
 * Links from the portal that carry one of KogamaPluginData's keys run a test command, start a
 * purchase or enter the game; any other link loads in the web view.
 */
class KogamaWebViewClient extends WebViewClient {
    final KogamaWebViewActivity activity;

    KogamaWebViewClient(KogamaWebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * The banner is created once, on the first page that finishes after the ads SDK is ready, with
     * the consent read from that page's cookies.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        AdManager adManager = activity.adManager;
        if (adManager.mobileAdsAreReady && !adManager.isInitialized) {
            adManager.initialize(url, activity.bannerLayout, activity.getResources().getConfiguration().orientation);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        view.loadDataWithBaseURL(null, KogamaPluginData.getRefreshHtml(activity.getPackageName()), "text/html", "UTF-8", null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String testCommand = uri.getQueryParameter(KogamaPluginData.testPackageKey);
        String sku = uri.getQueryParameter(KogamaPluginData.purchasePackageKey);
        if (testCommand != null) {
            KogamaApplication.setTestMode(activity, testCommand);
        }
        else if (sku != null) {
            String payload = uri.getQueryParameter("payload");
            if (IabHelper.ITEM_TYPE_SUBS.equals(uri.getQueryParameter("type"))) {
                activity.inAppBillingManager.LaunchSubscriptionPurchaseFlow(activity, sku, payload);
            }
            else {
                activity.inAppBillingManager.LaunchPurchaseFlow(activity, sku, payload);
            }
        }
        else if (uri.getQueryParameter(KogamaPluginData.launchPackageKey) != null) {
            ForceUpdateChecker.DoAsyncUpdateRequiredCheck(activity, new UnityGameStarter(activity, uri, view.getUrl()));
        }
        else {
            return false;
        }
        return true;
    }
}
