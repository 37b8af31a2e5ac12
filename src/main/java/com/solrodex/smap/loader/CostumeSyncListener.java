package com.solrodex.smap.loader;

import com.solrodex.smap.api.CatalogueTask;

/**
 * After the costume sync: the party sync.
 */
class CostumeSyncListener implements CatalogueTask.Listener {
	final LoadDataManager manager;

	CostumeSyncListener(LoadDataManager manager) {
		this.manager = manager;
	}

	@Override
	public void onFinished() {
		manager.loadPartySync();
	}
}
