/*
 * Runs the force-update check off the main thread and reports a result to the listener whether the
 * check succeeds or fails.
 */
package com.alreren.kogamaplugin.forceupdate;

import android.content.Context;
import android.util.Log;

import com.alreren.kogamaplugin.KogamaApplication;
import com.alreren.kogamaplugin.KogamaPluginData;

final class UpdateCheckTask implements Runnable {
    final Context context;
    final OnForceUpdateResultCallbackListener listener;

    UpdateCheckTask(Context context, OnForceUpdateResultCallbackListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            String forceUpdateURL = KogamaPluginData.getRegionForceUpdateUrl(this.context.getPackageName());
            int appVersion = ForceUpdateChecker.getCurrentVersion(this.context);

            Log.i("KogamaPlugin.ForceUpdateChecker", forceUpdateURL);
            Log.i("KogamaPlugin.ForceUpdateChecker", "appVersion: " + appVersion);

            boolean updateRequired = ForceUpdateChecker.updateRequired(
                    appVersion,
                    ForceUpdateChecker.getVersionDataWithHttpFallback(forceUpdateURL)
            );

            // Useful for testing.
            Log.i("KogamaPlugin.ForceUpdateChecker", "TestMode " + KogamaApplication.testMode);
            // The test override applies only after a successful fetch; if the fetch throws, the
            // catch below reports false and the game starts.
            if (KogamaApplication.TestMode.ForceUpdate == KogamaApplication.testMode) {
                updateRequired = true;
            }

            listener.OnForceUpdateResult(updateRequired);


        } catch (Exception exception) {
            // Any failure, including no answer over both https and http, counts as no update
            // required, so the game is not blocked.
            Log.e("KogamaPlugin.ForceUpdateChecker", exception.getMessage(), exception);
            listener.OnForceUpdateResult(false);
        }
    }
}
