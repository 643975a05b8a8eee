package com.alreren.kogamaplugin.paymentutil;

import java.util.List;

class ConsumeFinishedNotifier implements Runnable {
	final ConsumeTask task;
	final List results;
	ConsumeFinishedNotifier(ConsumeTask task, List results) {
		this.task = task;
		this.results = results;
	}
	public void run() {
		// Only the first purchase and result are reported, so both lists must be non-empty.
		task.listener.onConsumeFinished((Purchase) task.purchases.get(0), (IabResult) results.get(0));
	}
}
