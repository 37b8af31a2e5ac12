/*
 * Opens the friend invitation screen from the menu. Each tap writes a debug line under the menu's
 * log tag, then starts InviteActivity from the held menu activity.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.view.View;

import com.solrodex.sgp.log.Logger;

/**友達招待へ */
class MenuFriendBonusClickListener implements View.OnClickListener {
    final MenuListActivity activity;
    
    MenuFriendBonusClickListener(MenuListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        
        Logger.debug(MenuListActivity.LOG_TAG, "to InviteActivity");
        Intent intent = new Intent(activity, InviteActivity.class);
        activity.startActivity(intent);
    }
};
