/*
 * Reports the outcome of consuming a batch of purchases through the billing helper. Each
 * successful result is only logged, and each failed result raises an alert and an error log.
 * Unlike the single-purchase listener, it neither completes purchases nor closes the progress
 * dialog.
 */
package com.alreren.kogamaplugin;

import android.util.Log;

import com.alreren.kogamaplugin.paymentutil.IabHelper;
import com.alreren.kogamaplugin.paymentutil.IabResult;
import com.alreren.kogamaplugin.paymentutil.Purchase;

import java.util.List;

class MultiConsumeListener implements IabHelper.OnConsumeMultiFinishedListener {
    final InAppBillingManager manager;

    MultiConsumeListener(InAppBillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
        Log.d("KogamaPlugin.InAppBillingManager", "Multipurchase complete. Purchases.size: "+purchases.size()+", results.size: "+results.size());

        // If we were disposed of in the meantime, quit.
        if (manager.mHelper == null) return;

        // Walks the results list only, so the purchases are never read here and a length mismatch
        // between the two lists has no effect.
        for(int i = 0; i < results.size(); i++) {
            IabResult result = results.get(i);
            if (result.isSuccess()) {
                Log.d("KogamaPlugin.InAppBillingManager", "Multi consumption successful.");
            }
            else {
                manager.alert("Failed to consume purchase. Result: " + result);
                Log.e("KogamaPlugin.InAppBillingManager", "Failed to consume purchase. Result: " + result);
            }
        }
    }
}
