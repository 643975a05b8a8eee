package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player (the engine is not rebuilt here): it names the activity
 * the game runs in, and quitting ends that activity.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    private final Activity activity;

    public UnityPlayer(Activity activity) {
        this.activity = activity;
        currentActivity = activity;
    }

    public void quit() {
        activity.finish();
    }
}
