/*
 * Opens the news list when the home news row is tapped, using the held home activity to start
 * NewsListActivity.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.view.View;

/**
 * Home news row: opens the news list.
 */
class NewsClickListener implements View.OnClickListener {
    final MyPageActivity activity;

    NewsClickListener(MyPageActivity mypageActivity) {
        activity = mypageActivity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, NewsListActivity.class));
    }
}
