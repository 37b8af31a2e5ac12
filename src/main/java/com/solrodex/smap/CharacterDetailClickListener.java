/*
 * Opens the character detail screen for the activity's current character when clicked, passing its
 * characterId as an extra.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.view.View;

import com.solrodex.sgp.log.Logger;

class CharacterDetailClickListener implements View.OnClickListener {

    final BuyStoryDetailActivity activity;

    CharacterDetailClickListener(BuyStoryDetailActivity activity) {
        this.activity = activity;
    }
    /**
     * キャラ詳細に遷移する
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(), CharacterDetailActivity.class);
        Logger.debug(BuyStoryDetailActivity.TAG, "to CharacterDetailActivity");

        // characterId is read when the click happens, so the value the activity holds at that
        // moment is sent.
        intent.putExtra("characterId", activity.characterId);
        activity.startActivity(intent);
    }
}
