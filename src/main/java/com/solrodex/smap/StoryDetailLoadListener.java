/*
 * Handles a finished scenario download. It clears the shared isDownloading flag, calls
 * createScenarioStill only on HTTP 200, and loads the game for any code when a path is given.
 */
package com.solrodex.smap;

import java.net.HttpURLConnection;

import com.solrodex.smap.api.ScenarioDownloadApi;

class StoryDetailLoadListener implements ScenarioDownloadApi.DownloadCallback {
	final StoryDetailActivity activity;

	StoryDetailLoadListener(StoryDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadResult(int resultCode, String path, String scenarioId) {
		StoryDetailActivity.isDownloading = false;
		// A null path loads nothing, but the flag is already reset so the buttons work again.
		if (path != null) {
			if (resultCode == HttpURLConnection.HTTP_OK) {
				activity.createScenarioStill(path);
			}
			activity.loadGame(path, false);
		}
	}
}
