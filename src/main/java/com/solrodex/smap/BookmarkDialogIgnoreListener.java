/*
 * Dialog button listener whose click handler does nothing, so pressing the button has no effect
 * beyond what the dialog itself does on click.
 */
package com.solrodex.smap;

import android.content.DialogInterface;

class BookmarkDialogIgnoreListener implements DialogInterface.OnClickListener {
    final LoadBookMarkActivity activity;
    
    BookmarkDialogIgnoreListener(LoadBookMarkActivity loadBookMarkActivity) {
        activity = loadBookMarkActivity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
