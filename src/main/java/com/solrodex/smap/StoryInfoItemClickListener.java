/*
 * Opens StoryDetailActivity for a tapped story item, passing the activity's characterId and the
 * item's id as scenarioId. Null items, and items whose scenario path is null, empty or whitespace
 * only, are ignored.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solrodex.smap.model.StoryItem;

import org.apache.commons.lang.StringUtils;

class StoryInfoItemClickListener implements AdapterView.OnItemClickListener {
	final StoryInfoActivity activity;

	StoryInfoItemClickListener(StoryInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		StoryItem item = (StoryItem) parent.getItemAtPosition(position);
		if (item != null && StringUtils.isNotBlank(item.getScenarioPath())) {
			Intent intent = new Intent(activity, StoryDetailActivity.class);
			intent.putExtra("characterId", activity.characterId);
			intent.putExtra("scenarioId", item.getId());
			activity.startActivity(intent);
		}
	}
}
