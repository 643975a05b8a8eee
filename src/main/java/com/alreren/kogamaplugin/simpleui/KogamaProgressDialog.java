package com.alreren.kogamaplugin.simpleui;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A spinner shown over the activity from the moment it is created until Remove.
 */
public class KogamaProgressDialog {
    private final ProgressDialog progressDialog;

    public KogamaProgressDialog(Activity activity) {
        progressDialog = ProgressDialog.show(activity, null, "Please wait...", true);
    }

    public void Remove() {
        progressDialog.dismiss();
    }
}
