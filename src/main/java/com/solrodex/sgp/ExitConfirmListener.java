/*
 * Handles the answer to the exit dialog: only the positive button exits the app through
 * SgpBaseActivity.exitApp, and any other answer does nothing.
 */
package com.solrodex.sgp;

import android.content.DialogInterface;

/**
 * ダイアログのコールバック
 */
class ExitConfirmListener implements SgpUtility.DialogCallback {

	final SgpBaseActivity activity;

	ExitConfirmListener(SgpBaseActivity activity) {
		super();
		this.activity = activity;
	}

	public void onDialogResult(int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			activity.exitApp();
		}
	}
}
