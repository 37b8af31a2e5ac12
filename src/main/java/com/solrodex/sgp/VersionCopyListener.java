/*
 * Copies the text given at construction, which is the client id from the version dialog, to the
 * clipboard through the android.text ClipboardManager, then shows a short copied notice on the
 * activity.
 */
package com.solrodex.sgp;

import android.text.ClipboardManager;
import android.view.View;

/**
 * 表示中のIDをクリップボードにコピーする
 */
class VersionCopyListener implements View.OnClickListener {

	final SgpBaseActivity activity;
	final String text;

	VersionCopyListener(SgpBaseActivity activity, String text) {
		super();
		this.activity = activity;
		this.text = text;
	}

	public void onClick(View v) {
		ClipboardManager cm = (ClipboardManager) activity.mActivity.getSystemService(activity.CLIPBOARD_SERVICE);
		cm.setText(text);	
		SgpUtility.showInfo(activity.mActivity, activity.mActivity.getString(SgpResources.StringRes.SGP_MSG_INFO_COPIED_CLIPBOARD));
	}
}
