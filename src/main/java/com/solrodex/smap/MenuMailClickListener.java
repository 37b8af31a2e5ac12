/*
 * Opens the mail character list. Because it holds any BaseActivity, the menu and the home screen
 * can share it; each tap logs under the menu's tag, then starts MailInfoActivity.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.view.View;

import com.solrodex.sgp.log.Logger;

/**メール(キャラクター一覧)へ。メニューとマイページから使う */
class MenuMailClickListener implements View.OnClickListener {
    final BaseActivity activity;
    
    MenuMailClickListener(BaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        
        Logger.debug(MenuListActivity.LOG_TAG, "to MailInfoActivity");
        Intent intent = new Intent(activity, MailInfoActivity.class);
        activity.startActivity(intent);
    }
};
