package com.solrodex.smap.loader;

import com.solrodex.sgp.SgpUtility;

/**
 * Retry of the offline dialog: starts the load again.
 */
class RetryDialogListener implements SgpUtility.DialogCallback {
	final LoadDataManager manager;

	RetryDialogListener(LoadDataManager manager) {
		this.manager = manager;
	}

	@Override
	public void onDialogResult(int which) {
		manager.startLoad();
	}
}
