/*
 * Opens the story list of the character whose episode is in progress. The current episode id is
 * read from preferences and looked up in the loaded catalogue.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.view.View;

import com.solrodex.smap.constants.GameConstants;
import com.solrodex.smap.loader.LoadDataManager;
import com.solrodex.smap.migration.PrefsManager;
import com.solrodex.smap.model.StoryItem;

/**
 * Home image of the current story's character: opens that character's story list.
 */
class PhotoClickListener implements View.OnClickListener {
    final MyPageActivity activity;

    PhotoClickListener(MyPageActivity mypageActivity) {
        activity = mypageActivity;
    }

    @Override
    public void onClick(View v) {
        StoryItem nowEp = LoadDataManager.getInstance().findEpisodeById(
                PrefsManager.getInstance().getString(GameConstants.KEY_NOW_EPISODE));
        // With no saved episode, or an id the catalogue does not know, the tap does nothing.
        if (nowEp != null) {
            Intent intent = new Intent(activity, StoryInfoActivity.class);
            // The episode's chapter id is what StoryInfoActivity takes as the character id.
            intent.putExtra("characterId", nowEp.getChapterId());
            activity.startActivity(intent);
        }
    }
}
