/*
 * Wraps an ads-SDK initialization listener and forwards the completion callback only when Unity's
 * current activity exists, is not destroyed, and the screen is on. Otherwise it logs why the
 * callback was dropped, and a dropped callback is not retried here.
 */
package com.alreren.kogamaplugin;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.unity3d.player.UnityPlayer;

final class UnityInitCallbackWrapper implements OnInitializationCompleteListener {
    final OnInitializationCompleteListener listener;

    UnityInitCallbackWrapper(OnInitializationCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
        Log.i("KogamaPlugin.MainAppUnityBridge", "Initialization " + status.toString());
        //Checks to prevent invoking a callback when no longer viable
        Activity unityActivity = UnityPlayer.currentActivity;
        // Null covers the case where there is no current Unity activity; isDestroyed covers an
        // activity torn down while initialization was running.
        if(unityActivity == null || unityActivity.isDestroyed()) {
            Log.i("KogamaPlugin.MainAppUnityBridge", "Was destroyed before callback");
        }
        else {
            PowerManager pm = (PowerManager)UnityPlayer.currentActivity.getSystemService(Context.POWER_SERVICE);
            // A completion that arrives while the screen is off is discarded rather than queued.
            if(pm.isScreenOn()) {
                listener.onInitializationComplete(status);
            }
            else {
                Log.i("KogamaPlugin.MainAppUnityBridge", "Did not initialize as screen was off");
            }
        }
    }

}
