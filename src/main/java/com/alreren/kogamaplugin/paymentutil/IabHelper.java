/*
 * Setup binds the Play Store's billing service; BillingServiceConnection then calls
 * onServiceConnected, which stores mService only once in-app billing v3 is supported. Store
 * operations first check mService, and async ones claim the single mAsyncOperation slot before
 * their work starts on a new thread that reports through a main-looper handler. The purchase flow
 * is the exception: it runs on the caller's thread and keeps the slot until handleActivityResult
 * or an early failure releases it. Consuming is split between the store, by purchase token, and
 * the game's payment server, which gets the raw purchase JSON and signature over HTTP POST.
 */
package com.alreren.kogamaplugin.paymentutil;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.alreren.kogamaplugin.Utils;
import com.android.vending.billing.IInAppBillingService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the Play Store's billing service (version 3) and to the game's payment server. Every
 * purchase from the store is verified against the package's public key before it is handed on.
 * One async operation runs at a time; its listener is called on the main thread.
 */
public class IabHelper {
	private static final String TAG = "KogamaPlugin.IabHelper";

	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";

	private static final int API_VERSION = 3;
	/**
	 * Both timeouts apply only to the payment server connection: a server that won't connect, or
	 * stalls on a read, fails with an IOException after 3 seconds.
	 */
	private static final int connectTimeoutMilliseconds = 3000;
	private static final int readTimeoutMilliseconds = 3000;

	// The helper's own response codes, beside the store's (0 is success).
	static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	/**
	 * These codes are negative so they stand apart from the store's own response codes.
	 */
	static final int IABHELPER_BAD_RESPONSE = -1002;
	static final int IABHELPER_VERIFICATION_FAILED = -1003;
	static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	/**
	 * Gates only logDebug; Log.e calls are made regardless.
	 */
	boolean mDebugLog = false;
	/**
	 * Set by dispose; a service connection that arrives afterwards is ignored.
	 */
	boolean mDisposed = false;
	/**
	 * Null before setup succeeds, after a failed setup and after a disconnect; package-visible so
	 * BillingServiceConnection can clear it.
	 */
	IInAppBillingService mService;

	/**
	 * The application context is kept instead of the given one, so the helper holds no activity.
	 */
	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Set only when bindService succeeded, so dispose unbinds only a real binding.
	 */
	private BillingServiceConnection mServiceConn;
	/**
	 * Name of the async operation in progress, null when idle; read and written only in the
	 * synchronized flag methods.
	 */
	private String mAsyncOperation;

	/**
	 * Purchase flow state: set just before the store's intent starts and read by
	 * handleActivityResult to match and finish that flow.
	 */
	private int mRequestCode;
	private String mPurchasingItemType;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	private void logDebug(String msg) {
		if (mDebugLog) Log.d(TAG, msg);
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		BillingServiceConnection connection = new BillingServiceConnection(this, listener);
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// The explicit package makes the bind intent reach only the Play Store app.
		serviceIntent.setPackage("com.android.vending");
		// If binding fails, the listener is called at once on the caller's thread with response 3,
		// and onServiceConnected never runs.
		if (mContext.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
			mServiceConn = connection;
		}
		else {
			listener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
		}
	}

	void onServiceConnected(IBinder binder, OnIabSetupFinishedListener listener) {
		// A connection after dispose ends here without calling the listener.
		if (mDisposed) return;
		logDebug("Billing service connected.");
		IInAppBillingService service = IInAppBillingService.Stub.asInterface(binder);
		try {
			// Only the in-app item type is checked here; subscription support is not queried.
			int response = service.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
			if (response != 0) {
				listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
				return;
			}
		}
		catch (RemoteException e) {
			listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
			return;
		}
		// Assigned only after the support check passes, so any failure above leaves checkSetupDone
		// throwing.
		mService = service;
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	public void dispose() {
		logDebug("Disposing.");
		// The flag is set before unbinding so that a connection still in flight is ignored.
		mDisposed = true;
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
			mServiceConn = null;
		}
		// With the listener gone, handleActivityResult returns false for a store result that
		// arrives after dispose.
		mPurchaseListener = null;
	}

