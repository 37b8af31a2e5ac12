/*
 * Click handler that only forwards the tap to MyPageActivity.callShareMailer, ignoring the clicked
 * view.
 */
package com.solrodex.smap;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final MyPageActivity activity;
    
    ShareClickListener(MyPageActivity mypageActivity) {
        activity = mypageActivity;
    }
    
    @Override
    public void onClick(View v) {
        activity.callShareMailer();
    }
}
