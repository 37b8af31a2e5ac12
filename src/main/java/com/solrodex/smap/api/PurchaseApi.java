package com.solrodex.smap.api;

import android.content.Context;

/**
 * Registers a bought photo album with the server (purchase/album/regist/).
 */
public class PurchaseApi extends PurchaseRegistApi {
	public PurchaseApi(Context context) {
		super(context);
		path = "purchase/album/regist/";
	}

	public void registerPurchase(RegistListener listener, String productId, String signature, String purchaseData) {
		request(listener, productId, signature, purchaseData);
	}
}
