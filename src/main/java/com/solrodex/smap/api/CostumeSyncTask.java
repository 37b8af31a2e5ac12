package com.solrodex.smap.api;

import com.solrodex.smap.BaseActivity;
import com.solrodex.smap.model.Costume;

/**
 * The costume stage started with a list: same work as CostumeDownloadTask.
 */
public class CostumeSyncTask extends CostumeDownloadTask {
	public CostumeSyncTask(BaseActivity activity) {
		super(activity, false, null);
	}
}
