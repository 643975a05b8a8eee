/*
 * Bridges Android's bind callbacks to IabHelper: on connect, the binder and the setup listener go
 * to the helper, which checks billing support and reports to that listener; on disconnect the
 * helper's service is cleared, so checkSetupDone refuses later operations.
 */
package com.alreren.kogamaplugin.paymentutil;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Finishes the helper's setup once the store's billing service is bound.
 */
class BillingServiceConnection implements ServiceConnection {
	final IabHelper helper;
	final IabHelper.OnIabSetupFinishedListener listener;

	BillingServiceConnection(IabHelper helper, IabHelper.OnIabSetupFinishedListener listener) {
		this.helper = helper;
		this.listener = listener;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		helper.onServiceConnected(service, listener);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		helper.mService = null;
	}
}
