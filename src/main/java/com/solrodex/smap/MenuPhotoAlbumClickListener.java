/*
 * Opens the photo album from the menu. Each tap writes a debug line under the menu's log tag, then
 * starts PhotoInfoActivity from the held menu activity.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.view.View;

import com.solrodex.sgp.log.Logger;

/**フォトアルバムへ */
class MenuPhotoAlbumClickListener implements View.OnClickListener {
    final MenuListActivity activity;
    
    MenuPhotoAlbumClickListener(MenuListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        
        Logger.debug(MenuListActivity.LOG_TAG, "to PhotoInfoActivity");
        Intent intent = new Intent(activity, PhotoInfoActivity.class);
        activity.startActivity(intent);
    }
};
