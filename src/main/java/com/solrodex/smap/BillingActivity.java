/*
 * Wraps the in-app billing service for activities that sell items. onCreate binds the service
 * through startSetup, and later calls check setupSuccessful before they touch service. purchase
 * either fakes a receipt in environments 1 and 2 or first queries owned items and hands control to
 * BuyIntentListener. Finished purchase flows return through onActivityResult, which passes the
 * receipt to onPurchaseData and may register it with a price found through LoadDataManager. Error
 * paths log, close the progress dialog and show a configured message, and onDestroy unbinds and
 * resets state.
 */
package com.solrodex.smap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.solrodex.sgp.SgpUtility;
import com.solrodex.smap.billing.BillingResult;
import com.solrodex.smap.billing.PurchaseItem;
import com.solrodex.smap.model.Album;
import com.solrodex.smap.model.StoryItem;
import com.solrodex.smap.loader.LoadDataManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract activity that provides billing utilities
 */
public abstract class BillingActivity extends BaseActivity {

	/**
	 * Receives the result of queryOwnedPurchases. On success the list is the same object stored in
	 * purchases, and when the service returns no bundle it is null. Other failures never reach the
	 * listener and show an error message instead.
	 */
	public static interface PurchaseFinishedListener {
		void onQueryFinished(BillingResult result, ArrayList<PurchaseItem> purchases);
	}

	/**
	 * Told how binding went; startSetup calls it directly with code 3 when no billing service
	 * answers the bind intent.
	 */
	public static interface SetupFinishedListener {
		void onSetupFinished(BillingResult result);
	}

	/** アイテム購入に使用するサービス */
	private ServiceConnection serviceConnection;
	/**
	 * Bound billing service; it is null before binding and after onDestroy, and the methods here
	 * only use it once setupSuccessful is true.
	 */
	IInAppBillingService service;
	/** セットアップが完了しているかどうか */
	boolean setupDone = false;
	/** 定期購読がサポートされているかどうか */
	boolean subscriptionsSupported = false;
	/** サービスのセットアップが成功したかどうか */
	boolean setupSuccessful = false;

	/** セットアップが完了した後に呼ばれる */
	private SetupFinishedListener setupListener = new BillingSetupListener(this);

	/**
	 * Owned items from the last successful queryOwnedPurchases, searched by findPurchase; null
	 * until that query has run.
	 */
	ArrayList<PurchaseItem> purchases;

	/**
	 * Set by showProgress and cleared by dismissProgress, which every error handler calls.
	 */
	private ProgressDialog progressDialog;

	/**
	 * サービスが利用可能ならtrueを返す
	 *
	 * @return セットアップに成功した場合は true
	 */
	private boolean isSetupSuccessful() {
		return this.setupSuccessful;
	}

