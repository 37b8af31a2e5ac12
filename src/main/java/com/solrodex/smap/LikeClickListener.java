/*
 * Each tap calls callFacebookLike on the owning MyPageActivity; no state is kept apart from that
 * activity.
 */
package com.solrodex.smap;

import android.view.View;

/**
 * Forwards the tap to MyPageActivity.callFacebookLike().
 */
class LikeClickListener implements View.OnClickListener {
    final MyPageActivity activity;

    LikeClickListener(MyPageActivity mypageActivity) {
        activity = mypageActivity;
    }

    @Override
    public void onClick(View v) {
        activity.callFacebookLike();
    }
}
