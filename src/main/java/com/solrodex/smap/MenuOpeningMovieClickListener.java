/*
 * Menu button handler that logs and starts OpeningMovieActivity with the extra "request_code" set
 * to 1. It uses startActivity, not startActivityForResult, so the code travels only as an extra.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.view.View;

import com.solrodex.sgp.log.Logger;

/**オープニングムービーへ */
class MenuOpeningMovieClickListener implements View.OnClickListener {
    final MenuListActivity activity;
    
    MenuOpeningMovieClickListener(MenuListActivity menuListActivity) {
        activity = menuListActivity;
    }
    
    @Override
    public void onClick(View v) {
        
        Logger.debug(MenuListActivity.LOG_TAG, "to OpeningMovieActivity");
        Intent intent = new Intent(activity, OpeningMovieActivity.class);
        intent.putExtra("request_code", 1);
        activity.startActivity(intent);
    }
};
