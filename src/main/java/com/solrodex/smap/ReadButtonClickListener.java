/*
 * On a read-button tap, resets the illegal-transition preference and starts the scenario download
 * for the parent's activity. It does nothing while the static isDownloading flag is set.
 */
package com.solrodex.smap;

import android.view.View;

import com.solrodex.sgp.log.Logger;
import com.solrodex.smap.api.ScenarioDownloadApi;
import com.solrodex.smap.migration.PrefsManager;

/**
 * 読むボタンを押したときの動作
 */
class ReadButtonClickListener implements View.OnClickListener {
	final StoryDetailRegistListener parent;

	ReadButtonClickListener(StoryDetailRegistListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		// The flag is shared with StoryDetailPlayClickListener, so a tap on either button blocks
		// both until StoryDetailLoadListener clears it.
		if (!StoryDetailActivity.isDownloading) {
			StoryDetailActivity.isDownloading = true;
			// 不正遷移フラグをリセット
			PrefsManager.getInstance().setIllegalTransition(false);
			Logger.info(StoryDetailActivity.TAG, "シナリオ再生処理 setIlligalTransition false");
			new ScenarioDownloadApi(this.parent.activity.mActivity, this.parent.activity.downloadCallback)
					.download(this.parent.activity.scenarioId);
		}
	}
}
