/*
 * Callback for the confirm dialog shown when no network is available: whatever result it receives,
 * it opens the retry/cancel dialog.
 */
package com.solrodex.smap.migration;

import com.solrodex.sgp.SgpUtility;
import com.solrodex.smap.BaseActivity;

class NoInternetCallback implements SgpUtility.DialogCallback {
    final BaseActivity activity;
    final DataMigration migration;

    NoInternetCallback(DataMigration dataMigration, BaseActivity baseActivity) {
        migration = dataMigration;
        activity = baseActivity;
    }

    @Override
    public void onDialogResult(int i) {
        migration.showNoInternetDialog(activity);
    }
}
