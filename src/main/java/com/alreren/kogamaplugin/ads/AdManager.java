/*
 * Shows one banner ad in a host ViewGroup once the Mobile Ads SDK is ready. Setup starts SDK
 * initialization and picks the banner unit. After InitializationListener sets mobileAdsAreReady,
 * initialize reads consent flags from the WebView cookies, puts child and under-age tags into the
 * global request configuration, then creates and loads the banner. HandleOrientationChange later
 * rebuilds the banner when the orientation value changes.
 */
package com.alreren.kogamaplugin.ads;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.alreren.kogamaplugin.KogamaPluginData;

import java.util.HashSet;

public class AdManager {
    private static final String TAG = "KogamaPlugin.ads.AdManager";
    private ConsentAndCompliance consentAndCompliance = new ConsentAndCompliance();
    private AdView adView;
    private String bannerAdUnit = "";

    public Boolean isInitialized = false;
    public Boolean mobileAdsAreReady = false;

    /**
     * -1 means no orientation is stored yet; initialize stores the real value, so a later
     * HandleOrientationChange with that same value does nothing.
     */
    private int orientation = -1;

    /**
     * Builds a full-width, content-height smart banner for the unit chosen in Setup, attaches it
     * to the group and routes its callbacks to AdEventLogger; nothing is requested until loadAd
     * runs.
     */
    private void createAdView(ViewGroup viewGroup) {
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        adView = new AdView(viewGroup.getContext());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(bannerAdUnit);
        adView.setLayoutParams(layoutParams);
        adView.setClickable(true);
        viewGroup.addView(adView);
        adView.setAdListener(new AdEventLogger(this));
    }

    /**
     * Starts from the SDK's current global configuration so other settings are kept, then adds
     * only the tags that apply: the child-directed tag for a child flagged American, the under-age
     * tag for a child flagged European, both for a child flagged as both, none otherwise.
     */
    private RequestConfiguration createRequestConfiguration() {
        if (consentAndCompliance.DoTagForChildDirectedTreatment() && consentAndCompliance.TagForUnderAgeOfConsent()) {
            return MobileAds.getRequestConfiguration()
                    .toBuilder()
                    .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                    .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
                    .build();
        } else if (consentAndCompliance.DoTagForChildDirectedTreatment()) {
            return MobileAds.getRequestConfiguration()
                    .toBuilder()
                    .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                    .build();
        } else if (consentAndCompliance.TagForUnderAgeOfConsent()) {
            return MobileAds.getRequestConfiguration()
                    .toBuilder()
                    .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
                    .build();
        }
        return MobileAds.getRequestConfiguration().toBuilder().build();
    }

    /**
     * Splits the cookie string on ';' and each entry on '='; keys are matched with contains, so
     * the space left after each ';' does not block a match. Boolean.valueOf reads anything but a
     * case-insensitive "true" as false. Unless all four consent keys are seen it throws, and
     * initialize then keeps default consent data.
     */
    private ConsentData handleConsent(final String cookieUrl) throws Exception {
        String cookies = CookieManager.getInstance().getCookie(cookieUrl);

        Log.d(TAG, "All the cookies in a string:" + cookies);
        ConsentData consentData = new ConsentData();

        String[] splitCookies = cookies.split(";");
        HashSet<String> cookiesFound = new HashSet<String>();
        for (String cookie : splitCookies) {
            String[] splitCookie = cookie.split("=");
            Log.d(TAG, cookie);
            Log.d(TAG, "key: " + splitCookie[0]);
            if (splitCookie.length < 2) {
                // a cookie with an empty value or no "=" holds no consent, and the others still count
                continue;
            }
            Log.d(TAG, "value: " + splitCookie[1]);
            if (splitCookie[0].contains(KogamaPluginData.cookieKeyConsentAdConsent)) {
                consentData.hasConsented = Boolean.valueOf(splitCookie[1]);
                cookiesFound.add(KogamaPluginData.cookieKeyConsentAdConsent);
            } else if (splitCookie[0].contains(KogamaPluginData.cookieKeyConsentIsAmerican)) {
                consentData.isAmerican = Boolean.valueOf(splitCookie[1]);
                cookiesFound.add(KogamaPluginData.cookieKeyConsentIsAmerican);
            } else if (splitCookie[0].contains(KogamaPluginData.cookieKeyConsentIsEuropean)) {
                consentData.isEuropean = Boolean.valueOf(splitCookie[1]);
                cookiesFound.add(KogamaPluginData.cookieKeyConsentIsEuropean);
            } else if (splitCookie[0].contains(KogamaPluginData.cookieKeyConsentIsChild)) {
                consentData.isChild = Boolean.valueOf(splitCookie[1]);
                cookiesFound.add(KogamaPluginData.cookieKeyConsentIsChild);
            }
        }

        if (cookiesFound.size() != 4) {
            throw new Exception("Did not find all consent keys in cookie.");
        }

        Log.d(TAG, consentData.toString());

        return consentData;
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void refreshAdView(ViewGroup viewGroup) {

        if (null != adView) {
            destroyAdView();
        }

        createAdView(viewGroup);
        loadAd();
    }

    private void setupRequestConfiguration() {
        final RequestConfiguration requestConfiguration = createRequestConfiguration();
        MobileAds.setRequestConfiguration(requestConfiguration);
    }

    /**
     * Ignored before initialize has run and when the orientation is unchanged; e.g. stored 1 and
     * new 2 stores 2, destroys the old banner and creates and loads a new one in the given group.
     */
    public void HandleOrientationChange(final int newOrientation, final ViewGroup viewGroup) {
        if (!isInitialized) {
            return;
        }

        if (this.orientation == newOrientation) {
            return;
        }

        // orientation changed
        this.orientation = newOrientation;

        refreshAdView(viewGroup);
    }

    /**
     * If the SDK status query succeeds, the SDK counts as ready at once; otherwise readiness waits
     * for InitializationListener. The banner unit depends on the package name.
     */
    public void Setup(final Context context) {
        try {
            Log.i(TAG, "Initialization " + MobileAds.getInitializationStatus().toString());
            mobileAdsAreReady = true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        MobileAds.initialize(context, new InitializationListener(this));

        bannerAdUnit = KogamaPluginData.BannerAdUnit(context.getPackageName());
    }

    /**
     * Any failure, such as a null adView or a banner with no parent, is logged and swallowed;
     * adView becomes null only when removal and destroy both succeed.
     */
    public void destroyAdView() {
        try {
            ((ViewGroup) adView.getParent()).removeView(adView);
            adView.destroy();
            adView = null;
        } catch (Exception e) {
            Log.e(TAG, "Exception in AdManager.destroyAdViwe", e);
        }
    }

    /**
     * Returns early until the SDK is ready. Consent is read before the configuration is set, and
     * the configuration before the banner loads, so the first request carries the tags.
     */
    public void initialize(final String cookieURL, final ViewGroup viewGroup, final int newOrientation) {
        if (!mobileAdsAreReady) {
            return;
        }
        Log.i(TAG, "initialize");
        isInitialized = true;
        this.orientation = newOrientation;

        ConsentData consentData = new ConsentData();
        try {
            consentData = handleConsent(cookieURL);
        } catch (Exception e) {
            Log.e(TAG, "failed to get consent data. Will use default no consent.", e);
        }
        consentAndCompliance = new ConsentAndCompliance(consentData);

        setupRequestConfiguration();
        createAdView(viewGroup);
        loadAd();
    }
}
