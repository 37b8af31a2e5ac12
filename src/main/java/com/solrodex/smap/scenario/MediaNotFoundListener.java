package com.solrodex.smap.scenario;

import android.content.DialogInterface;

/**
 * OK of the "media not found" dialog: leaves the scenario screen.
 */
class MediaNotFoundListener implements DialogInterface.OnClickListener {
	final StartActivity activity;

	MediaNotFoundListener(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.onBack(null);
	}
}
