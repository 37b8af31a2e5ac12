/*
 * Resumes the saved episode on the home screen. It starts a scenario download whose result goes to
 * the activity's listener, and the shared static flag blocks a second download.
 */
package com.solrodex.smap;

import android.view.View;

import com.solrodex.smap.api.ScenarioDownloadApi;
import com.solrodex.smap.constants.GameConstants;
import com.solrodex.smap.migration.PrefsManager;

/**
 * "Resume story": fetches the current episode's scenario; MyPageListener then loads it.
 */
class StartStoryClickListener implements View.OnClickListener {
    final MyPageActivity activity;

    StartStoryClickListener(MyPageActivity mypageActivity) {
        activity = mypageActivity;
    }

    @Override
    public void onClick(View v) {
        // A tap while a download runs is ignored; MyPageListener clears the flag when the result
        // arrives.
        if (!MyPageActivity.isDownloading) {
            MyPageActivity.isDownloading = true;
            PrefsManager pm = PrefsManager.getInstance();
            // The transition flag is reset before downloading.
            pm.setIllegalTransition(false);
            new ScenarioDownloadApi(activity.mActivity, activity.mListener)
                    .download(pm.getString(GameConstants.KEY_NOW_EPISODE));
        }
    }
}
