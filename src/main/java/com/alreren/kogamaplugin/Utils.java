/*
 * Static helpers that turn on WebView remote debugging, read a stream into a string, give a view a
 * fresh ID on any API level, and read an integer profile ID from a payload that may or may not be
 * JSON.
 */
package com.alreren.kogamaplugin;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    private static final String TAG = "KogamaPlugin.Utils";

    public static void EnableWebContentsDebugging() {
        // setWebContentsDebuggingEnabled exists only from API 19 onward.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                // Enable remote WebView debugging
                WebView.setWebContentsDebuggingEnabled(true);
            }
            catch (Exception ex) {
                Log.e(TAG, "Un expected exception", ex);
            }
        }
    }

    /**
     * Adds a '\n' after every line, so a final newline appears even if the stream lacked one. An
     * IOException ends reading early and returns the text read so far, and the stream is closed in
     * every case.
     */
    public static String convertStreamToString(InputStream is) {
        BufferedReader read = new BufferedReader(new InputStreamReader(is));
        StringBuilder total = new StringBuilder();
        String line;
        try {
            while ((line = read.readLine()) != null) {
                total.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return total.toString();
    }

    /*
     * Generate a value suitable for use in {@link #setId(int)}.
     * This value will not collide with ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    /**
     * Retries compareAndSet until no other thread has changed the counter between the read and the
     * update, then returns the value that was read.
     */
    private static int generateViewId() {
        for (;;) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            // Example: once the counter passes 0x00FFFFFF, the stored value wraps back to 1.
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    public static void setViewId(View parentView) {
        // View.generateViewId exists only from API 17 onward.
        if (Build.VERSION.SDK_INT < 17) {
            parentView.setId(Utils.generateViewId());
        } else {
            parentView.setId(View.generateViewId());
        }
    }

    /**
     * If the payload is not valid JSON, the payload itself is parsed as the integer, so
     * {"ProfileID":"42"} and "42" both give 42. Any other exception empties the string, and
     * parseInt then throws NumberFormatException.
     */
    public static Integer getProfileIdFromPayLoad(String payload) {
        String profileId = payload;
        try {
            JSONObject jsonObject = new JSONObject(payload);
            profileId = jsonObject.getString("ProfileID");

        } catch (JSONException e) {} //NOP
        catch (Exception e) {
            Log.e(TAG, "unable to getProfileIdFromPayLoad exception", e);
            profileId = "";
        }
        return Integer.parseInt(profileId);
    }

}
