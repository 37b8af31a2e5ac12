/*
 * Click handler that opens the configured "banner_url_see_all_apps" address with a generic
 * ACTION_VIEW intent, so the system picks an app able to show the URI, such as a browser.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class SeeAllAppsClickListener implements View.OnClickListener {
    final MyPageActivity activity;
    
    SeeAllAppsClickListener(MyPageActivity mypageActivity) {
        activity = mypageActivity;
    }
    
    @Override
    public void onClick(View v) {
        // URLをセットする
        Uri uri = Uri.parse(activity.mConfig.getString("banner_url_see_all_apps"));
        
        // アクションタイプをビューにする
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        
        // インテントをセットする
        activity.startActivity(intent);
    }
}
