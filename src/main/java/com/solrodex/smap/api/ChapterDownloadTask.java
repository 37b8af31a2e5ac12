/*
 * Collects the six images of each chapter into the content folder. Blank names are dropped, and
 * files already present are not fetched again.
 */
package com.solrodex.smap.api;

import com.solrodex.smap.BaseActivity;
import com.solrodex.smap.model.Chapter;

/**
 * Load stage: the characters' images.
 */
public class ChapterDownloadTask extends CatalogueTask {
	public ChapterDownloadTask(BaseActivity activity, boolean progress, Listener listener) {
		super(activity, progress, listener);
	}

	@Override
	void collect(Object element) {
		// Each element must be a Chapter, or the cast fails.
		Chapter chapter = (Chapter) element;
		content(chapter.getImageName());
		content(chapter.getImageFileName());
		content(chapter.getListImage());
		content(chapter.getBuyStoryImage());
		content(chapter.getDetailImage());
		content(chapter.getCharacterImage());
	}
}
