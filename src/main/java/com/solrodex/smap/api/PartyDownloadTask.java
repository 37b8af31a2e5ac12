package com.solrodex.smap.api;

import com.solrodex.smap.BaseActivity;

/**
 * Load stage of the parties. A party names no file, so the stage only hands on.
 */
public class PartyDownloadTask extends CatalogueTask {
	public PartyDownloadTask(BaseActivity activity, boolean progress, Listener listener) {
		super(activity, progress, listener);
	}

	/** A party names no file to fetch. */
	@Override
	void collect(Object element) {
	}
}
