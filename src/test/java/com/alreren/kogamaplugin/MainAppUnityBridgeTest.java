/*
 * Tests the bridge Unity calls, using the player activity created in setup, whose UnityPlayer
 * records itself as UnityPlayer.currentActivity. MobileAds initialization completion reaches
 * Unity's listener only while that activity exists and the screen is interactive. The main looper
 * is idled after each call because initialization completes in a posted task.
 */
package com.alreren.kogamaplugin;

import android.os.Looper;
import android.os.PowerManager;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainAppUnityBridgeTest {
    private final List<InitializationStatus> heard = new ArrayList<>();
    private KogamaUnityPlayerActivity player;

    @Before
    public void startPlayer() {
        player = Robolectric.buildActivity(KogamaUnityPlayerActivity.class).setup().get();
    }

    @Test
    public void unityHearsOfInitializationWhileItsActivityIsAliveAndTheScreenOn() {
        MainAppUnityBridge.InitializeMobileAds(heard::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
    }

    @Test
    public void unityHearsNothingWithTheScreenOffOrNoActivity() {
        // First with the screen off, then with no current activity: neither call may reach the
        // listener.
        shadowOf(player.getSystemService(PowerManager.class)).setIsInteractive(false);
        MainAppUnityBridge.InitializeMobileAds(heard::add);
        shadowOf(Looper.getMainLooper()).idle();
        UnityPlayer.currentActivity = null;
        MainAppUnityBridge.InitializeMobileAds(heard::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.isEmpty());
    }

    @Test
    public void forceQuitEndsThePlayerActivity() {
        // ForceQuit must leave the player activity finishing.
        player.ForceQuit();
        assertTrue(player.isFinishing());
    }
}
