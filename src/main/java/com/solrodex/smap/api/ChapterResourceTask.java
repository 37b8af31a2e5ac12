/*
 * Walks the ChapterList handed to this load stage and, chapter by chapter, passes each episode's
 * image file and then its image name to the inherited content method.
 */
package com.solrodex.smap.api;

import com.solrodex.smap.BaseActivity;
import com.solrodex.smap.model.Chapter;
import com.solrodex.smap.model.StoryItem;

/**
 * Load stage: the episodes' images.
 */
public class ChapterResourceTask extends CatalogueTask {
	public ChapterResourceTask(BaseActivity activity, boolean progress, Listener listener) {
		super(activity, progress, listener);
	}

	@Override
	void collect(Object element) {
		// The element must be a ChapterList, or the cast throws ClassCastException.
		for (Chapter chapter : ((ChapterList) element).chapters) {
			for (StoryItem episode : chapter.getEpisodes()) {
				content(episode.getImageFile());
				content(episode.getImageName());
			}
		}
	}
}
