/*
 * Hands a CatalogueTask's finish to the held LoadDataManager, which goes on to load the common
 * data.
 */
package com.solrodex.smap.loader;

import com.solrodex.smap.api.CatalogueTask;

/**
 * After the parties: the common data.
 */
class PartyDownloadListener implements CatalogueTask.Listener {
	final LoadDataManager manager;

	PartyDownloadListener(LoadDataManager manager) {
		this.manager = manager;
	}

	@Override
	public void onFinished() {
		manager.loadCommonData();
	}
}
