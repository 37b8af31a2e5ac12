/*
 * Handles the result of a purchase query by either re-registering an item the user already owns or
 * opening the billing service's purchase screen for productId. A non-zero query response, or any
 * failure while requesting or sending the buy intent, goes to the activity's error handlers. The
 * purchase screen's result comes back to the activity's onActivityResult under request code 1001.
 */
package com.solrodex.smap;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;

import com.solrodex.smap.billing.BillingResult;
import com.solrodex.smap.billing.PurchaseItem;

import java.util.ArrayList;

/**
 * 購入処理リスナ
 */
class BuyIntentListener implements BillingActivity.PurchaseFinishedListener {

    final BillingActivity activity;
    final String productId;

    BuyIntentListener(BillingActivity activity, String productId) {
        this.activity = activity;
        this.productId = productId;
    }

    // BillingActivity.PurchaseFinishedListener implementation
    @Override
    public void onQueryFinished(BillingResult result, ArrayList<PurchaseItem> purchases) {
        // Only a zero response continues; the owned item is looked up by this listener's
        // productId, not taken from the purchases argument.
        if (result.getResponse() == 0) {
            // 過去に購入していないか確認する

            PurchaseItem existPurchase = activity.findPurchase(productId);
            if (existPurchase != null) {
                // 購入済みのアイテムを再登録する
                activity.updateProgress(activity.mConfig.getString("dialog_msg_billing_reregistration"));
                // An owned item goes straight to onPurchaseData with its stored data and
                // signature, so no purchase screen opens and the progress dialog is left showing
                // the re-registration message.
                activity.onPurchaseData(existPurchase.getPurchaseData(), existPurchase.getSignature());

            } else {
                // ITEM IDが購入されていないので購入インテントを取得する
                activity.dismissProgress();

                Bundle buyIntentBundle = null;
                try {
                    buyIntentBundle = ((BillingActivity) activity).service.getBuyIntent(
                            3, activity.getPackageName(), productId, "inapp", null);

                    // A non-zero RESPONSE_CODE is passed to handleIabError with the activity's
                    // message for that code, and no screen opens.
                    int response = buyIntentBundle.getInt("RESPONSE_CODE");
                    if (response == 0) {
                        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                        activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                                1001, new Intent(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue());

                    } else {
                        activity.handleIabError(response, activity.getErrorMessage(response));
                    }

                } catch (RemoteException remoteEx) {
                    // Each failure kind gets its own negative code: -1001 for a failed remote
                    // call, -1004 when the intent cannot be sent, and -1008 for anything else,
                    // such as a null bundle or a missing BUY_INTENT.
                    activity.handleServiceError(-1001,
                            remoteEx.getMessage());

                } catch (IntentSender.SendIntentException sendEx) {
                    activity.handleServiceError(-1004,
                            sendEx.getMessage());

                } catch (Exception ex) {
                    activity.handleServiceError(-1008,
                            ex.getMessage());
                }
            }

        } else {
            activity.dismissProgress();
            activity.handleIabError(result.getResponse(), result.getMessage());
        }
    }
}
