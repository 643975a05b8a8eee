/*
 * Extends the Unity player activity so that destruction kills the app's own process, and lets
 * callers quit the embedded Unity player directly.
 */
package com.alreren.kogamaplugin;

import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

public class KogamaUnityPlayerActivity extends UnityPlayerActivity {
    private static final String TAG = "KogamaPlugin.KogamaUnityPlayerActivity";
    @Override
    protected void onDestroy()
    {
        Log.i(TAG,"onDestroy");
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    public void ForceQuit(){
        mUnityPlayer.quit();
    }

}
