/*
 * Runnable posted to the main looper that hands the fetched user state and the stored purchases to
 * the purchase-flow callback.
 */
package com.alreren.kogamaplugin.paymentutil;

import android.util.Log;

class UserStateCallbackRunnable implements Runnable {
	final OnUserFetchResultCallbackListener listener; 
	final UserState state;
	
	UserStateCallbackRunnable(OnUserFetchResultCallbackListener listener, UserState state) {
		this.listener = listener;
		this.state = state;
	}
	public void run() {
		//handles unexpected exception when calling listener
		try {
			// The state is null when the fetch failed, so the callback must handle null.
			listener.continuePurchaseFlow.Execute(state,listener.purchases);
		}
		catch (Exception ex) {
			// Exceptions are logged and not rethrown, so a failing callback does not propagate out
			// of the Handler's message handling.
			Log.e("KogamaPlugin.OnUserFetchResultCallbackListener", "Unexpected exception", ex);
		}

	}
}
