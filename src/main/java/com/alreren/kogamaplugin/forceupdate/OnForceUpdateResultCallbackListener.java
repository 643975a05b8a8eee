/*
 * Carries the start-game delegate and context from the background check to the main thread, and
 * opens the store listing on request.
 */
package com.alreren.kogamaplugin.forceupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OnForceUpdateResultCallbackListener {
    private static final String TAG = "KogamaPlugin.OnForceUpdateResultCallbackListener";

    ForceUpdateChecker.IStartGame startGame;
    Context context;

    public OnForceUpdateResultCallbackListener(ForceUpdateChecker.IStartGame startGameDelegate, Context context) {
        startGame = startGameDelegate;
        this.context = context;
    }

    final void gotoMarketplace() {
        try {
            Intent in = new Intent(Intent.ACTION_VIEW);

            DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date date = new Date();
            Log.i(TAG, dateFormat.format(date));

            String dateNow = dateFormat.format(date);

            String marketizeUrl = "market://details?id=" + this.context.getPackageName() + "&dateNow=" + dateNow;

            Log.i(TAG, marketizeUrl);

            in.setData(Uri.parse(marketizeUrl));

            this.context.startActivity(in);
        } catch (Exception exception) {
            Log.e(TAG, "Unexpected exception", exception);
        }
    }

    /**
     * Called from the checker's background thread; posting to the main looper runs the dialog or
     * the start-game call on the UI thread.
     */
    public void OnForceUpdateResult(final boolean updateRequired) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ForceUpdateResultTask(this, updateRequired));
    }
}
