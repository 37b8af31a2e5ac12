/*
 * Downloads the scenario for the tapped list row and marks it as a paid episode for the download
 * listener.
 */
package com.solrodex.smap;

import android.view.View;

import com.solrodex.smap.api.ScenarioDownloadApi;
import com.solrodex.smap.model.StoryItem;

class BuyItemClickListener implements View.OnClickListener {
    final BuyStoryDetailActivity.StoryListAdapter adapter;

    BuyItemClickListener(BuyStoryDetailActivity.StoryListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * シナリオをダウンロードする
     */
    @Override
    public void onClick(View v) {
        adapter.activity.isFreeEpisode = false;
        // The view's tag holds the row index as text, so a tag of "2" selects
        // adapter.items.get(2); a non-numeric tag throws NumberFormatException.
        StoryItem item = adapter.items.get(Integer.parseInt(v.getTag().toString()));
        adapter.activity.logDebug("Buy item productId: " + item.getId());

        if(!BuyStoryDetailActivity.isDownloading) {
            BuyStoryDetailActivity.isDownloading = true;
            new ScenarioDownloadApi(adapter.activity.mActivity,adapter.activity.downloadListener).download(item.getId());
        }
    }
}
