package com.alreren.kogamaplugin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alreren.kogamaplugin.paymentutil.IabHelper;
import com.alreren.kogamaplugin.paymentutil.Purchase;
import com.alreren.kogamaplugin.paymentutil.UserState;
import com.alreren.kogamaplugin.paymentutil.UserStateFetch;
import com.alreren.kogamaplugin.simpleui.KogamaProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The InAppBillingManager is bound to a KogamaWebViewActivity so that upon a purchase any user
 * alert will be shown relative to the KogamaWebViewActivity.
 */
public class InAppBillingManager implements UserStateFetch.IContinuePurchaseFlow {

	/**
	 * Static and fixed, so every log line and toast from this class carries the same tag.
	 */
	private static final String TAG = "KogamaPlugin.InAppBillingManager";

	IabHelper mHelper = null; // disposed in destroy()

	private KogamaWebViewActivity kogamaWebViewActivity = null;

	private KogamaProgressDialog kogamaProgressDialog = null;

	/** Listener that's called when we finish querying the items and subscriptions we own */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new InventoryQueryListener(this);

	/** Callback for when a purchase is finished */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new PurchaseFinishedListener(this);

	IabHelper.OnConsumeKogamaFinishedListener mConsumeKogamaFinishedListener = new KogamaConsumeListener(this);

	IabHelper.OnConsumeKogamaMultiFinishedListener mConsumeMultiKogamaFinishedListener = new KogamaMultiConsumeListener(this);

	IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new MultiConsumeListener(this);

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new ConsumeFinishedListener(this);

