/*
 * Worker Runnable that sends each purchase to the helper's Kogama consume call with the purchase
 * URL and collects one result per purchase in order. It then ends the helper's async state and
 * posts notifiers to the Handler for whichever listeners are set. Both notifiers may run, and they
 * share the same results list.
 */
package com.alreren.kogamaplugin.paymentutil;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

class ConsumeKogamaTask implements Runnable {
	final IabHelper helper;
	final List<Purchase> purchases;
	final String purchaseUrl;
	final IabHelper.OnConsumeKogamaFinishedListener listener;
	final Handler handler;
	final IabHelper.OnConsumeKogamaMultiFinishedListener multiListener;
	
	ConsumeKogamaTask(IabHelper helper, List<Purchase> purchases, String purchaseUrl,
			IabHelper.OnConsumeKogamaFinishedListener listener, Handler handler, IabHelper.OnConsumeKogamaMultiFinishedListener multiListener) {
		this.helper = helper;
		this.purchases = purchases;
		this.purchaseUrl = purchaseUrl;
		this.listener = listener;
		this.handler = handler;
		this.multiListener = multiListener;
	}
	public void run() {
		List<IabKogamaResult> results = new ArrayList<IabKogamaResult>();
		for (Purchase purchase: purchases) {
			try {
				results.add(helper.consumeKoGaMaExecute(purchase, purchaseUrl));
			}
			catch (Exception ex) {
				// Any failure becomes a result with code -1 and the exception message, so the list
				// keeps one entry per purchase and the loop goes on.
				results.add(new IabKogamaResult(-1, ex.getMessage()));
			}
		}
		// Runs before any notifier is posted and even when the helper is disposed.
		helper.flagEndAsync();
		// The disposed flag is read at this point only; a null listener or a disposed helper skips
		// the callback.
		if (!helper.mDisposed && listener != null) {
			handler.post(new ConsumeKogamaFinishedNotifier(this, results));
		}
		if (!helper.mDisposed && multiListener != null) {
			handler.post(new ConsumeKogamaMultiFinishedNotifier(this, results));
		}
	}
}
