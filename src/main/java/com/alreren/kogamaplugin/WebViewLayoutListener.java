/*
 * On every global layout pass of the observed view tree, asks the activity for a delayed hide of
 * its status and navigation bars, passing 300 as the delay.
 */
package com.alreren.kogamaplugin;

import android.view.ViewTreeObserver;

class WebViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final KogamaWebViewActivity activity;

    WebViewLayoutListener(KogamaWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Hide the nav bar and status bar
        activity.delayedHide(300);
    }
}
