/*
 * Passes a CatalogueTask's finish to the held LoadDataManager, which then starts the chapter batch
 * load.
 */
package com.solrodex.smap.loader;

import com.solrodex.smap.api.CatalogueTask;

/**
 * After the episodes' images: the stills.
 */
class ChapterResourceListener implements CatalogueTask.Listener {
	final LoadDataManager manager;

	ChapterResourceListener(LoadDataManager manager) {
		this.manager = manager;
	}

	@Override
	public void onFinished() {
		manager.loadChapterBatch();
	}
}
