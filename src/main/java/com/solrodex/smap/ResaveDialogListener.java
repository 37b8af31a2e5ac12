/*
 * Dialog listener that dismisses the dialog, asks MyPageActivity to resave and restart, and then
 * sends an empty message with code 0 to a new ResaveHandler built around this listener.
 */
package com.solrodex.smap;

import android.annotation.SuppressLint;
import android.content.DialogInterface;

class ResaveDialogListener implements DialogInterface.OnClickListener {
    final MyPageActivity activity;
    
    ResaveDialogListener(MyPageActivity mypageActivity) {
        activity = mypageActivity;
    }
    
    @SuppressLint("HandlerLeak")
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.resaveRestartApplication();
        new ResaveHandler(this).sendEmptyMessage(0);
    }
    
}
