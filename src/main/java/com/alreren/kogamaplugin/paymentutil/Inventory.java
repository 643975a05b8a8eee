package com.alreren.kogamaplugin.paymentutil;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by sku, of both item types.
 */
public class Inventory {
	public final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();
}
