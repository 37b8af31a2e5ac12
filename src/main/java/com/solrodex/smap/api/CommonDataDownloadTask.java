/*
 * Merges a CommonData element's regular entries and then its extra entries into one list, and
 * passes the file name of every available entry to still with a null second argument.
 */
package com.solrodex.smap.api;

import com.solrodex.smap.BaseActivity;
import com.solrodex.smap.model.CommonData;
import com.solrodex.smap.model.CommonEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Load stage: the friend-invite bonus stills that the player has earned.
 */
public class CommonDataDownloadTask extends CatalogueTask {
	public CommonDataDownloadTask(BaseActivity activity, boolean progress, Listener listener) {
		super(activity, progress, listener);
	}

	@Override
	void collect(Object element) {
		CommonData data = (CommonData) element;
		// Copying into a new list means that adding the extra entries leaves the list from
		// getEntries unchanged.
		List<CommonEntry> entries = new ArrayList<CommonEntry>(data.getEntries());
		entries.addAll(data.getExtraEntries());
		for (CommonEntry entry : entries) {
			if (entry.isAvailable()) {
				still(entry.getFileName(), null);
			}
		}
	}
}
