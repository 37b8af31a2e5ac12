/*
 * Dialog button listener that loads the bookmark in the slot fixed at construction, whichever
 * button was pressed, since the button argument is not read.
 */
package com.solrodex.smap;

import android.content.DialogInterface;

class BookmarkLoadDialogListener implements DialogInterface.OnClickListener {
    final LoadBookMarkActivity activity;
    final int index;
    
    BookmarkLoadDialogListener(LoadBookMarkActivity loadBookMarkActivity, int index) {
        activity = loadBookMarkActivity;
        this.index = index;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.loadBookmark(index);
    }
}