	/**
	 * Creates the manager for the given KogamaWebViewActivity and starts the billing helper setup.
	 */
	public InAppBillingManager(KogamaWebViewActivity callingActivity) {
		kogamaWebViewActivity = callingActivity;
		// Create the helper, passing it our context and the public key to verify signatures with
		String base64EncodedPublicKey = KogamaPluginData.getPublicKey(callingActivity.getPackageName());

		mHelper = new IabHelper(callingActivity, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set this to false).
		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "Starting setup.");
		mHelper.startSetup(new BillingSetupListener(this));
	}

	/**
	 * Removes any dialog already shown first, so at most one progress dialog is held and a second
	 * launch does not leave the first on screen.
	 */
	private void AddProgressDialog() {
		RemoveProgressDialog();
		kogamaProgressDialog = new KogamaProgressDialog(kogamaWebViewActivity);
	}

	private void DisposeHelper() {
		Log.d(TAG, "Destroying helper.");
		try {
			if (mHelper != null) {
				mHelper.dispose();
				// Nulled so a second destroy() skips dispose, and handleActivityResult returns
				// false once the helper is gone.
				mHelper = null;
			}
		}
		catch (Exception e) {
			Log.e(TAG, "Exception in dispose helper.", e);
		}
	}

	public final void onClick(DialogInterface dialog, int which) {
	}

	final void HandlePurchaseSuccess(Purchase purchase) {
		Log.d(TAG, "Consumption successful. Provisioning.");
		// Toasts are skipped while the activity is finishing; the profile page is still loaded.
		if (!kogamaWebViewActivity.isFinishing()) {
			Toast.makeText(kogamaWebViewActivity, "Purchase successful!", Toast.LENGTH_SHORT).show();
		}

		String payload = purchase.getDeveloperPayload();

		Integer profileId = Utils.getProfileIdFromPayLoad(payload);

		// With a payload holding profile 42, this is the region URL followed by "profile/42".
		String UrlWithProfileId = KogamaPluginData.getRegionUrl(kogamaWebViewActivity.getPackageName()) + KogamaPluginData.profilePath + profileId.toString(); // hack to go "back" to the profile

		kogamaWebViewActivity.loadUrl(UrlWithProfileId);
	}

	final void RemoveProgressDialog() {
		if (kogamaProgressDialog != null) {
			kogamaProgressDialog.Remove();
			kogamaProgressDialog = null;
		}
	}

	final void alert(String message) {
		if (kogamaWebViewActivity.isFinishing()) return;
		Log.d(TAG, "Showing toast dialog: " + message);
		Toast.makeText(kogamaWebViewActivity, TAG + " " + message, Toast.LENGTH_LONG).show();
	}

	private void modalPopup(String message) {
	}

	private void consumeMultiplePurchases(List<Purchase> purchases) {
		Log.i(TAG, "consuming multiple purchases");
		Log.i(TAG, "consumeMultiplePurchases. purchases count " + purchases.size());
		String purchaseUrl = getKogamaRegionPurchaseRequestUrl();
		mHelper.consumeKogamaMulti(purchases, purchaseUrl, mConsumeMultiKogamaFinishedListener);
	}

	final void consumePurchase(Purchase purchase) {
		Log.i(TAG, "consume purchase after play store purchase");
		String purchaseUrl = getKogamaRegionPurchaseRequestUrl();
		mHelper.consumeKogama(purchase, purchaseUrl, mConsumeKogamaFinishedListener);
	}

	private String getKogamaRegionPurchaseRequestUrl() {
		return KogamaPluginData.getRegionPurchaseUrl(kogamaWebViewActivity.getPackageName());
	}

	final void handleSubscription(List<Purchase> purchases) {
		int profileId = -1;
		for (int i = 0; i < purchases.size(); i++) {
			Purchase purchase = purchases.get(i);
			if (purchase.getItemType() == IabHelper.ITEM_TYPE_SUBS) {
				// got subscription
				Log.d(TAG, "found subscription in inventory");
				// If several subscriptions are in the list, the last one's profile id wins; -1
				// stays only when none is found.
				profileId = Utils.getProfileIdFromPayLoad(purchase.getDeveloperPayload());
			}
		}
		// With no subscription, every purchase is consumed at once; otherwise consumption waits
		// for the user state fetch, which calls Execute.
		if (profileId == -1) {
			// person is not subscriber yet
			consumeMultiplePurchases(purchases);
		}
		else {
			// person already is subscriber -> reconcile subscription
			Log.d(TAG, "handleSubscription. Starting DoAsyncUserStateFetch");
			UserStateFetch.DoAsyncUserStateFetch(profileId, purchases, kogamaWebViewActivity.getApplicationContext(), this);
		}
	}

	/// Removes active or unverifiable subscriptions from the purchases and returns the list
	private List<Purchase> handleSubscriptionState(UserState userState, List<Purchase> purchases) {
		List<Integer> toBeRemoved = new ArrayList<Integer>();
		for (int i = 0; i < purchases.size(); i++) {
			Purchase purchase = purchases.get(i);
			if (purchase.getItemType() == IabHelper.ITEM_TYPE_SUBS) {
				// got subscription
				Log.d(TAG, "handleSubscriptionState: found subscription in inventory");
				// Without a user state the subscription cannot be checked, so it is dropped and
				// not consumed.
				if (userState == null) {
					Log.e(TAG, "handleSubscriptionState: userState == null");
					toBeRemoved.add(i);
				}
				else {
					Log.d(TAG, "Remember to use this to tell user no Android which subscriber id is associated with a play store subscription " + Utils.getProfileIdFromPayLoad(purchase.getDeveloperPayload()).intValue());
					// An active subscription needs no further consumption; an inactive one stays
					// in the list and is consumed again to retry the reconciliation.
					if (userState.getIsSubscriber()) {
						toBeRemoved.add(i);
						Log.d(TAG, "user state is subscriber");
						if (!kogamaWebViewActivity.isFinishing()) {
							Toast.makeText(kogamaWebViewActivity.getApplicationContext(), "Subscription is active for: " + userState.getUserName(), Toast.LENGTH_LONG).show();
						}
					}
					else {
						Log.d(TAG, "Detected failed subscription reconciliation. Reconciling again.");
					}
				}
			}
		}
		// remove from the end so earlier removals don't shift later indices
		for (int j = toBeRemoved.size() - 1; j >= 0; j--) {
			// intValue() selects List.remove(int index), not remove(Object), which would look for
			// an equal Integer element.
			purchases.remove(toBeRemoved.get(j).intValue());
		}
		// The list passed in is changed in place and returned.
		return purchases;
	}

	// user state callback after subscription check
	@Override
	public void Execute(UserState userState, List<Purchase> purchases) {

		// The user state may be null here; handleSubscriptionState then drops every subscription
		// and still consumes the rest.
		List<Purchase> allPurchases = handleSubscriptionState(userState, purchases);
		consumeMultiplePurchases(allPurchases);
	}

	public void GetSkuDetails(String skuName) {
	}

	public void LaunchPurchaseFlow(
			Activity activity,
			String skuName,
			String devPayLoad) {
		try {
			AddProgressDialog();
			// The progress dialog is shown before the store flow starts.
			mHelper.launchPurchaseFlow(activity, skuName, 0, mPurchaseFinishedListener, devPayLoad);
		}
		catch (Exception e) {
			RemoveProgressDialog();
			alert(e.getMessage());
			Log.e(TAG, e.getMessage(), e);
		}
	}

	public void LaunchSubscriptionPurchaseFlow(
			Activity activity,
			String skuName,
			String devPayLoad) {
		try {
			Log.i(TAG, "LaunchSubscriptionPurchaseFlow");
			AddProgressDialog();
			mHelper.launchSubscriptionPurchaseFlow(activity, skuName, 0, mPurchaseFinishedListener, devPayLoad);
		}
		catch (Exception e) {
			RemoveProgressDialog();
			alert(e.getMessage());
			Log.e(TAG, e.getMessage(), e);
		}
	}

	public void destroy() {
		// The helper is disposed before the dialog is removed; each step is skipped if already
		// done.
		DisposeHelper();
		RemoveProgressDialog();
	}

	public boolean handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Pass on the activity result to the helper for handling
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// Returns false after destroy(), so the caller handles the result itself.
		if (mHelper == null) return false;
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			return false;
		}
		else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
			return true;
		}
	}
}
