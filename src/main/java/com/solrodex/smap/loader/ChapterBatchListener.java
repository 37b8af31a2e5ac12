/*
 * Relays a CatalogueTask's finish to the LoadDataManager it was built with, which then begins the
 * item batch load.
 */
package com.solrodex.smap.loader;

import com.solrodex.smap.api.CatalogueTask;

/**
 * After the stills: the items.
 */
class ChapterBatchListener implements CatalogueTask.Listener {
	final LoadDataManager manager;

	ChapterBatchListener(LoadDataManager manager) {
		this.manager = manager;
	}

	@Override
	public void onFinished() {
		manager.loadItemBatch();
	}
}
