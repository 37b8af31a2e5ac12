package com.solrodex.smap;

import android.view.View;

import com.solrodex.smap.api.ScenarioDownloadApi;
import com.solrodex.smap.model.StoryItem;

/**
 * Downloads the scenario of one story row, using the shared single-download guard.
 */
class BuyItemClickListener implements View.OnClickListener {
    final BuyStoryDetailActivity.StoryListAdapter adapterHolder;

    BuyItemClickListener(BuyStoryDetailActivity.StoryListAdapter adapterHolder) {
        this.adapterHolder = adapterHolder;
    }

    /**
     * シナリオをダウンロードする
     */
    @Override
    public void onClick(View v) {
        // False tells the download callback this load came from a list row.
        adapterHolder.activity.isFreeEpisode = false;
        StoryItem item = adapterHolder.items.get(Integer.parseInt(v.getTag().toString()));
        adapterHolder.activity.logDebug("Buy item productId: " + item.getId());

        // Skips the click while another download is running; the flag is cleared in
        // ScenarioDownloadListener.
        if(!BuyStoryDetailActivity.isDownloading) {
            BuyStoryDetailActivity.isDownloading = true;
            new ScenarioDownloadApi(adapterHolder.activity.mActivity,adapterHolder.activity.downloadListener).download(item.getId());
        }
    }
}
