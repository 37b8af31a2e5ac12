/*
 * Opens StoryInfoActivity for a tapped chapter, passing the chapter's id as the characterId extra.
 * Taps on a null item, or on a chapter whose image path is null, empty or whitespace only, are
 * ignored.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solrodex.smap.model.Chapter;

import org.apache.commons.lang.StringUtils;

class StoryCharacterItemClickListener implements AdapterView.OnItemClickListener {
	final StoryCharacterInfoActivity activity;

	StoryCharacterItemClickListener(StoryCharacterInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Chapter item = (Chapter) parent.getItemAtPosition(position);
		if (item != null && StringUtils.isNotBlank(item.getImagePath())) {
			Intent intent = new Intent(activity, StoryInfoActivity.class);
			intent.putExtra("characterId", item.getId());
			activity.startActivity(intent);
		}
	}
}
