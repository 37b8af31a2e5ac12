/*
 * Positive-button handler of the no-internet dialog: it reruns the whole migration for the stored
 * activity, then dismisses the dialog.
 */
package com.solrodex.smap.migration;

import android.content.DialogInterface;

import com.solrodex.smap.BaseActivity;

class RetryMigrationListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    final DataMigration migration;

    RetryMigrationListener(DataMigration dataMigration, BaseActivity baseActivity) {
        migration = dataMigration;
        activity = baseActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        migration.runMigration(activity);
        dialogInterface.dismiss();
    }
}
