package com.solrodex.smap.scenario;

import android.content.DialogInterface;

/**
 * OK of the dialog shown when the scenario file could not be opened: leaves the scenario screen.
 */
class DbErrorListener implements DialogInterface.OnClickListener {
	final StartActivity activity;

	DbErrorListener(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.onBack(null);
	}
}