	private void checkSetupDone(String operation) {
		// Misuse throws instead of reporting through a listener.
		if (mService == null) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	/**
	 * Synchronized so two threads can't both find the slot empty; a busy slot throws instead of
	 * queueing.
	 */
	private synchronized void flagStartAsync(String operation) {
		if (mAsyncOperation != null) {
			throw new IllegalStateException("Can't start async operation (" + operation
					+ ") because another async operation (" + mAsyncOperation + ") is in progress.");
		}
		mAsyncOperation = operation;
		logDebug("Starting async operation: " + operation);
	}

	/**
	 * Clears the slot whatever it held; when idle it only logs a null name.
	 */
	public synchronized void flagEndAsync() {
		logDebug("Ending async operation: " + mAsyncOperation);
		mAsyncOperation = null;
	}

	private void runAsync(String operation, Runnable task) {
		// The slot is claimed on the caller's thread before the worker starts, so a second call
		// fails at once.
		flagStartAsync(operation);
		new Thread(task).start();
	}

	private static Handler mainHandler() {
		// A handler on the main looper, so results are posted to the main thread whatever thread
		// asked.
		return new Handler(Looper.getMainLooper());
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		checkSetupDone("queryInventory");
		runAsync("refresh inventory", new QueryInventoryTask(this, false, null, listener, mainHandler()));
	}

	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
		checkSetupDone("queryInventory");
		Inventory inventory = new Inventory();
		queryPurchases(inventory, ITEM_TYPE_INAPP);
		// Both types go into one map keyed by sku; because put overwrites, a sku owned as both
		// in-app and subscription keeps the subscription entry.
		queryPurchases(inventory, ITEM_TYPE_SUBS);
		return inventory;
	}

