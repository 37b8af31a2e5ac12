package com.solrodex.smap.loader;

import com.solrodex.smap.api.CatalogueTask;

/**
 * After the party sync: the common data.
 */
class PartySyncListener implements CatalogueTask.Listener {
	final LoadDataManager manager;

	PartySyncListener(LoadDataManager manager) {
		this.manager = manager;
	}

	@Override
	public void onFinished() {
		manager.loadCommonData();
	}
}
