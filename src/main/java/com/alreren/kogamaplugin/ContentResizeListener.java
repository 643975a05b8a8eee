/*
 * On every global layout pass of the observed view tree, asks the workaround object whether the
 * content child needs resizing.
 */
package com.alreren.kogamaplugin;

import android.view.ViewTreeObserver;

class ContentResizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AndroidBug5497Workaround workaround;

    ContentResizeListener(AndroidBug5497Workaround workaround) {
        this.workaround = workaround;
    }

    @Override
    public void onGlobalLayout() {
        workaround.possiblyResizeChildOfContent();
    }
}
