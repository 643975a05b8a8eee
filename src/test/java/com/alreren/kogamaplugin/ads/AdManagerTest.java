/*
 * Checks how AdManager turns the page's consent cookies into the MobileAds request tags, one
 * cookie string per case.
 */
package com.alreren.kogamaplugin.ads;

import android.webkit.CookieManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private static final String PAGE = "https://lw-dev.gameportal.example/";

    @Test
    public void consentCookiesDecideTheRequestTags() {
        // A tag is 1 when set and -1 when unset. An American child with consent gets
        // child-directed treatment, a European child gets the under-age tag, both apply when both
        // flags are set, and a non-child gets neither.
        assertTags("ad_consent=true; is_american=false; is_european=true; is_child=true", -1, 1);
        assertTags("ad_consent=true; is_american=true; is_european=true; is_child=true", 1, 1);
        assertTags("ad_consent=true; is_american=true; is_european=true; is_child=false", -1, -1);
        // another cookie with an empty value or no value does not hide the consent cookies
        assertTags("session=; flag; ad_consent=true; is_american=true; is_european=true; is_child=true", 1, 1);
        // a missing key means the default: no consent and no tags
        assertTags("ad_consent=true; is_american=true; is_child=true", -1, -1);
    }

    private void assertTags(String cookies, int childDirectedTag, int underAgeTag) {
        // The configuration is static, so it is reset for each case; without the reset, a tag set
        // in one case would carry into the next.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
        CookieManager.getInstance().removeAllCookies(null);
        // Each cookie is set with its own setCookie call, as CookieManager takes one cookie per
        // call.
        for (String cookie : cookies.split("; ")) {
            CookieManager.getInstance().setCookie(PAGE, cookie);
        }
        AdManager adManager = new AdManager();
        // Set directly so that initialize runs as if MobileAds had already finished initializing.
        adManager.mobileAdsAreReady = true;
        adManager.initialize(PAGE, new LinearLayout(RuntimeEnvironment.getApplication()), 1);
        // The cookie string is the assertion message, so it names the failing case.
        assertEquals(cookies, childDirectedTag, MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
        assertEquals(cookies, underAgeTag, MobileAds.getRequestConfiguration().getTagForUnderAgeOfConsent());
    }
}
