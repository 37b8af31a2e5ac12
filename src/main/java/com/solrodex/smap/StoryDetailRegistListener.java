/*
 * Receives the result of purchase registration. On success it shows the completion message, swaps
 * the buy button for a read button wired to ReadButtonClickListener, and sets the cached episode's
 * purchase status to 1 in LoadDataManager. On failure it shows an error chosen by connectivity,
 * and in both cases the progress dialog is dismissed.
 */
package com.solrodex.smap;

import android.widget.ImageView;

import com.solrodex.sgp.SgpUtility;
import com.solrodex.smap.api.PurchaseRegistApi;
import com.solrodex.smap.loader.LoadDataManager;

class StoryDetailRegistListener implements PurchaseRegistApi.RegistListener {
	final StoryDetailActivity activity;

	StoryDetailRegistListener(StoryDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRegistFinished(boolean result, String msg) {
		String message = "onRegistFinished: result: " + result;
		activity.logDebug(message);
		if (result) {
			// ダイアログ表示
			SgpUtility.showMessage(activity.mActivity, activity.mConfig.getString("dialog_msg_purchase_complete"));
			// ボタンを「購入」から「読む」へ変更
			activity.isRead = true;
			ImageView buyReadBtn = (ImageView) activity.findViewById(activity.mConfig.getResourceId("iv_buyReadBtn", "id"));
			int btnRead = activity.mConfig.getResourceId("x03_02_btn_read", "drawable");
			buyReadBtn.setImageResource(btnRead);
			buyReadBtn.setOnClickListener(new ReadButtonClickListener(this));

			// 購入ステータスを変更
			LoadDataManager.getInstance().findEpisode(activity.characterId, activity.scenarioId).setPurchaseStatus(1);
		} else {
			// エラーの場合
			activity.showPurchaseError();
		}
		// ダイアログを消す
		activity.dismissProgress();
	}
}
