/*
 * Download callback that clears the activity-wide downloading flag, then passes the returned path
 * to the activity's bookmark-game loader; the status code and scenario ID are not read.
 */
package com.solrodex.smap;

import com.solrodex.smap.api.ScenarioDownloadApi;

class BookmarkDownloadCallback implements ScenarioDownloadApi.DownloadCallback {
    final LoadBookMarkActivity activity;
    
    BookmarkDownloadCallback(LoadBookMarkActivity loadBookMarkActivity) {
        activity = loadBookMarkActivity;
    }
    
    @Override
    public void onDownloadResult(int statusCode, String path, String scenarioId) {
        LoadBookMarkActivity.isDownloading = false;
        activity.loadBookmarkGame(path);
    }
}
