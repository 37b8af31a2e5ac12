package com.solrodex.smap;

import android.content.Intent;
import android.view.View;

/**
 * Home image (no story begun yet): opens the character introductions.
 */
class DefaultPhotoClickListener implements View.OnClickListener {
    final MyPageActivity activity;

    DefaultPhotoClickListener(MyPageActivity mypageActivity) {
        activity = mypageActivity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, CharacterInfoActivity.class));
    }
}
