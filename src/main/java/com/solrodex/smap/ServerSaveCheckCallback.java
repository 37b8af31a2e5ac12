/*
 * Reconciles local bookmarks with the server copy when the server lookup returns. A list counts as
 * empty when it is null, has length 0, or isAllNull reports it. If local is empty, a non-empty
 * server list is copied into the store and the activity. If the server is empty, local bookmarks
 * are uploaded and stored with one fresh timestamp and this device's term ID. When both hold data
 * and the server copy is from another term ID or newer, a dialog lists the server's three slots
 * and lets the user keep local data or take the server data.
 */
package com.solrodex.smap;

import android.app.AlertDialog;

import com.solrodex.smap.api.BookmarkApi;
import com.solrodex.smap.api.SaveInfo;
import com.solrodex.smap.api.ServerUploader;
import com.solrodex.smap.migration.BookmarkTags;
import com.solrodex.smap.scenario.data.save.LocalSaveStore;

import org.json.JSONException;
import org.json.JSONObject;

class ServerSaveCheckCallback implements BookmarkApi.BookmarkCallback {
    final LoadBookMarkActivity activity;
    
    ServerSaveCheckCallback(LoadBookMarkActivity loadBookMarkActivity) {
        activity = loadBookMarkActivity;
    }
    
    @SuppressWarnings("unused")
    @Override
    public void onBookmarksLoaded(SaveInfo result) {
        // The progress dialog is closed and cleared first, so it goes away on every path,
        // including when result is null.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        
        LocalSaveStore local = LocalSaveStore.getInstance();
        if (activity.bookmarks == null || activity.bookmarks.length() == 0 || activity.isAllNull(activity.bookmarks)) {
            if (result != null && result.getBookmarks() != null && result.getBookmarks().length() != 0
                    && !activity.isAllNull(result.getBookmarks())) {
                local.setBookmarks(result.getBookmarks());
                local.setTermId(result.getTermId());
                local.setTimestamp(String.valueOf(result.getTimestamp()));
                activity.bookmarks = result.getBookmarks();
                activity.updateBookmarkTexts();
            }
        } else {
            if (result == null || result.getBookmarks() == null || result.getBookmarks().length() == 0
                    || activity.isAllNull(result.getBookmarks())) {
                // One timestamp serves both the upload and the local store, so the next check sees
                // equal values: with both at 5000, 5000 < 5000 is false and no dialog appears.
                long timestamp = System.currentTimeMillis();
                
                new ServerUploader(activity).upload(null, activity.bookmarks, String.valueOf(timestamp));
                
                local.setTermId(activity.mApplication.getTermId());
                local.setBookmarks(activity.bookmarks);
                local.setTimestamp(String.valueOf(timestamp));
                activity.updateBookmarkTexts();
            } else {
                // Example: with the same term ID, a local "1000" against a server 2000 gives 1000
                // < 2000 and shows the dialog, while a local "2000" goes straight to refreshing
                // the texts. The local term ID must be non-null and the local timestamp must parse
                // as a long.
                if (!local.getTermId().equals(result.getTermId())
                        || Long.parseLong(local.getTimestamp()) < result.getTimestamp()) {
                    String message = "Server Saved Bookmarks are Following.\n\n";
                    try {
                        // isNull is true both for a JSON null and for an index past the end, so a
                        // short or sparse server list yields null slots for bookmarkText with the
                        // labels "1" to "3".
                        JSONObject book1 = result.getBookmarks().isNull(0) ? null : result.getBookmarks()
                                .getJSONObject(0);
                        JSONObject book2 = result.getBookmarks().isNull(1) ? null : result.getBookmarks()
                                .getJSONObject(1);
                        JSONObject book3 = result.getBookmarks().isNull(2) ? null : result.getBookmarks()
                                .getJSONObject(2);
                        
                        message += BookmarkTags.bookmarkText(book1, "1") + "\n";
                        message += BookmarkTags.bookmarkText(book2, "2") + "\n";
                        message += BookmarkTags.bookmarkText(book3, "3") + "\n";
                        
                    } catch (JSONException e) {
                        // If parsing fails, the message shows the header alone.
                        e.printStackTrace();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Another Device's Save Detected");
                    builder.setMessage(message);
                    // The positive button keeps local data through LocalDataClickListener, and the
                    // negative button takes the server data captured in result.
                    builder.setPositiveButton("LOCAL DATA", new LocalDataClickListener(this));
                    builder.setNegativeButton("SERVER DATA", new ServerDataClickListener(this, result));
                    builder.show();
                } else {
                    // The same device and a local copy no older than the server's leave nothing to
                    // merge, so only the slot texts are refreshed.
                    activity.updateBookmarkTexts();
                }
            }
        }
    }
}
