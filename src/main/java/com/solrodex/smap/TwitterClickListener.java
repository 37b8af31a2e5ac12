package com.solrodex.smap;

import android.view.View;

/**
 * Forwards the tap to MyPageActivity.callTwitter().
 */
class TwitterClickListener implements View.OnClickListener {
    final MyPageActivity activity;
    
    TwitterClickListener(MyPageActivity mypageActivity) {
        activity = mypageActivity;
    }
    
    @Override
    public void onClick(View v) {
        activity.callTwitter();
    }
}
