package com.alreren.kogamaplugin.paymentutil;

/**
 * Runnable posted by an inventory query task that hands the result and the inventory to the task's
 * listener on the Handler's thread.
 */
class InventoryFinishedNotifier implements Runnable {
	final QueryInventoryTask owner;
	final IabResult result;
	final Inventory inventory;
	InventoryFinishedNotifier(QueryInventoryTask owner, IabResult result, Inventory inventory) {
		this.owner = owner;
		this.result = result;
		this.inventory = inventory;
	}
	public void run() {
		// The inventory is null when the query threw an IabException.
		owner.listener.onQueryInventoryFinished(result, inventory);
	}
}
