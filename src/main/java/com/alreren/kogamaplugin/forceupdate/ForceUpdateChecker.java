/*
 * Decides on a background thread whether the installed app is too old to play.
 * DoAsyncUpdateRequiredCheck starts UpdateCheckTask, which fetches JSON holding version and
 * minVersion, compares minVersion with the package's versionCode and passes the answer to
 * OnForceUpdateResultCallbackListener. That listener moves to the main thread and either starts
 * the game or shows an update dialog.
 */
package com.alreren.kogamaplugin.forceupdate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alreren.kogamaplugin.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ForceUpdateChecker {
    private static final String TAG = "KogamaPlugin.ForceUpdateChecker";
    private static final int connectTimeoutMilliseconds = 3000;
    private static final int readTimeoutMilliseconds = 3000;

    /**
     * Returns at once; the delegate runs later on the main thread, and only when no update is
     * required.
     */
    public static void DoAsyncUpdateRequiredCheck(Context context, IStartGame startGameDelegate) {
        OnForceUpdateResultCallbackListener onForceUpdateResultCallbackListener = new OnForceUpdateResultCallbackListener(startGameDelegate, context);
        Thread thread = new Thread(new UpdateCheckTask(context, onForceUpdateResultCallbackListener));
        thread.start();
    }

    /**
     * Reads the versionCode of the context's own package; throws if the package manager cannot
     * find it.
     */
    static int getCurrentVersion(Context context) throws PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        return pInfo.versionCode;
    }

    /**
     * Connect and read each have a 3000 ms limit. The body must parse as a JSON object with
     * numeric version and minVersion entries, or getInt throws JSONException.
     */
    private static VersionData getVersionData(String addressHttpOrHttpsPrefixed) throws IOException, JSONException {
        URL url = new URL(addressHttpOrHttpsPrefixed);
        URLConnection urlConnection = url.openConnection();
        urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
        urlConnection.setConnectTimeout(connectTimeoutMilliseconds);
        urlConnection.setReadTimeout(readTimeoutMilliseconds);

        InputStream response = urlConnection.getInputStream();
        Log.i(TAG, "response == null " + (response == null));
        Log.i(TAG, "response string" + response.toString());
        String responseString = Utils.convertStreamToString(response);
        JSONObject responseJSON = new JSONObject(responseString);

        Log.i(TAG, "Current Version " + responseJSON.getInt("version"));
        Log.i(TAG, "Min Version " + responseJSON.getInt("minVersion"));
        return new VersionData(responseJSON.getInt("version"), responseJSON.getInt("minVersion"));
    }

    /**
     * Tries https first and, after any failure, retries the same address over http; a failure
     * there goes to the caller.
     */
    static VersionData getVersionDataWithHttpFallback(String urlWithoutHttpOrHttps) throws IOException, JSONException {
        try {
            String addressHttpsPrefixed = "https://" + urlWithoutHttpOrHttps;
            return getVersionData(addressHttpsPrefixed);
        } catch (Exception exception) {
            Log.e(TAG, exception.getMessage(), exception);
            Log.e(TAG, "Failed to use https for force update. Trying http.");
            String addressHttpPrefixed = "http://" + urlWithoutHttpOrHttps;
            return getVersionData(addressHttpPrefixed);
        }
    }

    /**
     * Only the minimum version counts: installed 40 with minVersion 42 gives true, installed 42
     * gives false.
     */
    static boolean updateRequired(int currentVersion, VersionData versionData) {
        return currentVersion < versionData.minAppVersion;
    }

    public interface IStartGame {
        void Execute();
    }
}
