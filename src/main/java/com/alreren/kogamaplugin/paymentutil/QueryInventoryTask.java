/*
 * Worker Runnable that queries the helper's inventory, optionally with SKU details and extra SKUs.
 * It then ends the helper's async state and posts the outcome to the Handler. The outcome is
 * either a success result with the inventory, or the exception's result with a null inventory.
 */
package com.alreren.kogamaplugin.paymentutil;

import android.os.Handler;

import java.util.List;

/**
 * Fetches inventory information for the Kogama store.
 *
 */
class QueryInventoryTask implements Runnable {
	final IabHelper helper;
	final boolean querySkuDetails;
	final List<String> moreSkus;
	final IabHelper.QueryInventoryFinishedListener listener;
	final Handler handler;
	QueryInventoryTask(IabHelper helper, boolean querySkuDetails, List<String> moreSkus, IabHelper.QueryInventoryFinishedListener listener, Handler handler) {
		this.helper = helper;
		this.querySkuDetails = querySkuDetails;
		this.moreSkus = moreSkus;
		this.listener = listener;
		this.handler = handler;
	}
	public void run() {
		// Starts as success, code 0; it is replaced only if the query throws IabException.
		IabResult result = new IabResult(0, "Inventory refresh successful.");
		Inventory inv = null;
		try {
			inv = helper.queryInventory(querySkuDetails, moreSkus);
		}
		catch (IabException ex) {
	        result = ex.getResult();
	    }

	    // Runs whether the query succeeded or failed, and before the listener is notified.
	    helper.flagEndAsync();

		// If the helper was disposed or no listener is set, nothing is posted and the result is
		// dropped.
		if (!helper.mDisposed && listener != null) {
		    handler.post(new InventoryFinishedNotifier(this, result, inv));
		}
	}
}
