package com.solrodex.smap.api;

import com.solrodex.smap.BaseActivity;
import com.solrodex.smap.model.Item;

/**
 * Load stage: the news pages of the items.
 */
public class ItemSyncTask extends CatalogueTask {
	public ItemSyncTask(BaseActivity activity) {
		super(activity, false, null);
	}

	@Override
	void collect(Object element) {
		page("html_file_path_news_format", ((Item) element).getId());
	}
}
