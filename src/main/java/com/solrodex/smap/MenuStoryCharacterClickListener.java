/*
 * Menu button handler that writes a debug log under the menu's tag and then starts
 * StoryCharacterInfoActivity with a plain intent that carries no extras.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.view.View;

import com.solrodex.sgp.log.Logger;

/**ストーリーの章一覧へ */
class MenuStoryCharacterClickListener implements View.OnClickListener {
    final MenuListActivity activity;
    
    MenuStoryCharacterClickListener(MenuListActivity menuListActivity) {
        activity = menuListActivity;
    }
    
    @Override
    public void onClick(View v) {
        
        Logger.debug(MenuListActivity.LOG_TAG, "to StoryCharacterInfoActivity");
        Intent intent = new Intent(activity, StoryCharacterInfoActivity.class);
        activity.startActivity(intent);
    }
};
