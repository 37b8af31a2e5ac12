/*
 * Forwards the which value of a dialog click, a button constant or an item index, to the wrapped
 * DialogCallback; a null callback makes the click a no-op.
 */
package com.solrodex.sgp;

import android.content.DialogInterface;

// ダイアログオプションリスナー
final class DialogOptionListener implements DialogInterface.OnClickListener {
    final SgpUtility.DialogCallback listener;

    DialogOptionListener(SgpUtility.DialogCallback listener) {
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
