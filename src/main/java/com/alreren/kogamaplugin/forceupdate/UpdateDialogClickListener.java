/*
 * Opens the store listing through the task's listener on any click it receives, whichever button
 * was pressed.
 */
package com.alreren.kogamaplugin.forceupdate;

import android.content.DialogInterface;

class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    final ForceUpdateResultTask task;

    UpdateDialogClickListener(ForceUpdateResultTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.listener.gotoMarketplace();
    }
}
