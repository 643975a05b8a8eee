package com.alreren.kogamaplugin.paymentutil;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Worker Runnable that consumes each purchase through the helper and records one result per
 * purchase in order. Afterwards it ends the helper's async state and posts single and multi
 * notifiers to the Handler for the listeners that are set and not disposed.
 */
class ConsumeTask implements Runnable {
	final IabHelper helper;
	final List<Purchase> purchases;
	final IabHelper.OnConsumeFinishedListener listener;
	final Handler handler;
	final IabHelper.OnConsumeMultiFinishedListener multiListener;
	
	ConsumeTask(IabHelper helper, List<Purchase> purchases,
			IabHelper.OnConsumeFinishedListener listener, Handler handler, IabHelper.OnConsumeMultiFinishedListener multiListener) {
		this.helper = helper;
		this.purchases = purchases;
		this.listener = listener;
		this.handler = handler;
		this.multiListener = multiListener;
	}
	public void run() {
		List<IabResult> results = new ArrayList<IabResult>();
		for (Purchase purchase: purchases) {
			try {
				helper.consume(purchase);
				// Code 0 marks success; the message includes the SKU, for example "Successful
				// consume of sku gold".
				results.add(new IabResult(0, "Successful consume of sku " + purchase.getSku()));
			}
			catch (IabException ex) {
				// Only IabException is caught; its result takes this purchase's slot, and any
				// other exception escapes the loop before the callbacks are posted.
				results.add(ex.getResult());
			}
		}
		helper.flagEndAsync();
		if (!helper.mDisposed && listener != null) {
			handler.post(new ConsumeFinishedNotifier(this, results));
		}
		if (!helper.mDisposed && multiListener != null) {
			handler.post(new ConsumeMultiFinishedNotifier(this, results));
		}
	}
}
