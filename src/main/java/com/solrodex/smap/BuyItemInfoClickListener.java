/*
 * Starts the purchase flow for the tapped row's item: it reads the row index from the view's tag
 * and passes that item's id to the activity's purchase method.
 */
package com.solrodex.smap;

import android.view.View;

import com.solrodex.smap.model.StoryItem;

class BuyItemInfoClickListener implements View.OnClickListener {

    final BuyStoryDetailActivity.StoryListAdapter adapter;

    BuyItemInfoClickListener(BuyStoryDetailActivity.StoryListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * アイテムを購入する
     */
    @Override
    public void onClick(View v) {
        StoryItem item = adapter.items.get(Integer.parseInt(v.getTag().toString()));

        adapter.activity.purchase(item.getId());

        adapter.activity.logDebug("Buy item productId: " + item.getId());
    }
}
