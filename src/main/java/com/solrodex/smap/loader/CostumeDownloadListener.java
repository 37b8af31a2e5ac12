/*
 * Passes a CatalogueTask's finish to the held LoadDataManager, which then starts loading the party
 * batch.
 */
package com.solrodex.smap.loader;

import com.solrodex.smap.api.CatalogueTask;

/**
 * After the costumes: the parties.
 */
class CostumeDownloadListener implements CatalogueTask.Listener {
	final LoadDataManager manager;

	CostumeDownloadListener(LoadDataManager manager) {
		this.manager = manager;
	}

	@Override
	public void onFinished() {
		manager.loadPartyBatch();
	}
}
