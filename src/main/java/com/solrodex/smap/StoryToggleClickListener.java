package com.solrodex.smap;

import android.view.View;

/**
 * 写真詳細の「ストーリー」「コレクション」切替ボタン
 */
class StoryToggleClickListener implements View.OnClickListener {
	final PhotoDetailActivity activity;

	StoryToggleClickListener(PhotoDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// A tap on the button that is already on does nothing.
		if (!"off".equals(view.getTag())) {
			return;
		}
		activity.isCategoryMode = (view.getId() == activity.storyButtonId);
		String story = activity.isCategoryMode ? "on" : "off";
		String collection = activity.isCategoryMode ? "off" : "on";
		activity.storyButton.setTag(story);
		activity.storyButton.setImageResource(activity.getResourceIdTypeDrawable("x02_07_btn_story_" + story));
		activity.collectionButton.setTag(collection);
		activity.collectionButton.setImageResource(activity.getResourceIdTypeDrawable("x02_07_btn_collection_" + collection));

		// The spinner keeps position 0 and may not report a selection, so the list is set here too.
		activity.scenarioSpinner.setAdapter(activity.createSpinnerAdapter());
		activity.photoListView.setAdapter(activity.isCategoryMode ? activity.createPhotoListAdapter() : activity.createAlbumAdapter());
	}
}
