/*
 * Reports the result of consuming one purchase through the manager's helper. A success hands the
 * purchase to the manager as completed, and a failure shows an alert. Nothing happens once the
 * helper has been cleared.
 */
package com.alreren.kogamaplugin;

import android.util.Log;

import com.alreren.kogamaplugin.paymentutil.IabHelper;
import com.alreren.kogamaplugin.paymentutil.IabResult;
import com.alreren.kogamaplugin.paymentutil.Purchase;

class ConsumeFinishedListener implements IabHelper.OnConsumeFinishedListener {
    final InAppBillingManager manager;

    ConsumeFinishedListener(InAppBillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        Log.d("KogamaPlugin.InAppBillingManager", "Consumption finished. Purchase: " + purchase + ", result: " + result);

        // If we were disposed of in the meantime, quit.
        if (manager.mHelper == null) return;

        if (result.isSuccess()) {
            manager.HandlePurchaseSuccess(purchase);
        }
        else {
            manager.alert("Failed to consume purchase. Result: " + result);
            Log.e("KogamaPlugin.InAppBillingManager", "Failed to consume purchase");
        }
        // Runs after either branch, so the progress dialog from the purchase flow closes whether
        // consumption succeeded or failed.
        manager.RemoveProgressDialog();
        Log.d("KogamaPlugin.InAppBillingManager", "End consumption flow.");
        Log.d("KogamaPlugin.InAppBillingManager", "Starting kogama consumption flow");
    }
}
