package com.solrodex.smap.loader;

import com.solrodex.smap.api.CatalogueTask;

/**
 * After the common data: the content archive, the version check or the user profile.
 */
class CommonDataDownloadListener implements CatalogueTask.Listener {
	final LoadDataManager manager;

	CommonDataDownloadListener(LoadDataManager manager) {
		this.manager = manager;
	}

	@Override
	public void onFinished() {
		manager.checkVersionOrLoad();
	}
}
