/*
 * Runnable posted by a consume task that gives the multi-purchase listener every purchase and the
 * matching per-purchase results.
 */
package com.alreren.kogamaplugin.paymentutil;

import java.util.List;

class ConsumeMultiFinishedNotifier implements Runnable {
	final ConsumeTask task;
	final List<IabResult> results;
	ConsumeMultiFinishedNotifier(ConsumeTask task, List<IabResult> results) {
		this.task = task;
		this.results = results;
	}
	public void run() {
		task.multiListener.onConsumeMultiFinished(task.purchases, results);
	}
}
