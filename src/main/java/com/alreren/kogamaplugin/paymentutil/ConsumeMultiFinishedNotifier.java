package com.alreren.kogamaplugin.paymentutil;

import java.util.List;

class ConsumeMultiFinishedNotifier implements Runnable {
	final ConsumeTask task;
	final List results;
	ConsumeMultiFinishedNotifier(ConsumeTask task, List results) {
		this.task = task;
		this.results = results;
	}
	public void run() {
		// results is index-aligned with task.purchases, one entry per purchase.
		task.multiListener.onConsumeMultiFinished(task.purchases, results);
	}
}
