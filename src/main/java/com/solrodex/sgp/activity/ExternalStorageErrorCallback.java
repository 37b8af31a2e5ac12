/*
 * Dialog callback that exits the whole app through the parent webview activity, whatever result
 * the dialog reports.
 */
package com.solrodex.sgp.activity;

import com.solrodex.sgp.SgpUtility;

class ExternalStorageErrorCallback implements SgpUtility.DialogCallback {

	final SgpWebviewActivity activity;

	ExternalStorageErrorCallback(SgpWebviewActivity parent){
		activity = parent;
	}

	@Override
	public void onDialogResult(int result) {
		activity.closeApp();
	}
}
