/*
 * Builds the portal screen in code as a vertical stack of progress bar, WebView and banner
 * container, configures the WebView, then creates the billing and ad managers before loading the
 * region's start page. KogamaWebViewClient reads adManager, bannerLayout and inAppBillingManager
 * straight from the fields, so onCreate assigns them all before the first loadUrl. Later lifecycle
 * calls forward billing results, orientation changes and teardown to those two managers, and
 * onResume re-hides the system bars and loads any override URL that KogamaApplication holds.
 */
package com.alreren.kogamaplugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alreren.kogamaplugin.ads.AdManager;

/**
 * The app's launcher activity: the portal in a full-screen WebView, with a progress bar above it
 * and the banner below. It creates and joins billing, ads and the game launch.
 */
public class KogamaWebViewActivity extends Activity {

    /**
     * Package-visible so the web view clients and the tests can reach them without accessors.
     */
    ProgressBar progressBar;
    WebView webView;
    LinearLayout bannerLayout;
    InAppBillingManager inAppBillingManager;
    AdManager adManager;

    /**
     * Only message 0 is ever posted to this handler, by delayedHide.
     */
    private final HideUiHandler hideUiHandler = new HideUiHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = getPackageName();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        Utils.setViewId(progressBar);
        layout.addView(progressBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        webView = new WebView(this);
        Utils.setViewId(webView);
        // A height of 0 with weight 1 gives the WebView all the height left after the wrap_content
        // progress bar and banner.
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        bannerLayout = new LinearLayout(this);
        Utils.setViewId(bannerLayout);
        layout.addView(bannerLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(layout);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(true);
        // Appends the app's marker to the default user agent instead of replacing it.
        settings.setUserAgentString(settings.getUserAgentString() + " " + KogamaPluginData.userAgentKogamaAndroid);
        if (KogamaPluginData.isDebugEnabled(packageName)) {
            Utils.EnableWebContentsDebugging();
        }
        webView.setWebChromeClient(new WebViewChromeClient(this));
        webView.setWebViewClient(new KogamaWebViewClient(this));
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new WebViewLayoutListener(this));
        // The instance isn't kept; its constructor registers its own layout listener on the
        // content view's first child, which exists once setContentView has run.
        new AndroidBug5497Workaround(this);

        inAppBillingManager = new InAppBillingManager(this);
        adManager = new AdManager();
        adManager.Setup(this);

        // Loaded last so that adManager and inAppBillingManager already exist when
        // KogamaWebViewClient handles the first page event.
        loadUrl(KogamaPluginData.getRegionUrl(packageName));
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUI();
        String overrideUrl = KogamaApplication.getOverrideUrl();
        // A null override leaves the current page; otherwise the override replaces whatever page
        // is showing.
        if (overrideUrl != null) {
            loadUrl(overrideUrl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing manager sees each result first; only results it does not claim reach the
        // default handling.
        if (!inAppBillingManager.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adManager.HandleOrientationChange(newConfig.orientation, bannerLayout);
    }

    @Override
    protected void onDestroy() {
        inAppBillingManager.destroy();
        // The banner is created only once a page finishes with the ads SDK ready, so there may be
        // no ad view to destroy.
        if (adManager.isInitialized) {
            adManager.destroyAdView();
        }
        super.onDestroy();
    }

    void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(KogamaPluginData.hideNavigationFlags);
    }

    void delayedHide(int delayMillis) {
        // Removing the pending message first restarts the timer: delayedHide(3000) at 0 ms and
        // again at 1000 ms leaves one hide, at 4000 ms.
        hideUiHandler.removeMessages(0);
        hideUiHandler.sendEmptyMessageDelayed(0, delayMillis);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
