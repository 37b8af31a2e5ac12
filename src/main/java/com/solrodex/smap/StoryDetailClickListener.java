/*
 * Opens the story detail screen for the tapped row, sending both the activity's characterId and
 * the row item's id as scenarioId.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.view.View;

import com.solrodex.sgp.log.Logger;
import com.solrodex.smap.model.StoryItem;

class StoryDetailClickListener implements View.OnClickListener {
    final BuyStoryDetailActivity.StoryListAdapter adapter;

    StoryDetailClickListener(BuyStoryDetailActivity.StoryListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * ストーリー詳細に遷移する
     */
    @Override
    public void onClick(View view) {
        // The view's tag holds the row index as text, so a tag of "0" picks the first item in
        // adapter.items.
        StoryItem item = adapter.items.get(Integer.parseInt(view.getTag()
                .toString()));
        Intent intent = new Intent(adapter.activity, StoryDetailActivity.class);
        Logger.debug(BuyStoryDetailActivity.TAG, "to StoryDetailActivity");

        intent.putExtra("characterId", adapter.activity.characterId);
        intent.putExtra("scenarioId", item.getId());
        adapter.activity.startActivity(intent);
    }
}
