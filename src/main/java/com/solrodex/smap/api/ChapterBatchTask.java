/*
 * Collects, for each chapter list, the unlocked stills and thumbnails to fetch. It walks chapters,
 * then episodes, then their step photos, and hands them to the base stage.
 */
package com.solrodex.smap.api;

import com.solrodex.smap.BaseActivity;
import com.solrodex.smap.model.Chapter;
import com.solrodex.smap.model.ScenarioPhoto;
import com.solrodex.smap.model.StoryItem;

/**
 * Load stage: the stills (and thumbnails) that the player has unlocked.
 */
public class ChapterBatchTask extends CatalogueTask {
	public ChapterBatchTask(BaseActivity activity, boolean progress, Listener listener) {
		super(activity, progress, listener);
	}

	@Override
	void collect(Object element) {
		// Each element must be a ChapterList, or the cast fails.
		for (Chapter chapter : ((ChapterList) element).chapters) {
			for (StoryItem episode : chapter.getEpisodes()) {
				for (ScenarioPhoto photo : episode.getSteps()) {
					// Locked photos are skipped, so only earned stills are fetched.
					if (photo.isAvailable()) {
						still(photo.getFileName(), photo.getThumbnailName());
					}
				}
			}
		}
	}
}
