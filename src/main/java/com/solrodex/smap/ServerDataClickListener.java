/*
 * Takes the server's save when its dialog button is pressed. The SaveInfo captured at construction
 * is written to the local store as bookmarks, term ID and timestamp. The same bookmarks are then
 * assigned to the activity, and the slot texts are refreshed.
 */
package com.solrodex.smap;

import android.content.DialogInterface;

import com.solrodex.smap.api.SaveInfo;
import com.solrodex.smap.scenario.data.save.LocalSaveStore;

class ServerDataClickListener implements DialogInterface.OnClickListener {
    final ServerSaveCheckCallback parent;
    final SaveInfo result;
    
    ServerDataClickListener(ServerSaveCheckCallback callback, SaveInfo result) {
        parent = callback;
        this.result = result;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The server's bookmarks, term ID and timestamp replace the local ones, as when local is empty.
        LocalSaveStore local = LocalSaveStore.getInstance();
        local.setBookmarks(result.getBookmarks());
        local.setTermId(result.getTermId());
        local.setTimestamp(String.valueOf(result.getTimestamp()));
        parent.activity.bookmarks = result.getBookmarks();
        parent.activity.updateBookmarkTexts();
    }
}
