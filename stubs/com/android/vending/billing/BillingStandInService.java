/*
 * Stand-in for the app store's in-app billing service (not rebuilt): it answers unpaid. Nothing
 * is owned, and a buy ends without payment (response 6). Products and prices are the game
 * catalogue's. Only a subclass among the tests may take payment (chargePurchase).
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import com.solrodex.smap.loader.LoadDataManager;
import com.solrodex.smap.model.Album;
import com.solrodex.smap.model.StoryItem;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingStandInService extends Service {

	/** Owned purchases: purchase JSON and its signature, in the same order. */
	private final ArrayList<String> owned = new ArrayList<String>();
	private final ArrayList<String> signatures = new ArrayList<String>();
	private KeyPair keys;

	private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return apiVersion == 3 ? 0 : 3;
		}

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			ArrayList<String> details = new ArrayList<String>();
			for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
				Double price = findPrice(sku);
				if (price != null) {
					// Price text is a fixed currency sign and the rounded catalogue price, unlike
					// the service, which formats it for the user's country.
					details.add(json("productId", sku, "type", type, "price", "\u00a5" + Math.round(price)));
				}
			}
			Bundle b = response(0);
			b.putStringArrayList("DETAILS_LIST", details);
			return b;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			if (findPrice(sku) == null) {
				return response(4);
			}
			if (!chargePurchase(sku)) {
				return response(6);
			}
			String data = json("orderId", "STANDIN." + (owned.size() + 1), "packageName", packageName, "productId",
					sku, "purchaseTime", String.valueOf(System.currentTimeMillis()), "purchaseState", "0",
					"purchaseToken", UUID.randomUUID().toString());
			String signature = sign(data);
			owned.add(data);
			signatures.add(signature);
			// What the store's purchase screen hands back to the caller once it is paid.
			Intent result = new Intent("com.android.vending.billing.PURCHASE");
			result.putExtra("RESPONSE_CODE", 0);
			result.putExtra("INAPP_PURCHASE_DATA", data);
			result.putExtra("INAPP_DATA_SIGNATURE", signature);
			Bundle b = response(0);
			b.putParcelable("BUY_INTENT", PendingIntent.getActivity(BillingStandInService.this, owned.size(), result,
					PendingIntent.FLAG_IMMUTABLE));
			return b;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			// Both type and continuationToken are ignored: every owned purchase comes back in one
			// list with no continuation token, while the service filters by type and pages long
			// lists.
			ArrayList<String> skus = new ArrayList<String>();
			for (String data : owned) {
				skus.add(field(data, "productId"));
			}
			Bundle b = response(0);
			b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
			b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned));
			b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(signatures));
			return b;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			for (int i = 0; i < owned.size(); i++) {
				if (field(owned.get(i), "purchaseToken").equals(purchaseToken)) {
					owned.remove(i);
					signatures.remove(i);
					return 0;
				}
			}
			return 8;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** Takes the payment for a buy; this store takes none. */
	protected boolean chargePurchase(String sku) {
		return false;
	}

	/** The catalogue price of an episode or an album, or null for an unknown product. */
	private static Double findPrice(String sku) {
		StoryItem episode = LoadDataManager.getInstance().findEpisodeById(sku);
		if (episode != null) {
			return (double) episode.getPrice();
		}
		Album album = LoadDataManager.getInstance().findSectionById(sku);
		return album == null ? null : (double) album.getPrice();
	}

	private String sign(String data) {
		try {
			if (keys == null) {
				// The key pair is made here on first use, unlike the store's purchase signatures,
				// which come from the app's own key pair whose public half the developer holds.
				KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
				gen.initialize(1024);
				keys = gen.generateKeyPair();
			}
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initSign(keys.getPrivate());
			s.update(data.getBytes("UTF-8"));
			return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Bundle response(int code) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", code);
		return b;
	}

	private static String json(String... pairs) {
		try {
			JSONObject o = new JSONObject();
			for (int i = 0; i < pairs.length; i += 2) {
				o.put(pairs[i], pairs[i + 1]);
			}
			return o.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String field(String data, String key) {
		try {
			return new JSONObject(data).getString(key);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
