package com.alreren.kogamaplugin.paymentutil;

import android.content.Context;
import android.util.Log;

import com.alreren.kogamaplugin.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Auxiliary class for fetching the user state from external user account storage.
 *
 */

public class UserStateFetch {
	
	private static final String TAG = "KogamaPlugin." + UserStateFetch.class.getSimpleName();
	
	/**
	 * Both timeouts are 3000 ms, so a stalled server fails the fetch after about 3 s to connect
	 * plus 3 s per blocking read.
	 */
	private static final int readTimeoutMilliseconds = 3000;
	private static final int connectTimeoutMilliseconds = 3000;

	/** Asynchronously fetches the user's state and hands it, together with the purchases, to the given purchase flow
	* @param activityContext 
	* @param userId the userId associated with the purchase(s)
	* @param purchases all purchases made */
	public static void DoAsyncUserStateFetch(int userId, List<Purchase> purchases, Context activityContext, IContinuePurchaseFlow continuePurchaseFlow) {
		//setup callback
		OnUserFetchResultCallbackListener userFetchResult = new OnUserFetchResultCallbackListener(continuePurchaseFlow, purchases, activityContext);
			
		//fetch the user state async
		Thread t = new Thread(new UserStateFetchTask(activityContext, userId, userFetchResult));
		// This returns at once. The flow later runs on the main thread and receives null if the
		// fetch failed.
		t.start();
		
		//the callback method will be invoked when this thread finishes
	}
	
	/** Executes a blocking request to retrieve the current user state from the given URL */
	static UserState getUserState(String urlString) throws IOException, JSONException {
		URL url;			
	 
		url = new URL(urlString);
		URLConnection conn = url.openConnection();
		conn.setRequestProperty("Accept-Charset", "UTF-8");
		conn.setConnectTimeout(connectTimeoutMilliseconds);
		conn.setReadTimeout(readTimeoutMilliseconds);
			
		// The connection is made here, so timeouts and IOExceptions surface on this call.
		InputStream response = conn.getInputStream();
		Log.i(TAG, "response == null " + (response == null));
		Log.i(TAG, "response string" + response.toString());
				
		// The whole body is read as text. Malformed JSON or missing fields throw JSONException to
		// the caller.
		JSONObject jsonstate = new JSONObject(Utils.convertStreamToString(response));
		return new UserState(jsonstate);
	}
	
	public interface IContinuePurchaseFlow {
		public void Execute(UserState userState, List<Purchase> purchases);
	}
}
