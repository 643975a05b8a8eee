/*
 * Worker Runnable that builds the user's status URL, fetches and parses the state, and passes it
 * to the callback listener. The listener receives null on any failure.
 */
package com.alreren.kogamaplugin.paymentutil;

import android.content.Context;
import android.util.Log;

import com.alreren.kogamaplugin.KogamaPluginData;

import java.text.MessageFormat;

final class UserStateFetchTask implements Runnable {
	final Context context;
	final int userId;
	final OnUserFetchResultCallbackListener listener;
	
	UserStateFetchTask(Context context, int userId, OnUserFetchResultCallbackListener listener) {
		this.context = context;
		this.userId = userId;
		this.listener = listener;
	}
	public void run() {
		try {
			// Integer.toString keeps the id without grouping; an int argument would be formatted
			// by MessageFormat's number formatting, for example 12345 as "12,345".
			String url = MessageFormat.format(KogamaPluginData.getUserStatusUrl(context.getPackageName()), Integer.toString(userId));

			UserState state = UserStateFetch.getUserState(url);
			listener.OnUserFetchResult(state);
		}
		catch (Exception ex) {
			Log.e("KogamaPlugin.UserStateFetch", ex.getMessage(), ex);
			// Reports null so the purchase flow still continues after network, JSON or URL errors.
			listener.OnUserFetchResult(null);
		}
	}
}
