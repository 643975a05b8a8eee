package com.alreren.kogamaplugin.paymentutil;

import java.util.List;

class ConsumeKogamaFinishedNotifier implements Runnable {
	final ConsumeKogamaTask task;
	final List results;
	ConsumeKogamaFinishedNotifier(ConsumeKogamaTask task, List results) {
		this.task = task;
		this.results = results;
	}
	public void run() {
		// Only the first purchase and result are reported, so both lists must be non-empty.
		task.listener.onConsumeKogamaFinished((Purchase) task.purchases.get(0), (IabKogamaResult) results.get(0));
	}
}
