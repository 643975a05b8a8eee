/*
 * Handles the result of the asynchronous inventory query. It stops if the manager's helper has
 * been cleared and shows an alert with the message on failure. Otherwise it copies every purchase
 * the inventory holds into a list and passes that list to the manager's subscription handling.
 */
package com.alreren.kogamaplugin;

import android.util.Log;

import com.alreren.kogamaplugin.paymentutil.IabHelper;
import com.alreren.kogamaplugin.paymentutil.IabResult;
import com.alreren.kogamaplugin.paymentutil.Inventory;
import com.alreren.kogamaplugin.paymentutil.Purchase;

import java.util.ArrayList;
import java.util.List;

class InventoryQueryListener implements IabHelper.QueryInventoryFinishedListener {
    final InAppBillingManager manager;

    InventoryQueryListener(InAppBillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        Log.d("KogamaPlugin.InAppBillingManager", "Query inventory finished.");

        // Have we been disposed of in the meantime? If so, quit.
        if (manager.mHelper == null) return;

        // Is it a failure?
        if (result.isFailure()) {
            Log.e("KogamaPlugin.InAppBillingManager", "Failed to query inventory: " + result);
            manager.alert(result.getMessage());

            return;
        }

        Log.d("KogamaPlugin.InAppBillingManager", "Query inventory was successful.");
        Log.d("KogamaPlugin.InAppBillingManager", "Inventory " + inventory);

        // Copies the values of the inventory's purchase map, so the list follows the map's
        // iteration order.
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : inventory.mPurchaseMap.values()) {
            purchases.add(purchase);
        }

        // An empty inventory ends here, so subscription handling always receives at least one
        // purchase.
        if (purchases.size() == 0) return;

        manager.handleSubscription(purchases);
    }
}
