/*
 * Runnable posted by a Kogama consume task that gives the multi-purchase listener every purchase
 * together with the matching result list.
 */
package com.alreren.kogamaplugin.paymentutil;

import java.util.List;

class ConsumeKogamaMultiFinishedNotifier implements Runnable {
	final ConsumeKogamaTask task;
	final List<IabKogamaResult> results;
	ConsumeKogamaMultiFinishedNotifier(ConsumeKogamaTask task, List<IabKogamaResult> results) {
		this.task = task;
		this.results = results;
	}
	public void run() {
		task.multiListener.onConsumeKogamaMultiFinished(task.purchases, results);
	}
}
