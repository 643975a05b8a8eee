package com.alreren.kogamaplugin.paymentutil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Wraps the details necessary for the UserStateFetch task to call back with a new UserState object.
 *
 */

public class OnUserFetchResultCallbackListener {
	private static final String TAG = "KogamaPlugin." + OnUserFetchResultCallbackListener.class.getSimpleName();

	//callback
	UserStateFetch.IContinuePurchaseFlow continuePurchaseFlow;
	List<Purchase> purchases;
	private Context context;
	
	public OnUserFetchResultCallbackListener(UserStateFetch.IContinuePurchaseFlow continuePurchaseFlow, List<Purchase> purchases, Context context){
		this.purchases = purchases;
		this.continuePurchaseFlow = continuePurchaseFlow;
		this.context = context;
	}
	
	/**
	 * This may be called from any thread. The flow always runs on the main looper, and a null
	 * userState is passed through as it is.
	 */
	public void OnUserFetchResult(UserState userState){
		//post back to the UI thread
		Handler mHandler = new Handler(Looper.getMainLooper());
		// Each call builds a new Handler bound to the main looper, not to the caller's thread.
		mHandler.post(new UserStateCallbackRunnable(this, userState));
	}
	
}
