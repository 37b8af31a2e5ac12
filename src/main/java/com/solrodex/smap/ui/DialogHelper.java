package com.solrodex.smap.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialogs of the download screens.
 */
public final class DialogHelper {

	private DialogHelper() {
	}

	/**
	 * A horizontal progress dialog (0 to its max), not yet shown.
	 */
	public static ProgressDialog createProgressDialog(Context context, String title, String message, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/**
	 * Closes the dialog if it is showing; a null dialog is ignored.
	 */
	public static void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
