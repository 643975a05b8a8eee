/*
 * Handles server-side consumption of a batch of purchases, where each result lines up with a
 * purchase by index. Each purchase with a successful result is collected, and the collected batch
 * is then consumed through the billing helper, with outcomes going to the manager's multi-consume
 * listener. Each failure produces an alert and an error log.
 */
package com.alreren.kogamaplugin;

import android.util.Log;

import com.alreren.kogamaplugin.paymentutil.IabHelper;
import com.alreren.kogamaplugin.paymentutil.IabKogamaResult;
import com.alreren.kogamaplugin.paymentutil.Purchase;

import java.util.ArrayList;
import java.util.List;

class KogamaMultiConsumeListener implements IabHelper.OnConsumeKogamaMultiFinishedListener {
    final InAppBillingManager manager;

    KogamaMultiConsumeListener(InAppBillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConsumeKogamaMultiFinished(List<Purchase> purchases, List<IabKogamaResult> results) {
        Log.d("KogamaPlugin.InAppBillingManager", "Kogama Consumption finished. Purchase: " + purchases + ", result: " + results);

        // If we were disposed of in the meantime, quit.
        if (manager.mHelper == null) return;

        // Index pairing only holds when both lists are the same length; on a mismatch nothing is
        // consumed and no alert is shown.
        if(purchases.size() != results.size()) {
            Log.e("KogamaPlugin.InAppBillingManager", "purchases size and results are not the same");
            return;
        }
        List<Purchase> legitPurchases = new ArrayList<Purchase>();

        // Example: results [ok, fail, ok] keep purchases 0 and 2 and raise one alert, for purchase
        // 1.
        for(int i = 0; i < results.size(); i++) {
            if(results.get(i).isSuccess()){
                legitPurchases.add(purchases.get(i));
            }
            else {
                manager.alert("Failed to kogama consume. Result: " + results.get(i).getMessage());
                Log.e("KogamaPlugin.InAppBillingManager", "Failed to kogama consume. Result: " + results.get(i).getMessage());
            }
        }

        // Only consume the purchases that were processed successfully
        manager.mHelper.consumeAsync(legitPurchases, manager.mConsumeMultiFinishedListener);

    }
}
