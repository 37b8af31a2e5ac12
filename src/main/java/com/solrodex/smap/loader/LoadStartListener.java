package com.solrodex.smap.loader;

import com.solrodex.sgp.SgpUtility;
import com.solrodex.smap.api.LoadStartTask;
import com.solrodex.smap.api.MetaDataResponse;

/**
 * Keeps the fetched catalogue as pending (applied when the load ends) and starts the chapter
 * stage. Without an answer a start offers the retry dialog; a reload is dropped.
 */
class LoadStartListener implements LoadStartTask.LoadCallback {
	final LoadDataManager manager;

	LoadStartListener(LoadDataManager manager) {
		this.manager = manager;
	}

	@Override
	public void onLoadStart(MetaDataResponse response) {
		if (response == null) {
			manager.clearPendingData();
			if (manager.networkErrorMessage != null) {
				SgpUtility.showRetryDialog(manager.activity, new RetryDialogListener(manager), manager.networkErrorMessage, null, manager.retryCaptions);
			}
			return;
		}
		manager.pendingDataVersion = response.getDataVersion();
		manager.pendingMetaVersion = response.getMetaVersion();
		manager.pendingChapters = response.getChapters();
		manager.pendingCommonData = response.getCommonData();
		manager.pendingItems = response.getItems();
		manager.pendingParties = response.getParties();
		manager.pendingCostumes = response.getCostumes();
		manager.pendingUserIds = response.getUserIds();
		manager.pendingTags = response.getTags();
		manager.newsText = response.getNewsText();
		manager.homeImageName = response.getHomeImage();
		manager.startupGuides = response.getGuides();
		manager.loadChapterDataAsync();
	}
}
