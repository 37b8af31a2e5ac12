/*
 * Opens the photo album when the home photo album button is tapped, starting PhotoInfoActivity
 * from the held home activity.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.view.View;

/**
 * Home photo album button: opens the photo album.
 */
class PhotoAlbumClickListener implements View.OnClickListener {
    final MyPageActivity activity;

    PhotoAlbumClickListener(MyPageActivity mypageActivity) {
        activity = mypageActivity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, PhotoInfoActivity.class));
    }
}
