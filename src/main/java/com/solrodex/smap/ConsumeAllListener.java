/*
 * Consumes every purchase in the activity's purchases list once the purchase query finishes, then
 * reports the outcome with a message. Neither the query result nor the purchases argument is read;
 * the loop works from the activity's own list.
 */
package com.solrodex.smap;

import android.os.RemoteException;

import com.solrodex.sgp.SgpUtility;
import com.solrodex.smap.billing.BillingResult;
import com.solrodex.smap.billing.PurchaseItem;

import java.util.ArrayList;

/**
 * 全てのアイテムを消費化するリスナ
 */
class ConsumeAllListener implements BillingActivity.PurchaseFinishedListener {

    final BillingActivity activity;

    ConsumeAllListener(BillingActivity activity) {
        this.activity = activity;
    }

    // BillingActivity.PurchaseFinishedListener implementation
    @Override
    public void onQueryFinished(BillingResult result, ArrayList<PurchaseItem> purchases) {
        // Starts as true, so an empty list still reports that all items were consumed.
        boolean resultFlag = true;

        // すべての商品を消費化
        for (int i = 0; i < ((BillingActivity) activity).purchases.size(); i++) {
            try {
                ((BillingActivity) activity).service.consumePurchase(
                        3, activity.getPackageName(), ((BillingActivity) activity).purchases
                        .get(i).getToken());
            } catch (RemoteException remoteEx) {
                // A remote failure stops the loop at that item and shows the error message, and
                // the items after it stay unconsumed.
                resultFlag = false;
                break;
            } catch (Exception ex) {
                activity.handleServiceError(-1008,
                        ex.getMessage());
            }

        }

        if (resultFlag) {
            SgpUtility.showMessage(activity.mActivity, "すべてのアイテムを消費しました");
        } else {
            SgpUtility.showMessage(activity.mActivity, "エラーが発生しました。");
        }
    }
}