	/**
	 * 購入処理
	 *
	 * @param productId
	 */
	public void purchase(String productId) {
		PurchaseItem item = null;
		int env = mConfig.getEnvironment();
		// Environments 1 and 2 skip the billing service. A receipt holding only the productId and
		// an empty signature goes straight to onPurchaseData; for example, productId "ep01" gives
		// data {"productId":"ep01"}.
		if (env == 1 || env == 2) {
			logDebug("It is a purchase test at staging or development environment.");
			showProgress(mConfig.getString("dialog_msg_billing_start"));
			try {
				JSONObject json = new JSONObject();
				json.put("productId", productId);
				item = new PurchaseItem("inapp", json.toString(), "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			onPurchaseData(item.getData(), item.getSignature());
		} else {
			if (isSetupSuccessful()) {
				showProgress(mConfig.getString("dialog_msg_billing_start"));
				// Live purchases first fetch owned items, and BuyIntentListener continues once
				// that query reports back.
				queryOwnedPurchases(new BuyIntentListener(this, productId));
			} else {
				// Code -1000 shows the billing-unavailable message in handleServiceError.
				handleServiceError(-1000, "no service available");
			}
		}
	}

	/**
	 * 所有しているアイテムを取得
	 *
	 * @param listener
	 */
	public void queryOwnedPurchases(PurchaseFinishedListener listener) {
		if (isSetupSuccessful()) {
			try {
				// API version 3, type inapp and a null continuation token request the first page;
				// the returned token is only logged, and no further page is requested.
				Bundle ownedItems = service.getPurchases(3, getPackageName(), "inapp", null);
				if (ownedItems == null) {
					listener.onQueryFinished(new BillingResult(-1006, "Purchases is null"), null);
				} else {
					// Any nonzero code goes to handleIabError with the text from getErrorMessage,
					// and the listener is not called.
					int response = ownedItems.getInt("RESPONSE_CODE");
					if (response == 0) {
						ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
						ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
						String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

						if (ownedSkus != null) {
							logDebug("ownedSkus: " + ownedSkus.toString());
						} else {
							logDebug("ownedSkus is null");
						}

						if (purchaseDataList != null) {
							logDebug("purchaseDataList: " + purchaseDataList.toString());
						} else {
							logDebug("purchaseDataList is null");
						}

						if (signatureList != null) {
							logDebug("signatureList: " + signatureList.toString());
						} else {
							logDebug("signaturelist is null");
						}
						logDebug("continuationToken: " + continuationToken);

						// The list is replaced before parsing, so findPurchase sees only this
						// result. Data and signature entries are paired by index.
						purchases = new ArrayList<PurchaseItem>();
						for (int i = 0; i < purchaseDataList.size(); i++) {
							try {
								PurchaseItem item = new PurchaseItem("inapp", purchaseDataList.get(i),
										signatureList.get(i));
								purchases.add(item);
							} catch (JSONException e) {
								// An entry that fails to parse shows an error but the loop goes
								// on, so the listener still gets the remaining items with result
								// code 0.
								handleServiceError(-1011, e.getMessage());
							}
						}
						listener.onQueryFinished(new BillingResult(0, null), purchases);
					} else {
						handleIabError(response, getErrorMessage(response));
					}
				}
			} catch (RemoteException e) {
				// Remote failures map to -1001, which shows the network message; any other
				// exception maps to -1008 and the generic message.
				handleServiceError(-1001, e.getMessage());
			} catch (Exception e) {
				handleServiceError(-1008, e.getMessage());
			}
		} else {
			handleServiceError(-1000, "no service available");
		}
	}

	/**
	 * 購入しているアイテムを取得
	 *
	 * @param itemId
	 * @return 存在する場合はそのアイテム、しない場合はnull
	 */
	public PurchaseItem findPurchase(String itemId) {
		// Linear search by SKU that returns the first match. It returns null when no query has
		// filled purchases yet or when nothing matches.
		PurchaseItem item = null;
		if (purchases != null) {
			for (int i = 0; i < this.purchases.size(); i++) {
				PurchaseItem tmp = this.purchases.get(i);
				if (tmp.getSku().equals(itemId)) {
					item = tmp;
					break;
				}
			}
		}
		return item;
	}

	/**
	 * レスポンスコードに対応するエラーメッセージを返す
	 *
	 * @param errorCode
	 */
	String getErrorMessage(int errorCode) {
		// Codes without a case, including 0 and all negative codes, give an empty string.
		String message = "";
		switch (errorCode) {
		case 1:
			message = "User pressed back or canceled a dialog";
			break;
		case 3:
			message = "Billing API version is not supported for the type requested";
			break;
		case 4:
			message = "Requested product is not available for purchase";
			break;
		case 5:
			message = "developer error";
			break;
		case 6:
			message = "error";
			break;
		case 7:
			message = "item already owned error";
			break;
		case 8:
			message = "item not owned";
			break;
		default:
			break;
		}
		return message;
	}

	/**
	 * Returns the service's DETAILS_LIST for the given SKUs. It returns null when setup failed,
	 * when the response code is nonzero or when the call throws, and only a thrown exception shows
	 * a message.
	 */
	public ArrayList<String> getSkuDetails(ArrayList<String> moreItemSkus) {
		if (isSetupSuccessful()) {
			try {
				Bundle querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST", moreItemSkus);
				// get details
				Bundle skuDetails = service.getSkuDetails(3, getPackageName(), "inapp", querySkus);
				int response = skuDetails.getInt("RESPONSE_CODE");
				if (response == 0) {
					return skuDetails.getStringArrayList("DETAILS_LIST");
				}
			} catch (RemoteException e) {
				handleServiceError(-1001, e.getMessage());
			} catch (Exception e) {
				handleServiceError(-1008, e.getMessage());
			}
		}
		return null;
	}

	// アイテムが購入済みか否かの確認
	public void queryInventory() {
		// 該当するサービスがセットアップされているか確認
		if (isSetupSuccessful()) {
			// ConsumeAllListener takes over once the owned items are known.
			queryOwnedPurchases(new ConsumeAllListener(this));
		} else {
			SgpUtility.showMessage(mActivity, "In-App Billing Service が利用できません");
		}
	}

	/**
	 * Receives the raw purchase JSON and its signature, both from the test path in purchase and
	 * from onActivityResult.
	 */
	public abstract void onPurchaseData(String data, String signature);

	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Code 1 only closes the dialog and shows nothing. Codes -1000, -1001 and -1006 show specific
	 * messages, and every other code shows the generic one.
	 */
	public void handleIabError(int errorCode, String errorMsg) {
		String message = "onIabError(): code: " + errorCode + " msg: " + errorMsg;
		logError(message);
		dismissProgress();
		switch (errorCode) {
		case 1:
			break;
		case -1000:
			SgpUtility.showMessage(mActivity, mConfig.getString("SGP_MSG_ERR_BILLING_UNAVAILABLE"));
			break;
		case -1001:
			SgpUtility.showMessage(mActivity, mConfig.getString("SGP_MSG_ERR_NETWORK"));
			break;
		case -1006:
			SgpUtility.showMessage(mActivity, mConfig.getString("dialog_msg_purchase_failed"));
			break;
		default:
			SgpUtility.showMessage(mActivity, mConfig.getString("SGP_MSG_ERR_OTHER"));
		}

	}

	/**
	 * Picks the purchase-failed or network message based on current connectivity.
	 */
	public void showPurchaseError() {
		if (SgpUtility.isNetworkConnected(mActivity)) {
			SgpUtility.showMessage(mActivity, mConfig.getString("dialog_msg_purchase_failed"));
		} else {
			SgpUtility.showMessage(mActivity, mConfig.getString("SGP_MSG_ERR_NETWORK"));
		}
	}

	/**
	 * Unlike handleIabError, no code is silent here. Codes -1000 and -1001 show specific messages
	 * and every other code, including 0 from onActivityResult, shows the generic one.
	 */
	public void handleServiceError(int errorCode, String msg) {
		String message = "onError() : errorCode: " + errorCode + " msg: " + msg;
		logError(message);
		dismissProgress();
		switch (errorCode) {
		case -1000:
			SgpUtility.showMessage(mActivity, mConfig.getString("SGP_MSG_ERR_BILLING_UNAVAILABLE"));
			break;
		// Google Payに接続できない場合
		case -1001:
			SgpUtility.showMessage(mActivity, mConfig.getString("SGP_MSG_ERR_NETWORK"));
			break;
		default:
			SgpUtility.showMessage(mActivity, mConfig.getString("SGP_MSG_ERR_OTHER"));
		}
	}

	/**
	 * Only logs: code 0 at debug level and any other code as an error.
	 */
	public void handleSetupResult(int respose, String msg) {
		String message = "onIabSetupFinished(): respons: " + respose + " msg: " + msg;
		switch (respose) {
		case 0:
			logDebug(message);
			break;
		case 3:
			logError(message);
		default:
			logError(message);
			break;
		}
	}

	public void showProgress(String msg) {
		progressDialog = new ProgressDialog(mActivity);
		// Not cancelable, so it stays until dismissProgress runs.
		progressDialog.setCancelable(false);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public void updateProgress(String msg) {
		// Needs showProgress to have run first, because dismissProgress sets the field back to
		// null.
		progressDialog.setMessage(msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		int responseCode;
		// A missing extra reads as 0, which means success, while a null intent reads as -1. That
		// keeps the success check below from ever dereferencing a null data.
		if (data != null) {
			responseCode = data.getIntExtra("RESPONSE_CODE", 0);
		} else {
			responseCode = -1;
		}

		if (requestCode == 1001) {
			// Only results for request code 1001 with RESULT_OK and response 0 are handled; a
			// canceled or failed flow passes on to super without a message.
			if (resultCode == Activity.RESULT_OK && responseCode == 0) {
				String receipt = data.getStringExtra("INAPP_PURCHASE_DATA");
				if (receipt != null) {
					String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
					onPurchaseData(receipt, signature);
					// Registration runs only when the application supplies a register API and the
					// receipt parses.
					if (mApplication.getPurchaseRegistApi() != null) {
						PurchaseItem item = null;
						try {
							item = new PurchaseItem("inapp", receipt, signature);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (item != null) {
							String productId = item.getSku();
							// 価格を取得する。
							int price = 0;
							// The price lookup tries an episode with this SKU first and then a
							// section. If neither is found the price stays 0, and the int cast
							// drops any fraction, so 120.9 becomes 120.
							StoryItem saveData = LoadDataManager.getInstance().findEpisodeById(productId);
							if (saveData != null) {
								// 取得に成功した場合
								price = (int) saveData.getPrice();
							} else {
								// 取得に失敗した場合
								Album album = LoadDataManager.getInstance().findSectionById(productId);
								if (album != null) {
									price = (int) album.getPrice();
								}
							}
							mConfig.logDebug("BaseBillingActivity", "price : " + price);
							mApplication.getPurchaseRegistApi().register(mActivity, mApplication.getOwnerId(), productId, price);
						}
					}
				} else {
					String response = "response : " + responseCode;
					// A successful result with no receipt data reports code 0, which
					// handleServiceError shows as the generic error.
					handleServiceError(0, response);
				}
			}
		}
		// Super runs for every request code, after this handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// in-app セットアップ
		startSetup(setupListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared so that a later startSetup on this instance does not throw the already-set-up
		// exception.
		this.setupDone = false;
		// 切断
		if (serviceConnection != null) {
			logDebug("Unbinding from service.");
			if (service != null) {
				unbindService(serviceConnection);
			}
			this.serviceConnection = null;
			this.service = null;
		}
		dismissProgress();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void startSetup(SetupFinishedListener listener) {
		// Guards against binding twice; onDestroy clears the flag.
		if (this.setupDone) {
			throw new IllegalStateException("IAB helper is already set up.");
		}
		logDebug("Starting in-app billing setup.");

		this.serviceConnection = new BillingServiceConnection(this, listener);

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Pinning the intent to the com.android.vending package limits binding to that app's
		// billing service.
		serviceIntent.setPackage("com.android.vending");

		// When no service matches, nothing is bound and the listener gets code 3 at once. In that
		// case service stays null and is never set.
		if (!getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
			bindService(serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
		} else if (listener != null) {
			listener.onSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
		}
	}

}
