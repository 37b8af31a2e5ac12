package com.solrodex.smap;

import java.net.HttpURLConnection;

import com.solrodex.smap.api.ScenarioDownloadApi;

class StoryDetailLoadListener implements ScenarioDownloadApi.DownloadCallback {
	final StoryDetailActivity activity;

	StoryDetailLoadListener(StoryDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadResult(int resultCode, String zipFilePath, String extractParentPath) {
		StoryDetailActivity.isDownloading = false;
		if (zipFilePath != null) {
			if (resultCode == HttpURLConnection.HTTP_OK) {
				activity.createScenarioStill(zipFilePath);
			}
			activity.loadGame(zipFilePath, false);
		}
	}
}
