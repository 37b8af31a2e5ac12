/*
 * Completion callback shared by every end-scenario send started in one sendUnsentRecords pass. It
 * counts each send down, ignoring whether that send succeeded.
 */
package com.solrodex.smap.migration;

import com.solrodex.smap.BaseActivity;
import com.solrodex.smap.api.EndScenarioSender;
import com.solrodex.smap.loader.ApiClient;

class ScenarioSendCallback implements EndScenarioSender.Callback {
    final BaseActivity activity;
    final DataMigration migration;

    ScenarioSendCallback(DataMigration dataMigration, BaseActivity baseActivity) {
        migration = dataMigration;
        activity = baseActivity;
    }

    @Override
    public void onComplete(boolean success) {
        migration.remainingScenarioSends--;
        // Only the completion that brings both counters to zero acts. If no pending scenarios or
        // stills remain, it reruns the migration; otherwise it shows the no-internet dialog.
        if (migration.remainingScenarioSends == 0 && migration.remainingStillSends == 0) {
            if (ApiClient.getInstance().getEndScenarios().size() == 0 && ApiClient.getInstance().getStillUnlocks().size() == 0) {
                migration.runMigration(activity);
            } else {
                migration.showNoInternetDialog(activity);
            }
        }
    }
}
