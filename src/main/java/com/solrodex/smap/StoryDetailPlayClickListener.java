/*
 * Same flow as ReadButtonClickListener, but it holds the activity directly: a tap resets the
 * illegal-transition preference and starts one scenario download at a time.
 */
package com.solrodex.smap;

import android.view.View;

import com.solrodex.sgp.log.Logger;
import com.solrodex.smap.api.ScenarioDownloadApi;
import com.solrodex.smap.migration.PrefsManager;

class StoryDetailPlayClickListener implements View.OnClickListener {
	final StoryDetailActivity activity;

	StoryDetailPlayClickListener(StoryDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Checking and setting the static flag together keeps repeated taps from starting parallel
		// downloads until onDownloadResult clears it.
		if (!StoryDetailActivity.isDownloading) {
			StoryDetailActivity.isDownloading = true;
			// 不正遷移フラグをリセット
			PrefsManager.getInstance().setIllegalTransition(false);
			Logger.info(StoryDetailActivity.TAG, "シナリオ再生処理 setIlligalTransition false");
			new ScenarioDownloadApi(activity.mActivity, activity.downloadCallback).download(activity.scenarioId);
		}
	}
}
