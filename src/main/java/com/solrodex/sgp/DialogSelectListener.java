/*
 * Passes the index or button constant of each dialog click straight to the given DialogCallback,
 * and does nothing when that callback is null.
 */
package com.solrodex.sgp;

import android.content.DialogInterface;

// ダイアログ選択肢リスナー
final class DialogSelectListener implements DialogInterface.OnClickListener {
    final SgpUtility.DialogCallback listener;

    DialogSelectListener(SgpUtility.DialogCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Callback
        if(this.listener != null) {
            this.listener.onDialogResult(which);
        }
    }
}
