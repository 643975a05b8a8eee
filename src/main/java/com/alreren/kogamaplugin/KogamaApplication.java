/*
 * Holds process-wide static state for the plugin: a game-running flag, a one-shot URL override
 * pushed from Unity, and a test mode chosen by text commands. The override is set by
 * setOverrideUrlFromUnity and consumed once by getOverrideUrl. setTestMode reports each command's
 * result through toasts.
 */
package com.alreren.kogamaplugin;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

/**
 * Application class holding global state: the running flag, the URL override from Unity
 * and the test mode.
 */
public class KogamaApplication extends Application  {

    private static final String TAG = "KogamaPlugin.KogamaApplication";
    public static boolean gameIsRunning;
    /**
     * Pending URL from Unity; null means no override is waiting.
     */
    private static String overrideUrl;

    public enum TestMode {
        None,
        ForceUpdate
    }
    /**
     * setTestMode can only move this to ForceUpdate; none of its branches set it back to None.
     */
    public static TestMode testMode = TestMode.None;

    /**
     * Commands match exactly and are case sensitive. A null string falls through to the
     * unknown-command toast, since equals is called on the constant.
     */
    public static void setTestMode(Context context, String testModeString) {
        if (KogamaPluginData.testHelpKey.equals(testModeString)) {
            Toast.makeText(context, KogamaPluginData.testHelpText, Toast.LENGTH_LONG).show();
        }
        else if (KogamaPluginData.testForceUpdateKey.equals(testModeString)) {
            Toast.makeText(context, "Force update test activated. Try to enter a game and see that you are redirected to the play store", Toast.LENGTH_LONG).show();
            testMode = TestMode.ForceUpdate;
        }
        else if (KogamaPluginData.testInfoKey.equals(testModeString)) {
            // package name and version
            String packageString = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            PackageInfo pInfo;
            try {
                // Flags of 0 ask for basic package info only, which is enough for versionName.
                pInfo = pm.getPackageInfo(packageString, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(context, "Error " + e.toString(), Toast.LENGTH_LONG).show();
                // Returning here skips the version toast, so the user sees only the error.
                return;
            }
            String versionName = pInfo.versionName;
            Toast.makeText(context, packageString + " " + versionName, Toast.LENGTH_LONG).show();
        }
        else {
            Toast.makeText(context, "Command unknown. Available commands are: " + KogamaPluginData.testHelpText, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads and clears in one step, so a second call returns null until Unity sets a new URL.
     */
    public static String getOverrideUrl() {
        String url = overrideUrl;
        overrideUrl = null;
        return url;
    }

    public static void setOverrideUrlFromUnity(String fromUnity) {
        Log.i(TAG, "setStringFromUnity.fromUnity " + fromUnity);
        overrideUrl = fromUnity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
    }
}
