/*
 * Builds a form of the app identifier, this player's owner id as authCode, the product id, the
 * signature and the purchase data. It posts the form through SgpHttpClient to the API URL plus
 * path, and a PurchaseRegistrationHandler made from this object and the product id receives the
 * answer. path is package-visible so that a subclass can change it before request is called.
 * register only forwards the sale to the app's ad manager.
 */
package com.solrodex.smap.api;

import android.content.Context;

import com.solrodex.sgp.SgpApplication;
import com.solrodex.sgp.SgpConfig;
import com.solrodex.sgp.SgpHttpClient;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registers a bought episode with the server (purchase/scenario/regist/); the answer reaches the
 * listener through PurchaseRegistrationHandler.
 */
public class PurchaseRegistApi {
	static final String TAG = "PurchaseRegistApi";

	public interface RegistListener {
		void onRegistFinished(boolean result, String productId);
	}

	final Context context;
	final SgpConfig sgpSettings;
	/**
	 * Each request call sets this, so it holds the listener of the latest request.
	 */
	RegistListener callback;
	String path = "purchase/scenario/regist/";

	public PurchaseRegistApi(Context context) {
		this.context = context;
		this.sgpSettings = SgpConfig.getInstance(context);
	}

	public void request(RegistListener listener, String productId, String signature, String purchaseData) {
		callback = listener;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("identifier", sgpSettings.getIdentifier()));
		params.add(new BasicNameValuePair("authCode", SgpApplication.getInstance(context).getOwnerId()));
		params.add(new BasicNameValuePair("productId", productId));
		params.add(new BasicNameValuePair("signature", signature));
		params.add(new BasicNameValuePair("purchaseData", purchaseData));
		// The product id is given to the handler directly, so the handler does not have to read it
		// back from the answer.
		new SgpHttpClient(context).postRequest(new PurchaseRegistrationHandler(this, productId), sgpSettings.getApiUrl() + path, params);
	}

	/** Reports the sale to the event tracker. */
	public void register(Context activity, String userId, String productId, int price) {
		SgpApplication.getInstance(activity).getAdManager().logRegistrationOrPurchase(activity, userId, productId, price);
	}
}
