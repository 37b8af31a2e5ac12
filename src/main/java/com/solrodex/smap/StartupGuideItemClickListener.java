/*
 * Opens StartupGuideDetailActivity for the tapped guide, passing its id as the guideId extra;
 * adapter items must be GuideItem, and a null item is ignored.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solrodex.smap.model.GuideItem;

class StartupGuideItemClickListener implements AdapterView.OnItemClickListener {
	final StartupGuideListActivity activity;

	StartupGuideItemClickListener(StartupGuideListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GuideItem item = (GuideItem) parent.getItemAtPosition(position);
		if (item != null) {
			Intent intent = new Intent(activity, StartupGuideDetailActivity.class);
			intent.putExtra("guideId", item.getId());
			activity.startActivity(intent);
		}
	}
}
