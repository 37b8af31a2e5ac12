package com.solrodex.smap;

import android.content.DialogInterface;

/**
 * Cancel in the overwrite dialog: the autosave stays, nothing is loaded.
 */
class OverwriteCancelListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    OverwriteCancelListener(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
