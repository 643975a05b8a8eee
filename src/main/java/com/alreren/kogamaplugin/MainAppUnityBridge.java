package com.alreren.kogamaplugin;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.unity3d.player.UnityPlayer;

/**
 * Called from Unity's scripts.
 */
public class MainAppUnityBridge {
    /**
     * Initializes Mobile Ads for the Unity activity; Unity's listener hears of it only while that
     * activity is alive and the screen is on.
     */
    public static void InitializeMobileAds(OnInitializationCompleteListener listener) {
        MobileAds.initialize(UnityPlayer.currentActivity, new UnityInitCallbackWrapper(listener));
    }
}
