/*
 * Opens the startup guide list from the menu. Each tap writes a debug line under the menu's log
 * tag, then starts StartupGuideListActivity from the held menu activity.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.view.View;

import com.solrodex.sgp.log.Logger;

/**スタートアップガイド一覧へ */
class MenuQuickStartGuideClickListener implements View.OnClickListener {
    final MenuListActivity activity;
    
    MenuQuickStartGuideClickListener(MenuListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        
        Logger.debug(MenuListActivity.LOG_TAG, "to StartupGuideListActivity");
        Intent intent = new Intent(activity, StartupGuideListActivity.class);
        activity.startActivity(intent);
    }
};
