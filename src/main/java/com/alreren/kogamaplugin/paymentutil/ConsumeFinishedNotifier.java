/*
 * Runnable posted to a task's Handler that reports the first purchase and its consume result to
 * the single-purchase listener.
 */
package com.alreren.kogamaplugin.paymentutil;

import java.util.List;

class ConsumeFinishedNotifier implements Runnable {
	final ConsumeTask task;
	final List<IabResult> results;
	ConsumeFinishedNotifier(ConsumeTask task, List<IabResult> results) {
		this.task = task;
		this.results = results;
	}
	public void run() {
		// Needs a non-empty purchase list, because results are added in purchase order and index 0
		// pairs the two.
		task.listener.onConsumeFinished(task.purchases.get(0), results.get(0));
	}
}
