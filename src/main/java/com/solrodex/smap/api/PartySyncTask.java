package com.solrodex.smap.api;

import com.solrodex.smap.BaseActivity;

/**
 * The party stage started with a list: same work as PartyDownloadTask.
 */
public class PartySyncTask extends PartyDownloadTask {
	public PartySyncTask(BaseActivity activity) {
		super(activity, false, null);
	}
}
