/*
 * Negative-button handler of the cancel confirmation dialog: it drops the pending scenario and
 * still tables and marks those steps done. It then reruns the migration, which can finish once the
 * prologue step is flagged.
 */
package com.solrodex.smap.migration;

import android.content.DialogInterface;

import com.solrodex.smap.BaseActivity;

class SkipMigrationListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    final DataMigration migration;

    SkipMigrationListener(DataMigration dataMigration, BaseActivity baseActivity) {
        migration = dataMigration;
        activity = baseActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        migration.dropUnsentRecords();
        migration.runMigration(activity);
        dialogInterface.dismiss();
    }
}
