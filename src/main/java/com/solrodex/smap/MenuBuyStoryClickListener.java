/*
 * Opens the story purchase list from the menu. Each tap writes a debug line under the menu's log
 * tag, then starts BuyStoryInfoActivity from the held menu activity.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.view.View;

import com.solrodex.sgp.log.Logger;

/**ストーリー購入一覧へ */
class MenuBuyStoryClickListener implements View.OnClickListener {
    final MenuListActivity activity;
    
    MenuBuyStoryClickListener(MenuListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        
        Logger.debug(MenuListActivity.LOG_TAG, "to BuyStoryInfoActivity");
        Intent intent = new Intent(activity, BuyStoryInfoActivity.class);
        activity.startActivity(intent);
    }
};
