/*
 * Logs each banner ad callback under the same tag AdManager uses, so ad events and manager
 * messages read as one log stream. Clicks, opens, closes, loads and leaving the app go to debug
 * level, and load failures go to error level with the error code named.
 */
package com.alreren.kogamaplugin.ads;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class AdEventLogger extends AdListener {
    final AdManager adManager;

    AdEventLogger(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onAdClicked() {
        Log.d("KogamaPlugin.ads.AdManager", "onAdClicked");
    }

    @Override
    public void onAdClosed() {
        Log.d("KogamaPlugin.ads.AdManager", "onAdClosed");
    }

    /**
     * Checks the code against four AdRequest error constants; any other value is logged as its raw
     * number, so no failure goes unrecorded.
     */
    @Override
    public void onAdFailedToLoad(int error_code) {
        if (error_code == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
            Log.e("KogamaPlugin.ads.AdManager", "onAdFailedToLoad. ERROR_CODE_INTERNAL_ERROR");
        } else if (error_code == AdRequest.ERROR_CODE_INVALID_REQUEST) {
            Log.e("KogamaPlugin.ads.AdManager", "onAdFailedToLoad. ERROR_CODE_INVALID_REQUEST");
        } else if (error_code == AdRequest.ERROR_CODE_NETWORK_ERROR) {
            Log.e("KogamaPlugin.ads.AdManager", "onAdFailedToLoad. ERROR_CODE_NETWORK_ERROR");
        } else if (error_code == AdRequest.ERROR_CODE_NO_FILL) {
            Log.e("KogamaPlugin.ads.AdManager", "onAdFailedToLoad. ERROR_CODE_NO_FILL");
        } else {
            Log.e("KogamaPlugin.ads.AdManager", "onAdFailedToLoad. Error code unknown " + error_code);
        }
    }

    @Override
    public void onAdLeftApplication() {
        Log.d("KogamaPlugin.ads.AdManager", "onAdLeftApplication");
    }

    @Override
    public void onAdLoaded() {
        Log.d("KogamaPlugin.ads.AdManager", "onAdLoaded");
    }

    @Override
    public void onAdOpened() {
        Log.d("KogamaPlugin.ads.AdManager", "onAdOpened");
    }
}
