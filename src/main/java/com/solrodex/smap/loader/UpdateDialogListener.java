/*
 * Treats every answer of the new-version dialog alike, ignoring the button index. It asks the
 * system to view this package through a market: URI, then finishes the activity.
 */
package com.solrodex.smap.loader;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.solrodex.sgp.SgpUtility;
import com.solrodex.smap.BaseActivity;

/**
 * OK of the new-version dialog: opens the app's store page and closes the screen.
 */
class UpdateDialogListener implements SgpUtility.DialogCallback {
	final LoadDataManager manager;
	final BaseActivity activity;

	UpdateDialogListener(LoadDataManager manager, BaseActivity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public void onDialogResult(int which) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
		} catch (ActivityNotFoundException e) {
			activity.logError("no store: " + e);
		}
		// Runs after a logged failure too, so the screen closes even when nothing can open the
		// URI.
		activity.finish();
	}
}
