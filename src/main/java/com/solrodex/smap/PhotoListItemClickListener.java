/*
 * Handles a row tap in the photo list. The last row opens the bonus list; any other row opens that
 * character's photo detail.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solrodex.smap.model.Chapter;

import org.apache.commons.lang.StringUtils;

/**
 * 写真一覧の行選択: キャラクターの写真詳細、最終行はボーナス一覧へ
 */
class PhotoListItemClickListener implements AdapterView.OnItemClickListener {
	final PhotoInfoActivity activity;

	PhotoListItemClickListener(PhotoInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The last row is the bonus row, which has no chapter item.
		if (position == parent.getCount() - 1) {
			activity.startActivity(new Intent(activity, PhotoBonusActivity.class));
			return;
		}
		Chapter item = (Chapter) parent.getItemAtPosition(position);
		// A chapter without an image file name opens nothing, and neither does a missing item.
		if (item != null && StringUtils.isNotBlank(item.getImageFileName())) {
			Intent intent = new Intent(activity, PhotoDetailActivity.class);
			intent.putExtra("characterId", item.getId());
			activity.startActivity(intent);
		}
	}
}
