/*
 * Any message that reaches this handler makes the activity hide its system UI, whatever the
 * message holds, so only the time of delivery matters.
 */
package com.alreren.kogamaplugin;

import android.os.Handler;
import android.os.Message;

class HideUiHandler extends Handler {
    final KogamaWebViewActivity activity;

    HideUiHandler(KogamaWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.hideSystemUI();
    }
}
