/*
 * Adapts a dialog click to SgpUtility.DialogCallback by forwarding which, the pressed button or
 * chosen item index, to the callback; when no callback is set, the click is ignored.
 */
package com.solrodex.sgp;

import android.content.DialogInterface;

// ダイアログ選択肢リスナー
final class DialogChoiceListener implements DialogInterface.OnClickListener {
    final SgpUtility.DialogCallback listener;

    DialogChoiceListener(SgpUtility.DialogCallback listener) {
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
