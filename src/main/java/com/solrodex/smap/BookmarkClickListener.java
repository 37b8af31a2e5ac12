/*
 * Opens LoadBookMarkActivity on every tap, using the owning MyPageActivity as the intent's
 * context.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.view.View;

/**
 * Home bookmark button: opens the bookmark slots.
 */
class BookmarkClickListener implements View.OnClickListener {
    final MyPageActivity activity;

    BookmarkClickListener(MyPageActivity mypageActivity) {
        activity = mypageActivity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, LoadBookMarkActivity.class));
    }
}
