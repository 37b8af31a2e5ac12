/*
 * Click handler for bookmark slot 0: it does nothing when the slot has no bookmark, otherwise
 * calls confirmDispose(0) when isDataReady() is true and loadBookmark(0) when it is false.
 */
package com.solrodex.smap;

import android.view.View;

class BookmarkSlot0Listener implements View.OnClickListener {
    final LoadBookMarkActivity activity;
    
    BookmarkSlot0Listener(LoadBookMarkActivity loadBookMarkActivity) {
        activity = loadBookMarkActivity;
    }
    
    @Override
    public void onClick(View v) {
        if (activity.hasBookmark[0]) {
            if (activity.isDataReady()) {
                activity.confirmDispose(0);
            } else {
                activity.loadBookmark(0);
            }
        }
    }
}
