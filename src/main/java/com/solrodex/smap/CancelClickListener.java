package com.solrodex.smap;

import android.content.DialogInterface;

/**
 * Cancel in the start-position dialog: closes it, nothing is loaded.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    CancelClickListener(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
