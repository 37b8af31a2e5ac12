/*
 * Negative-button handler of the no-internet dialog: instead of ending the migration, it opens the
 * cancel confirmation dialog and then dismisses the current one.
 */
package com.solrodex.smap.migration;

import android.content.DialogInterface;

import com.solrodex.smap.BaseActivity;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    final DataMigration migration;

    CancelDialogListener(DataMigration dataMigration, BaseActivity baseActivity) {
        migration = dataMigration;
        activity = baseActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        migration.showCancelConfirmDialog(activity);
        dialogInterface.dismiss();
    }
}
