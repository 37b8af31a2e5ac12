package com.solrodex.smap;

import android.content.Intent;
import android.view.View;

/**
 * Home image before the current story's character is known: opens the character introductions.
 */
class MyPageClickListener implements View.OnClickListener {
    final MyPageActivity activity;

    MyPageClickListener(MyPageActivity mypageActivity) {
        activity = mypageActivity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, CharacterInfoActivity.class));
    }
}
