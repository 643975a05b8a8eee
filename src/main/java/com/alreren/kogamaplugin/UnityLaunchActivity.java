/*
 * Passes its launch intent on to the Unity player activity and finishes at once, so it does not
 * stay open. The new intent copies the original extras, data URI and flags. It always sets the
 * web-view flag extra explicitly and adds the return URL only when that flag is true.
 */
package com.alreren.kogamaplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class UnityLaunchActivity extends Activity {
    private static final String TAG = "KogamaPlugin.UnityLaunchActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");

        Intent unityPlayerActivityIntent = new Intent(this, KogamaUnityPlayerActivity.class);

        Intent startIntent = getIntent();
        // getExtras returns null when the launching intent carried no extras, so the copy is
        // skipped in that case.
        if (startIntent.getExtras() != null) {
            unityPlayerActivityIntent.putExtras(startIntent.getExtras());
        }

        boolean isWebView = startIntent.getBooleanExtra(KogamaPluginData.isFromWebViewKey, false);

        // Carry the launch data and flags over to the player activity
        unityPlayerActivityIntent.setData(startIntent.getData());
        unityPlayerActivityIntent.setFlags(startIntent.getFlags());
        unityPlayerActivityIntent.putExtra(KogamaPluginData.isFromWebViewKey, isWebView);
        if (isWebView) {
            unityPlayerActivityIntent.putExtra(KogamaPluginData.returnUrlKey, startIntent.getStringExtra(KogamaPluginData.returnUrlKey));
        }

        startActivity(unityPlayerActivityIntent);

        finish();
    }

}
