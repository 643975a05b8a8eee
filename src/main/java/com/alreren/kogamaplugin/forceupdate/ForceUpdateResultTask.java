/*
 * Acts on the update-check result on the main thread: starts the game when no update is needed,
 * otherwise shows an alert whose click listener opens the store listing.
 */
package com.alreren.kogamaplugin.forceupdate;

import android.util.Log;

import com.alreren.kogamaplugin.KogamaApplication;
import com.alreren.kogamaplugin.simpleui.KogamaAlertDialog;

class ForceUpdateResultTask implements Runnable {
    final OnForceUpdateResultCallbackListener listener;
    final boolean isUpdateRequired;

    ForceUpdateResultTask(OnForceUpdateResultCallbackListener listener, boolean isUpdateRequired) {
        this.listener = listener;
        this.isUpdateRequired = isUpdateRequired;
    }

    @Override
    public void run() {
        try {
            if (this.isUpdateRequired) {
                //sets the message for the dialog as string
                String message = "Please update KoGaMa app";
                // In force-update test mode the message gets a marker and the mode resets to None,
                // so the forced dialog appears once.
                if (KogamaApplication.TestMode.ForceUpdate == KogamaApplication.testMode) {
                    message += " Force update test";
                    KogamaApplication.testMode = KogamaApplication.TestMode.None;
                }
                // Clears the delegate so this listener can no longer start the game once an update
                // is required.
                listener.startGame = null;

                KogamaAlertDialog.CreateKogamaAlertDialog(listener.context, new UpdateDialogClickListener(this), null, "Update", "Cancel", message);
            } else {
                listener.startGame.Execute();
            }

        } catch (Exception exception) {
            Log.e("KogamaPlugin.OnForceUpdateResultCallbackListener", "Unexpected exception", exception);
        }
    }
}
