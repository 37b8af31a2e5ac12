/*
 * Keeps the raw purchase JSON and its signature, and parses the JSON once in the constructor,
 * which throws JSONException on malformed data. The product id and the token are read from the
 * parsed object and come back as empty strings when missing.
 */
package com.solrodex.smap.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: its JSON (productId, purchaseToken) and signature.
 */
public class PurchaseItem {
	private final String data;
	private final String signature;
	private final JSONObject json;

	public PurchaseItem(String itemType, String data, String signature) throws JSONException {
		this.data = data;
		this.signature = signature;
		// Parsing here makes a bad purchase string fail when the object is built, before any
		// getter runs.
		this.json = new JSONObject(data);
	}

	public String getSku() {
		return json.optString("productId");
	}

	public String getToken() {
		return json.optString("purchaseToken");
	}

	public String getData() {
		return data;
	}

	public String getPurchaseData() {
		return data;
	}

	public String getSignature() {
		return signature;
	}
}
