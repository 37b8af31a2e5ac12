/*
 * Opens a news detail when a row of the news list is tapped, passing that row's Item id as the
 * "newsId" extra.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solrodex.smap.model.Item;

/** お知らせ一覧から詳細へ */
class NewsItemClickListener implements AdapterView.OnItemClickListener {
	final NewsListActivity activity;

	NewsItemClickListener(NewsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Item item = (Item) parent.getItemAtPosition(position);
		// A row with no item opens nothing.
		if (item != null) {
			Intent intent = new Intent(activity, NewsDetailActivity.class);
			intent.putExtra("newsId", item.getId());
			activity.startActivity(intent);
		}
	}
}
