/*
 * Opens the FAQ list from the menu. Each tap writes a debug line under the menu's log tag, then
 * starts FaqListActivity from the held menu activity.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.view.View;

import com.solrodex.sgp.log.Logger;

/**FAQ一覧へ */
class MenuFaqClickListener implements View.OnClickListener {
    final MenuListActivity activity;
    
    MenuFaqClickListener(MenuListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        
        Logger.debug(MenuListActivity.LOG_TAG, "to FaqListActivity");
        Intent intent = new Intent(activity, FaqListActivity.class);
        activity.startActivity(intent);
    }
};
