/*
 * Finishes a scenario download by clearing the shared download flag, building the still only on
 * HTTP OK, and then loading the game from the downloaded path.
 */
package com.solrodex.smap;

import java.net.HttpURLConnection;

import com.solrodex.smap.api.ScenarioDownloadApi;

/**
 * シナリオダウンロード結果リスナ
 */
class ScenarioDownloadListener implements ScenarioDownloadApi.DownloadCallback {

    final BuyStoryDetailActivity activity;

    ScenarioDownloadListener(BuyStoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadResult(int result, String path, String scenarioId) {
        BuyStoryDetailActivity.isDownloading = false;

        // When the path is null nothing loads, but the flag is already cleared, so another
        // download can start.
        if (path != null) {
            if (result == HttpURLConnection.HTTP_OK) {
                activity.createScenarioStill(path);
            }

            // isFreeEpisode is true when started from BuyClickListener and false from
            // BuyItemClickListener.
            activity.loadGame(path, activity.isFreeEpisode);
        }
    }
}
