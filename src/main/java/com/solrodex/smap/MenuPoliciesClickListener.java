/*
 * Opens the policy list from the menu. Each tap writes a debug line under the menu's log tag, then
 * starts PoliciesActivity from the held menu activity.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.view.View;

import com.solrodex.sgp.log.Logger;

/**ポリシー一覧へ */
class MenuPoliciesClickListener implements View.OnClickListener {
    final MenuListActivity activity;
    
    MenuPoliciesClickListener(MenuListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        
        Logger.debug(MenuListActivity.LOG_TAG, "to PoliciesActivity");
        Intent intent = new Intent(activity, PoliciesActivity.class);
        activity.startActivity(intent);
    }
};
