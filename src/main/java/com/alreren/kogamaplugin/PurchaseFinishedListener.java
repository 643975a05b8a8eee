/*
 * Receives the outcome of the purchase flow. A user cancellation or a cleared helper only closes
 * the progress dialog. A failure alerts with the message and then closes the dialog. A success
 * passes the purchase to the manager for consumption and leaves the dialog open for the later
 * consume callbacks to close.
 */
package com.alreren.kogamaplugin;

import android.util.Log;

import com.alreren.kogamaplugin.paymentutil.IabHelper;
import com.alreren.kogamaplugin.paymentutil.IabResult;
import com.alreren.kogamaplugin.paymentutil.Purchase;

class PurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {
    final InAppBillingManager manager;

    PurchaseFinishedListener(InAppBillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        Log.i("KogamaPlugin.InAppBillingManager", "onIabPurchaseFinished");
        Log.d("KogamaPlugin.InAppBillingManager", "Purchase finished: " + result + ", purchase: " + purchase);
        Log.i("KogamaPlugin.InAppBillingManager","TEST");

        // if we were disposed of in the meantime, or the user cancelled, quit.
        if (manager.mHelper == null || result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED) {
            // The dialog must be closed on these early exits because no consume step follows to
            // close it.
            manager.RemoveProgressDialog();
            return;
        }

        if(result.isSuccess()){
            manager.consumePurchase(purchase);
        }
        else {
            Log.e("KogamaPlugin.InAppBillingManager", "Failed to execute purchase " + result.getMessage());
            manager.alert(result.getMessage());
            manager.RemoveProgressDialog();
        }
    }
}
