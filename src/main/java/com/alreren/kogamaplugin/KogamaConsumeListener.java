/*
 * Handles the server-side consumption step for a single purchase, which runs before the purchase
 * is consumed through the billing helper. On success, a subscription is reported as completed
 * right away. Any other item type is then consumed through the helper, and its result goes to the
 * manager's consume-finished listener. On failure it alerts with the result message and closes the
 * progress dialog.
 */
package com.alreren.kogamaplugin;

import android.util.Log;

import com.alreren.kogamaplugin.paymentutil.IabHelper;
import com.alreren.kogamaplugin.paymentutil.IabKogamaResult;
import com.alreren.kogamaplugin.paymentutil.Purchase;

class KogamaConsumeListener implements IabHelper.OnConsumeKogamaFinishedListener {
    final InAppBillingManager manager;

    KogamaConsumeListener(InAppBillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConsumeKogamaFinished(Purchase purchase, IabKogamaResult result) {
        Log.i("KogamaPlugin.InAppBillingManager", "onConsumeKogamaFinished");
        Log.d("KogamaPlugin.InAppBillingManager", "Consumption finished. Purchase: " + purchase + ", result: " + result);
        Log.d("KogamaPlugin.InAppBillingManager", "Result code "+result.getResponse());

        // If we were disposed of in the meantime, quit.
        if (manager.mHelper == null) return;

        Log.d("KogamaPlugin.InAppBillingManager", "KogamaConsumption result " + result);
        Log.d("KogamaPlugin.InAppBillingManager", "End kogama consumption flow.");
        Log.d("KogamaPlugin.InAppBillingManager", "ITEM "+ purchase.getItemType());
        if (result.isSuccess()) {
            if (purchase.getItemType() == IabHelper.ITEM_TYPE_SUBS) {
                // Subscriptions skip the helper's consume step, so the dialog has to be closed
                // here before the purchase is reported.
                manager.RemoveProgressDialog();
                manager.HandlePurchaseSuccess(purchase);
            }
             else {
                    // The progress dialog stays open on this path; the consume-finished listener
                    // closes it once the helper reports back.
                    manager.mHelper.consumeAsync(purchase, manager.mConsumeFinishedListener);
            }
        }
        else {
            Log.e("KogamaPlugin.InAppBillingManager", "Failed to kogama consume. Result: " + result);
            manager.alert(result.getMessage());
            manager.RemoveProgressDialog();
        }
    }
}
