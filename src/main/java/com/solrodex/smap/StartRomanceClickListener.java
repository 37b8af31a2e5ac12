package com.solrodex.smap;

import android.content.Intent;
import android.view.View;

/**
 * "Start your romance" (no story begun yet): opens the characters' story lists to pick one.
 */
class StartRomanceClickListener implements View.OnClickListener {
    final MyPageActivity activity;

    StartRomanceClickListener(MyPageActivity mypageActivity) {
        activity = mypageActivity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, StoryCharacterInfoActivity.class));
    }
}
