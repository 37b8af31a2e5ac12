/*
 * Hands a CatalogueTask's finish to the held LoadDataManager, which continues with the costume
 * batch.
 */
package com.solrodex.smap.loader;

import com.solrodex.smap.api.CatalogueTask;

/**
 * After the items: the costumes.
 */
class ItemSyncListener implements CatalogueTask.Listener {
	final LoadDataManager manager;

	ItemSyncListener(LoadDataManager manager) {
		this.manager = manager;
	}

	@Override
	public void onFinished() {
		manager.loadCostumeBatch();
	}
}
