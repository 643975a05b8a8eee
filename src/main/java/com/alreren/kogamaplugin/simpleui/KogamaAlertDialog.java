/*
 * Builds and shows a two-button AlertDialog in one call. The dialog is not returned, so callers
 * can't dismiss it from code.
 */
package com.alreren.kogamaplugin.simpleui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class KogamaAlertDialog {
    /**
     * Shows the message with two buttons; a null listener only closes the dialog.
     */
    public static void CreateKogamaAlertDialog(Context context, DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener, String positiveText, String negativeText, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }
}
