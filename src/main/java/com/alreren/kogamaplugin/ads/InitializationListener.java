/*
 * Receives the Mobile Ads SDK's initialization-complete callback, logs the status and marks the
 * AdManager ready, so AdManager.initialize stops returning early.
 */
package com.alreren.kogamaplugin.ads;

import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class InitializationListener implements OnInitializationCompleteListener {
    final AdManager adManager;

    InitializationListener(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        Log.i("KogamaPlugin.ads.AdManager", "Initialization " + initializationStatus.toString());
        adManager.mobileAdsAreReady = true;
    }
}
