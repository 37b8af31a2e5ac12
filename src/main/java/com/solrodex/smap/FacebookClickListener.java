/*
 * Each tap calls callFacebook on the owning MyPageActivity; no state is kept apart from that
 * activity.
 */
package com.solrodex.smap;

import android.view.View;

/**
 * Forwards the tap to MyPageActivity.callFacebook().
 */
class FacebookClickListener implements View.OnClickListener {
    final MyPageActivity activity;

    FacebookClickListener(MyPageActivity mypageActivity) {
        activity = mypageActivity;
    }

    @Override
    public void onClick(View v) {
        activity.callFacebook();
    }
}
