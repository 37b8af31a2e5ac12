/*
 * Downloads the scenario for the activity's free item when clicked, and marks the episode as free
 * so the download listener can tell.
 */
package com.solrodex.smap;

import android.view.View;

import com.solrodex.smap.api.ScenarioDownloadApi;

class BuyClickListener implements View.OnClickListener {

    final BuyStoryDetailActivity activity;

    BuyClickListener(BuyStoryDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * シナリオをダウンロードする
     */
    @Override
    public void onClick(View v) {
        activity.isFreeEpisode = true;
        // isDownloading is a static flag shared by every download button and is cleared only in
        // ScenarioDownloadListener, so repeated taps start one download.
        if (!BuyStoryDetailActivity.isDownloading) {
            BuyStoryDetailActivity.isDownloading = true;
            new ScenarioDownloadApi(activity, activity.downloadListener).download(activity.freeItemId);
        }
    }
}
