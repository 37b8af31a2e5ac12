/*
 * Menu button handler that writes a debug log under the menu's tag and starts
 * CharacterInfoActivity from the menu list with an intent carrying no extras.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.view.View;

import com.solrodex.sgp.log.Logger;

/**キャラクター一覧へ */
class MenuCharacterClickListener implements View.OnClickListener {
    final MenuListActivity activity;
    
    MenuCharacterClickListener(MenuListActivity menuListActivity) {
        activity = menuListActivity;
    }
    
    @Override
    public void onClick(View v) {
        
        Logger.debug(MenuListActivity.LOG_TAG, "to CharacterInfoActivity");
        Intent intent = new Intent(activity, CharacterInfoActivity.class);
        activity.startActivity(intent);
    }
};
