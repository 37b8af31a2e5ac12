/*
 * Click handler for bookmark slot 1: it does nothing when the slot has no bookmark, otherwise
 * calls confirmDispose(1) when isDataReady() is true and loadBookmark(1) when it is false.
 */
package com.solrodex.smap;

import android.view.View;

class BookmarkSlot1Listener implements View.OnClickListener {
    final LoadBookMarkActivity activity;
    
    BookmarkSlot1Listener(LoadBookMarkActivity loadBookMarkActivity) {
        activity = loadBookMarkActivity;
    }
    
    @Override
    public void onClick(View v) {
        if (activity.hasBookmark[1]) {
            if (activity.isDataReady()) {
                activity.confirmDispose(1);
            } else {
                activity.loadBookmark(1);
            }
        }
    }
}
