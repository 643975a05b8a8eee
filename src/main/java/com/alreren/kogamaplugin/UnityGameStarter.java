package com.alreren.kogamaplugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alreren.kogamaplugin.forceupdate.ForceUpdateChecker;

/**
 * Enters the game once the update check lets it: the game link goes to Unity, with the portal
 * page to come back to.
 */
class UnityGameStarter implements ForceUpdateChecker.IStartGame {
    final Activity activity;
    final Uri gameLink;
    final String returnUrl;

    UnityGameStarter(Activity activity, Uri gameLink, String returnUrl) {
        this.activity = activity;
        this.gameLink = gameLink;
        this.returnUrl = returnUrl;
    }

    @Override
    public void Execute() {
        Intent intent = new Intent(activity, UnityLaunchActivity.class);
        intent.setData(gameLink);
        intent.putExtra(KogamaPluginData.isFromWebViewKey, true);
        intent.putExtra(KogamaPluginData.returnUrlKey, returnUrl);
        activity.startActivity(intent);
    }
}
