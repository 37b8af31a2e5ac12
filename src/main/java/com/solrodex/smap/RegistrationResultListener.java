/*
 * Receives the purchase registration result for a product and updates the story list. On success
 * it marks the matching episode as bought in the in-memory episode list and rebuilds the list
 * adapter from the filtered episodes; on failure it shows the registration error. The progress
 * dialog is dismissed in both cases.
 */
package com.solrodex.smap;

import com.solrodex.sgp.SgpUtility;
import com.solrodex.smap.api.PurchaseRegistApi;
import com.solrodex.smap.model.StoryItem;
import com.solrodex.smap.loader.LoadDataManager;

import java.util.List;

/**
 * 登録結果受け取り
 */
class RegistrationResultListener implements PurchaseRegistApi.RegistListener {

    final BuyStoryDetailActivity activity;

    RegistrationResultListener(BuyStoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRegistFinished(boolean result, String productId) {
        // 登録完了通知
        activity.logDebug("onRegistFinished: result: " + result);

        if (result) {

            SgpUtility.showMessage(activity.mActivity, activity.mConfig.getString("dialog_msg_purchase_complete"));


            // オンメモリの表示情報を購入済みに変更

            List<StoryItem> epList = LoadDataManager.getInstance().getEpisodes(activity.characterId);
            // Only the first episode whose id equals productId is set to status 1; if none
            // matches, the list is rebuilt unchanged.
            for (int i = 0; i < epList.size(); i++) {
                StoryItem item = epList.get(i);
              if(productId.equals(item.getId())) {
                    item.setPurchaseStatus(1);
                    break;
                }
            }

            activity.storyListView.setAdapter(activity.new StoryListAdapter(activity.mActivity, activity.filterStories(epList)));

        } else {
            activity.showRegistrationError();
        }

        activity.dismissProgress();
    }
}
