package com.solrodex.smap;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the news ticker text opens the news list, as the news row does.
 */
class NewsTouchListener implements View.OnTouchListener {
    final MyPageActivity activity;

    NewsTouchListener(MyPageActivity mypageActivity) {
        activity = mypageActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            new NewsClickListener(activity).onClick(v);
        }
        return true;
    }
}
