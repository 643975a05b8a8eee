package com.alreren.kogamaplugin;

import android.util.Log;

import com.alreren.kogamaplugin.paymentutil.IabHelper;
import com.alreren.kogamaplugin.paymentutil.IabResult;

/**
 * First step of billing: a successful setup leads straight into the inventory query.
 */
class BillingSetupListener implements IabHelper.OnIabSetupFinishedListener {
    final InAppBillingManager manager;

    BillingSetupListener(InAppBillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        Log.d("KogamaPlugin.InAppBillingManager", "Setup finished.");

        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            Log.e("KogamaPlugin.InAppBillingManager", "Problem setting up in-app billing: " + result);
            // On failure the user is alerted and no inventory query is made.
            manager.alert(result.getMessage());

            return;
        }

        // Have we been disposed of in the meantime? If so, quit.
        if (manager.mHelper == null) return;

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        manager.mHelper.queryInventoryAsync(manager.mGotInventoryListener);
    }
}
