/*
 * Ends a home-screen scenario download. It clears the shared download flag, then, when a path came
 * back, loads the game from it.
 */
package com.solrodex.smap;

import java.net.HttpURLConnection;

import com.solrodex.smap.api.ScenarioDownloadApi;

/**
 * Result of the "resume story" download on the home screen.
 */
class MyPageListener implements ScenarioDownloadApi.DownloadCallback {
    final MyPageActivity activity;

    MyPageListener(MyPageActivity mypageActivity) {
        activity = mypageActivity;
    }

    @Override
    public void onDownloadResult(int resultCode, String path, String scenarioId) {
        // Cleared before anything else, even when path is null, so StartStoryClickListener accepts
        // the next tap.
        MyPageActivity.isDownloading = false;
        if (path != null) {
            // The still is built only on HTTP 200; any other code with a path still loads the
            // game.
            if (resultCode == HttpURLConnection.HTTP_OK) {
                activity.createScenarioStill(path);
            }
            activity.loadGame(path, false);
        }
    }
}