	private void queryPurchases(Inventory inventory, String itemType) throws IabException {
		try {
			Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, null);
			int response = owned.getInt("RESPONSE_CODE");
			if (response != 0) {
				throw new IabException(response, "Error refreshing inventory (querying owned items).");
			}
			ArrayList<String> purchaseData = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// The two lists are parallel by index; one purchase that fails verification or parsing
			// throws and aborts the whole query.
			for (int i = 0; i < purchaseData.size(); i++) {
				Purchase purchase = verifiedPurchase(itemType, purchaseData.get(i), signatures.get(i));
				inventory.mPurchaseMap.put(purchase.getSku(), purchase);
			}
		}
		catch (RemoteException e) {
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
		}
	}

	/** Refuses purchase data whose signature does not verify with the package's public key. */
	private Purchase verifiedPurchase(String itemType, String purchaseData, String signature) throws IabException {
		// Verification comes before parsing, so a forged entry gives -1003 and a validly signed
		// but malformed one gives -1002.
		if (!verify(purchaseData, signature)) {
			throw new IabException(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
		}
		try {
			return new Purchase(itemType, purchaseData, signature);
		}
		catch (JSONException e) {
			throw new IabException(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.", e);
		}
	}

	private boolean verify(String purchaseData, String signature) {
		try {
			// The key is rebuilt from the base64 X.509 form on each call; any exception, such as
			// bad base64 or a null signature, is logged and yields false.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The signature covers the bytes exactly as received, so the original JSON string must
			// be verified, not a re-serialized copy.
			sig.update(purchaseData.getBytes(StandardCharsets.UTF_8));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch (Exception e) {
			Log.e(TAG, "Signature verification failed.", e);
			return false;
		}
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String developerPayload) {
		launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, developerPayload);
	}

	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String developerPayload) {
		launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, developerPayload);
	}

	private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode, OnIabPurchaseFinishedListener listener, String developerPayload) {
		// A missing setup or a busy slot throws before any listener call; after the slot is
		// claimed, each failure path releases it and reports a null purchase.
		checkSetupDone("launchPurchaseFlow");
		flagStartAsync("launchPurchaseFlow");
		try {
			logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, developerPayload);
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response != 0) {
				// The slot is freed before the listener runs, so the listener may start another
				// operation.
				flagEndAsync();
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			mPurchasingItemType = itemType;
			// The store's answer comes back through act's onActivityResult, which must hand it to
			// handleActivityResult to end the flow.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		}
		catch (Exception e) {
			Log.e(TAG, "Failed to start the purchase flow for " + sku, e);
			flagEndAsync();
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		}
	}

	/**
	 * Takes the store's answer to the purchase flow. Returns false for a result that isn't one.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// mPurchaseListener is null outside a flow, so a second result with the same request code
		// after the flow ended returns false.
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		// Listener and slot are cleared before any branch, so each outcome ends the flow exactly
		// once.
		flagEndAsync();

		if (resultCode == Activity.RESULT_CANCELED) {
			logDebug("Purchase canceled.");
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
			return true;
		}
		// A null intent counts as -1002; an intent without RESPONSE_CODE counts as 0.
		int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", 0);
		if (resultCode != Activity.RESULT_OK || response != 0) {
			listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
			return true;
		}
		try {
			// The item type comes from the flow's own record.
			Purchase purchase = verifiedPurchase(mPurchasingItemType,
					data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
			listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
		}
		catch (IabException e) {
			// The verification or parse failure's result goes to the listener with no purchase.
			listener.onIabPurchaseFinished(e.getResult(), null);
		}
		return true;
	}

	/** Consumes the purchase at the store, by its purchase token. */
	public void consume(Purchase purchase) throws IabException {
		try {
			// A blocking remote call on the caller's thread.
			int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
			if (response != 0) {
				throw new IabException(response, "Error consuming sku " + purchase.getSku());
			}
			logDebug("Successfully consumed sku: " + purchase.getSku());
		}
		catch (RemoteException e) {
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + purchase.getSku(), e);
		}
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		checkSetupDone("consume");
		// The single and multi listener slots are exclusive; the unused one is passed as null.
		runAsync("consume", new ConsumeTask(this, Collections.singletonList(purchase), listener, mainHandler(), null));
	}

	public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
		checkSetupDone("consume");
		runAsync("consume", new ConsumeTask(this, purchases, null, mainHandler(), listener));
	}

	public void consumeKogama(Purchase purchase, String purchaseUrl, OnConsumeKogamaFinishedListener listener) {
		runAsync("consumeKogama", new ConsumeKogamaTask(this, Collections.singletonList(purchase), purchaseUrl, listener, mainHandler(), null));
	}

	public void consumeKogamaMulti(List<Purchase> purchases, String purchaseUrl, OnConsumeKogamaMultiFinishedListener listener) {
		runAsync("consumeKogama", new ConsumeKogamaTask(this, purchases, purchaseUrl, null, mainHandler(), listener));
	}

	/**
	 * Hands the purchase and its signature to the game's payment server, which checks and credits
	 * it. Blocking; the result carries the HTTP status and the response body.
	 */
	IabKogamaResult consumeKoGaMaExecute(Purchase purchase, String purchaseUrl) throws IOException, JSONException {
		JSONObject body = new JSONObject();
		// purchaseData is sent as a string holding the raw JSON, not as a nested object, so the
		// server can check the signature over the same bytes:
		// {"purchaseData":"{\"productId\":\"gold\",...}","signature":"..."}.
		body.put("purchaseData", purchase.getOriginalJson());
		body.put("signature", purchase.getSignature());

		HttpURLConnection conn = (HttpURLConnection) new URL(purchaseUrl).openConnection();
		conn.setConnectTimeout(connectTimeoutMilliseconds);
		conn.setReadTimeout(readTimeoutMilliseconds);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		// Closing the stream sends the body before the status is read.
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// Blocks until the server answers, bounded by the read timeout.
		int status = conn.getResponseCode();
		// Statuses of 400 and above are read from the error stream, which can be null; then the
		// message is empty, so a 500 with no body gives (500, "").
		InputStream response = status < 400 ? conn.getInputStream() : conn.getErrorStream();
		String message = response == null ? "" : Utils.convertStreamToString(response);
		logDebug("Payment server answered " + status + ": " + message);
		return new IabKogamaResult(status, message);
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	public interface OnConsumeKogamaFinishedListener {
		void onConsumeKogamaFinished(Purchase purchase, IabKogamaResult result);
	}

	public interface OnConsumeKogamaMultiFinishedListener {
		void onConsumeKogamaMultiFinished(List<Purchase> purchases, List<IabKogamaResult> results);
	}
}
