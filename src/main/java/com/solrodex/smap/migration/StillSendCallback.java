/*
 * Completion callback shared by every still send started in one sendUnsentRecords pass. It counts
 * each send down, ignoring whether that send succeeded.
 */
package com.solrodex.smap.migration;

import com.solrodex.smap.BaseActivity;
import com.solrodex.smap.api.StillSender;
import com.solrodex.smap.loader.ApiClient;

class StillSendCallback implements StillSender.Callback {
    final BaseActivity activity;
    final DataMigration migration;

    StillSendCallback(DataMigration dataMigration, BaseActivity baseActivity) {
        migration = dataMigration;
        activity = baseActivity;
    }

    @Override
    public void onComplete(boolean success) {
        migration.remainingStillSends--;
        // Only the completion that brings both counters to zero acts. If no pending rows remain,
        // it reruns the migration; otherwise it shows the no-internet dialog.
        if (migration.remainingScenarioSends == 0 && migration.remainingStillSends == 0) {
            if (ApiClient.getInstance().getEndScenarios().size() == 0 && ApiClient.getInstance().getStillUnlocks().size() == 0) {
                migration.runMigration(activity);
            } else {
                migration.showNoInternetDialog(activity);
            }
        }
    }
}
