/*
 * Holds one store purchase with its raw JSON and signature kept exactly as received, since
 * signature checks and the payment server need those bytes, and parses the sku, developer payload
 * and purchase token once in the constructor. Only malformed JSON throws; missing fields become
 * empty strings through optString, so {"productId":"gold"} gives the token "".
 */
package com.alreren.kogamaplugin.paymentutil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: its JSON purchase data and the signature over that data.
 */
public class Purchase {
	final String mItemType;
	final String mOriginalJson;
	final String mSignature;
	final String mSku;
	final String mDeveloperPayload;
	final String mToken;

	public Purchase(String itemType, String purchaseJson, String signature) throws JSONException {
		mItemType = itemType;
		mOriginalJson = purchaseJson;
		mSignature = signature;
		JSONObject o = new JSONObject(purchaseJson);
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
	}

	public String getItemType() { return mItemType; }
	public String getSku() { return mSku; }
	public String getDeveloperPayload() { return mDeveloperPayload; }
	public String getToken() { return mToken; }
	public String getOriginalJson() { return mOriginalJson; }
	public String getSignature() { return mSignature; }

	@Override
	public String toString() {
		return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
	}
}
