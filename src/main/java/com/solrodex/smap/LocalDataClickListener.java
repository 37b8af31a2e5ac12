package com.solrodex.smap;

import android.content.DialogInterface;

import com.solrodex.smap.api.ServerUploader;
import com.solrodex.smap.scenario.data.save.LocalSaveStore;

/**
 * Keeps the local bookmarks by uploading them. One timestamp and this device's term ID are used for
 * both the upload and the local store, so the next check sees them equal.
 */
class LocalDataClickListener implements DialogInterface.OnClickListener {
    final ServerSaveCheckCallback parent;
    
    LocalDataClickListener(ServerSaveCheckCallback callback) {
        parent = callback;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        long timestamp = System.currentTimeMillis();
        
        new ServerUploader(parent.activity).upload(null, parent.activity.bookmarks, String.valueOf(timestamp));
        
        LocalSaveStore.getInstance().setBookmarks(parent.activity.bookmarks);
        LocalSaveStore.getInstance().setTimestamp(String.valueOf(timestamp));
        LocalSaveStore.getInstance().setTermId(parent.activity.mApplication.getTermId());
        parent.activity.updateBookmarkTexts();
    }
}
