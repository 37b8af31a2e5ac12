package com.solrodex.smap;

import android.content.DialogInterface;

/**
 * OK in the overwrite dialog: the autosave is dropped and the chosen scenario starts.
 */
class OverwriteOkListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    final String filePath;

    OverwriteOkListener(BaseActivity baseActivity, String filePath) {
        activity = baseActivity;
        this.filePath = filePath;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setGameDataInit();
        activity.loadGame(filePath);
    }
}
