package com.solrodex.smap;

import android.content.DialogInterface;

import com.solrodex.smap.api.SaveInfo;

class ServerDataClickListener implements DialogInterface.OnClickListener {
    final ServerSaveCheckCallback parent;
    final SaveInfo result;
    
    ServerDataClickListener(ServerSaveCheckCallback loadServerSaveCheckCallback, SaveInfo result) {
        parent = loadServerSaveCheckCallback;
        this.result = result;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the in-memory list takes the server bookmarks. LocalSaveStore keeps its old list,
        // term ID and timestamp.
        parent.activity.bookmarks = result.getBookmarks();
        parent.activity.updateBookmarkTexts();
    }
}
