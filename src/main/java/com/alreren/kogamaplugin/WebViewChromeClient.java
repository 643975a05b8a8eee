/*
 * Feeds the page's loading progress into the activity's progress bar and answers page requests to
 * open a new window. Each request gets a fresh WebView built with the requesting view's context.
 */
package com.alreren.kogamaplugin;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewChromeClient extends WebChromeClient {
    final KogamaWebViewActivity activity;

    WebViewChromeClient(KogamaWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        activity.progressBar.setProgress(progress);
    } 

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        Context context = view.getContext();
        Log.i("KogamaPlugin.KogamaWebViewActivity", "onCreateWindow resultMsg " + resultMsg);

        WebView newWebView = new WebView(context);
        // Giving the new view to the transport and sending the message back completes the request;
        // returning true signals that a window was supplied.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
        return true;
    }
}
