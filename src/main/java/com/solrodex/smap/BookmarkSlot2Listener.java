/*
 * Click handler for bookmark slot 2: it does nothing when the slot has no bookmark, otherwise
 * calls confirmDispose(2) when isDataReady() is true and loadBookmark(2) when it is false.
 */
package com.solrodex.smap;

import android.view.View;

class BookmarkSlot2Listener implements View.OnClickListener {
    final LoadBookMarkActivity activity;
    
    BookmarkSlot2Listener(LoadBookMarkActivity loadBookMarkActivity) {
        activity = loadBookMarkActivity;
    }
    
    @Override
    public void onClick(View v) {
        if (activity.hasBookmark[2]) {
            if (activity.isDataReady()) {
                activity.confirmDispose(2);
            } else {
                activity.loadBookmark(2);
            }
        }
    }
}
