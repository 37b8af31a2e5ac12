package com.solrodex.smap;

import android.view.View;

/**
 * "Replay from Ch.1" in the start-position dialog: drops the autosave and plays from the start.
 */
class ReplayClickListener implements View.OnClickListener {
    final BaseActivity activity;
    final String filePath;

    ReplayClickListener(BaseActivity baseActivity, String filePath) {
        activity = baseActivity;
        this.filePath = filePath;
    }

    @Override
    public void onClick(View v) {
        activity.mDialog.dismiss();
        activity.setGameDataInit();
        activity.loadGame(filePath);
    }
}
