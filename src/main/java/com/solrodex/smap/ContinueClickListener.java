package com.solrodex.smap;

import android.view.View;

/**
 * "Continue" in the start-position dialog: plays the scenario on from its autosave.
 */
class ContinueClickListener implements View.OnClickListener {
    final BaseActivity activity;
    final String filePath;

    ContinueClickListener(BaseActivity baseActivity, String filePath) {
        activity = baseActivity;
        this.filePath = filePath;
    }

    @Override
    public void onClick(View v) {
        activity.mDialog.dismiss();
        activity.loadGame(filePath);
    }
}
