/*
 * Opens the settings screen from the menu. Each tap writes a debug line under the menu's log tag,
 * then starts SettingsActivity from the held menu activity.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.view.View;

import com.solrodex.sgp.log.Logger;

/**設定へ */
class MenuSettingsClickListener implements View.OnClickListener {
    final MenuListActivity activity;
    
    MenuSettingsClickListener(MenuListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        
        Logger.debug(MenuListActivity.LOG_TAG, "to SettingsActivity");
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(intent);
    }
};
