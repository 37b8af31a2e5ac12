/*
 * Relays a CatalogueTask's finish to the LoadDataManager it was given, so the loader moves on to
 * loading chapter assets.
 */
package com.solrodex.smap.loader;

import com.solrodex.smap.api.CatalogueTask;

/**
 * After the characters' images: the episodes' images.
 */
class ChapterDownloadListener implements CatalogueTask.Listener {
	final LoadDataManager manager;

	ChapterDownloadListener(LoadDataManager manager) {
		this.manager = manager;
	}

	@Override
	public void onFinished() {
		manager.loadChapterAssets();
	}
}
