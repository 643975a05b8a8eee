/*
 * Binds as the billing service for the store's bind intent under Robolectric and answers from an
 * in-memory map of owned purchases that only addOwnedPurchase fills; unlike the store, its
 * purchase screen never completes a purchase.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Play Store's billing service, bound by the app under Robolectric. It answers
 * unpaid: billing is supported, nothing is owned, and the purchase screen never pays. Only a
 * test's own addOwnedPurchase makes the user own something.
 */
public class InAppBillingServiceStandIn extends IInAppBillingService.Stub {
    private static final int ITEM_NOT_OWNED = 8;

    private final Application application;
    /** item type to purchase data, each with its signature */
    private final Map<String, Map<String, String>> owned = new HashMap<>();

    private InAppBillingServiceStandIn(Application application) {
        this.application = application;
    }

    /** Makes the service the one the app binds with the store's billing intent. */
    public static InAppBillingServiceStandIn register(Application application) {
        InAppBillingServiceStandIn service = new InAppBillingServiceStandIn(application);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", InAppBillingServiceStandIn.class.getName()), service);
        return service;
    }

    public synchronized void addOwnedPurchase(String itemType, String purchaseData, String signature) {
        owned.computeIfAbsent(itemType, type -> new HashMap<>()).put(purchaseData, signature);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion == 3 ? 0 : 3;
    }

    /**
     * Unlike the store's service, this ignores the continuation token and package name, returns
     * every owned purchase of the type in one page, and puts neither an item list nor a
     * continuation token in the bundle.
     */
    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Map<String, String> purchases = owned.getOrDefault(type, new HashMap<>());
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(purchases.keySet()));
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(purchases.values()));
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent screen = new Intent(application, PurchaseScreen.class).putExtra("sku", sku).putExtra("type", type).putExtra("payload", developerPayload);
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(application, 0, screen, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map<String, String> purchases : owned.values()) {
            for (String purchaseData : purchases.keySet()) {
                if (purchaseToken.equals(tokenOf(purchaseData))) {
                    purchases.remove(purchaseData);
                    return 0;
                }
            }
        }
        return ITEM_NOT_OWNED;
    }

    private static String tokenOf(String purchaseData) {
        try {
            return new JSONObject(purchaseData).optString("purchaseToken");
        } catch (JSONException e) {
            return null;
        }
    }

    /** The store's purchase screen: the user never pays, so it answers with a cancel. */
    public static class PurchaseScreen extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
