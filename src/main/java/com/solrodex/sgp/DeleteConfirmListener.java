/*
 * Handles the answer to the clear-data dialog: on the positive button it calls
 * SgpUtility.clearData twice, first with true and then with false, and exits the app; any
 * exception is printed and the app stays open.
 */
package com.solrodex.sgp;

import android.content.DialogInterface;

/**
 * ダイアログのコールバック
 */
class DeleteConfirmListener implements SgpUtility.DialogCallback {

	final SgpBaseActivity activity;

	DeleteConfirmListener(SgpBaseActivity activity) {
		super();
		this.activity = activity;
	}

	public void onDialogResult(int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			try {
				SgpUtility.clearData(activity.mActivity, null, true);
				SgpUtility.clearData(activity.mActivity, null, false);
				activity.exitApp();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
