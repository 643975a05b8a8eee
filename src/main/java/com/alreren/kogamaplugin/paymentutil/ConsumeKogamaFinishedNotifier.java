/*
 * Runnable posted by a Kogama consume task that passes the first purchase and its server result to
 * the single-purchase listener.
 */
package com.alreren.kogamaplugin.paymentutil;

import java.util.List;

class ConsumeKogamaFinishedNotifier implements Runnable {
	final ConsumeKogamaTask task;
	final List<IabKogamaResult> results;
	ConsumeKogamaFinishedNotifier(ConsumeKogamaTask task, List<IabKogamaResult> results) {
		this.task = task;
		this.results = results;
	}
	public void run() {
		// With an empty purchase list both get(0) calls throw; otherwise results line up with
		// purchases by index.
		task.listener.onConsumeKogamaFinished(task.purchases.get(0), results.get(0));
	}
}
