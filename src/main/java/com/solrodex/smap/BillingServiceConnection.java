/*
 * Receives the bind callback started by startSetup and stores the service on the activity. It then
 * checks version 3 support for in-app items and afterwards for subscriptions. The listener gets
 * the service's non-zero code, -1001 on a RemoteException, or 0 once setupDone is set. Other
 * exceptions are only logged, and the listener is not called for them.
 */
package com.solrodex.smap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.solrodex.sgp.log.Logger;
import com.solrodex.smap.billing.BillingResult;

class BillingServiceConnection implements ServiceConnection {
	final BillingActivity activity;
	final BillingActivity.SetupFinishedListener listener;

	BillingServiceConnection(BillingActivity activity, BillingActivity.SetupFinishedListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Logger.debug(activity.TAG, "Billing service connected.");
		activity.service = IInAppBillingService.Stub.asInterface(service);
		String packageName = activity.getPackageName();
		try {
			// バージョンチェック処理
			int response = activity.service.isBillingSupported(3, packageName, "inapp");
			// Subscriptions are probed only after in-app support passes, and a failed subscription
			// probe does not fail the setup.
			if (response != 0) {
				if (listener != null)
					listener.onSetupFinished(new BillingResult(response,
							"Error checking for billing v3 support."));
				// if in-app purchases aren't supported, neither are subscriptions.
				activity.subscriptionsSupported = false;
				return;
			}

			Logger.debug(activity.TAG, "In-app billing version 3 supported for " + packageName);

			// 定期購読の有無状態を確認
			response = activity.service.isBillingSupported(3, packageName, "subs");
			if (response == 0) {
				Logger.debug(activity.TAG, "Subscriptions AVAILABLE.");
				activity.subscriptionsSupported = true;
			} else {
				Logger.debug(activity.TAG, "Subscriptions NOT AVAILABLE. Response: " + response);
			}

			activity.setupDone = true;
		} catch (RemoteException e) {
			if (listener != null) {
				listener.onSetupFinished(new BillingResult(-1001,
						"RemoteException while setting up in-app billing."));
			}
			Logger.error(activity.TAG, e.getMessage());
			return;
		} catch (Exception e) {
			Logger.error(activity.TAG, String.valueOf(-1008) + e.getMessage());
			return;
		}
		if (listener != null) {
			listener.onSetupFinished(new BillingResult(0, "Setup successful."));
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.logDebug("Billing service disconnected.");
		// Only the service reference is cleared; setupDone and setupSuccessful keep their values.
		activity.service = null;

	}

}
