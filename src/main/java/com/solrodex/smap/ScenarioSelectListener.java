/*
 * Rebuilds the photo list whenever a scenario is picked in the detail spinner. It chooses the
 * story photo adapter or the album adapter by the detail screen's current mode.
 */
package com.solrodex.smap;

import android.view.View;
import android.widget.AdapterView;

/**
 * 写真詳細のシナリオ選択スピナー
 */
class ScenarioSelectListener implements AdapterView.OnItemSelectedListener {
	final PhotoDetailActivity activity;

	ScenarioSelectListener(PhotoDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.photoListView.setAdapter(activity.isCategoryMode ? activity.createPhotoListAdapter() : activity.createAlbumAdapter());
	}

	/**
	 * Nothing selected leaves the list as it is.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
