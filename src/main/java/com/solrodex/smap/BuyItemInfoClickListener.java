package com.solrodex.smap;

import android.view.View;

import com.solrodex.smap.model.StoryItem;

/**
 * Starts an in-app purchase for one story row.
 */
class BuyItemInfoClickListener implements View.OnClickListener {

    final BuyStoryDetailActivity.StoryListAdapter adapterHolder;

    BuyItemInfoClickListener(BuyStoryDetailActivity.StoryListAdapter adapterHolder) {
        this.adapterHolder = adapterHolder;
    }

    /**
     * アイテムを購入する
     */
    @Override
    public void onClick(View v) {
        // The view tag must hold the row index; a null tag throws.
        StoryItem item = adapterHolder.items.get(Integer.parseInt(v.getTag().toString()));

        // The row id is passed as the billing product id.
        adapterHolder.activity.purchase(item.getId());

        adapterHolder.activity.logDebug("Buy item productId: " + item.getId());
    }
}
