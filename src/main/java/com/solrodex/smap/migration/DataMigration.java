/*
 * Moves locally pending records from the send_scenarios, send_stills and send_prologue tables into
 * LoadDataManager, one step per table, each guarded by its own preference flag. runMigration runs
 * all steps. If applying a scenario or still row fails, it sends the pending rows to the server,
 * and the send callbacks count down the shared counters before rerunning or showing a retry
 * dialog. The dialogs chain through listener classes: retry reruns, cancel asks for confirmation,
 * and confirming the skip drops the pending tables before rerunning. finishLoading is called only
 * once all three flags are set.
 */
package com.solrodex.smap.migration;

import android.app.AlertDialog;

import com.solrodex.sgp.R;
import com.solrodex.sgp.SgpUtility;
import com.solrodex.smap.BaseActivity;
import com.solrodex.smap.api.EndScenarioSender;
import com.solrodex.smap.api.StillSender;
import com.solrodex.smap.loader.ApiClient;
import com.solrodex.smap.loader.LoadDataManager;
import com.solrodex.smap.model.EndScenario;
import com.solrodex.smap.model.StillUnlock;

import java.util.List;

public class DataMigration {
    /**
     * Counts of scenario and still sends still waiting for a callback. sendUnsentRecords sets
     * them, and ScenarioSendCallback and StillSendCallback decrement them, acting only when both
     * reach zero.
     */
    int remainingScenarioSends;
    int remainingStillSends;

    // Drops the pending send tables and marks both migrations as done.
    final void dropUnsentRecords() {
        ApiClient.getInstance().dropTable("send_stills");
        setFlag("pref_key_migreted_get_still", true);
        ApiClient.getInstance().dropTable("send_scenarios");
        setFlag("pref_key_migreted_end_scenario", true);
    }

    private static void setFlag(String key, boolean value) {
        PrefsManager.getInstance().putBoolean(key, value);
    }

    /**
     * An unset flag reads as false, so a fresh install starts with every step pending.
     */
    private static boolean getFlag(String key) {
        return PrefsManager.getInstance().getBoolean(key, false);
    }

    /**
     * Without a network, it shows a confirm dialog whose callback opens the retry/cancel dialog.
     * Otherwise, both counters are set to the full list sizes before any send starts, then one
     * sender per pending row is started with a shared callback for each kind. For example, 2
     * scenarios and 1 still give three sends, and whichever completion brings both counters to
     * zero triggers the recheck.
     */
    private void sendUnsentRecords(BaseActivity baseActivity) {
        if (!SgpUtility.isNetworkAvailable(baseActivity)) {
            SgpUtility.showConfirmDialog(baseActivity, new NoInternetCallback(this, baseActivity), baseActivity.getConfig().getString("dialog_msg_need_internet_access"));
            return;
        }
        ScenarioSendCallback scenarioSendCallback = new ScenarioSendCallback(this, baseActivity);
        StillSendCallback stillSendCallback = new StillSendCallback(this, baseActivity);
        List<EndScenario> endScenarios = ApiClient.getInstance().getEndScenarios();
        List<StillUnlock> stillUnlocks = ApiClient.getInstance().getStillUnlocks();
        this.remainingScenarioSends = endScenarios.size();
        this.remainingStillSends = stillUnlocks.size();
        for (int i = 0; i < endScenarios.size(); i++) {
            EndScenario endScenario = endScenarios.get(i);
            baseActivity.logDebug("-----end scenario send : " + endScenario.toString());
            new EndScenarioSender(baseActivity).send(baseActivity.getConfig().getApiUrl(), endScenario.getEpisodeId(), endScenario.getScenarioId(), scenarioSendCallback);
        }
        for (int i = 0; i < stillUnlocks.size(); i++) {
            StillUnlock stillUnlock = stillUnlocks.get(i);
            baseActivity.logDebug("-----get still info send : " + stillUnlock.toString());
            new StillSender(baseActivity).send(baseActivity.getConfig().getApiUrl(), stillUnlock.getSectionId(), stillUnlock.getPhotoId(), stillSendCallback);
        }
    }

    /**
     * All three flags must be set, and runMigration calls finishLoading only when this holds.
     */
    private boolean isMigrationComplete() {
        return getFlag("pref_key_migreted_end_scenario") && getFlag("pref_key_migreted_get_still") && getFlag("pref_key_migreted_end_prologue");
    }

    /**
     * The dialog is not cancelable, so the user must pick retry, which reruns runMigration, or
     * cancel, which opens the confirmation dialog.
     */
    final void showNoInternetDialog(BaseActivity baseActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setMessage("Internet connection failed. Game data was not migrated.");
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.migration_retry, new RetryMigrationListener(this, baseActivity));
        builder.setNegativeButton(android.R.string.cancel, new CancelDialogListener(this, baseActivity));
        builder.create().show();
    }

    /**
     * The positive button reruns runMigration. The negative button goes through
     * SkipMigrationListener, which drops the scenario and still tables and marks those steps done
     * before rerunning.
     */
    final void showCancelConfirmDialog(BaseActivity baseActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setMessage("Are you sure you want to cancel? Game data will be erased.");
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.migration_retry, new CancelConfirmListener(this, baseActivity));
        builder.setNegativeButton(android.R.string.cancel, new SkipMigrationListener(this, baseActivity));
        builder.create().show();
    }

    /**
     * Returns true when the step is already flagged, when the table is absent (the flag is then
     * set), or when every row applies. Each row that LoadDataManager accepts is deleted on its
     * own, so after a partial failure a later run sees only the rows left. The table is dropped
     * and the flag set only when every row in this pass succeeds.
     */
    private static boolean migrateEndScenarios(BaseActivity baseActivity) {
        LoadDataManager loadDataManager;
        if (!getFlag("pref_key_migreted_end_scenario")) {
            if (!ApiClient.getInstance().hasTable("send_scenarios")) {
                setFlag("pref_key_migreted_end_scenario", true);
                baseActivity.logDebug("migration: migrated end scenario :not found 'send_scenarios' table");
            } else {
                List<EndScenario> endScenarios = ApiClient.getInstance().getEndScenarios();
                baseActivity.logDebug("migration: endScenarioIdList.size() = " + endScenarios.size());
                loadDataManager = LoadDataManager.getInstance();
                boolean allSucceeded = true;
                for (EndScenario endScenario : endScenarios) {
                    if (loadDataManager.markEpisodeDone(endScenario.getScenarioId())) {
                        ApiClient.getInstance().deleteEndScenario(baseActivity.getBean().getAuthCode(), endScenario.getScenarioId());
                        baseActivity.logDebug("migration: put ScenarioReadendflag authCode = " + baseActivity.getBean().getAuthCode() + ", ScenarioId = " + endScenario.getScenarioId());
                    } else {
                        baseActivity.logError("migration: error put ScenarioReadendflag authCode = " + baseActivity.getBean().getAuthCode() + ", ScenarioId = " + endScenario.getScenarioId());
                        allSucceeded = false;
                    }
                }
                if (!allSucceeded) {
                    return false;
                }
                ApiClient.getInstance().dropTable("send_scenarios");
                setFlag("pref_key_migreted_end_scenario", true);
                baseActivity.logDebug("migration: migrated end scenario : all success");
            }
        }
        return true;
    }

    /**
     * Follows the same scheme as migrateEndScenarios, for the send_stills table: rows are keyed by
     * photo id and applied through markFirstStepDone.
     */
    private static boolean migrateGetStills(BaseActivity baseActivity) {
        LoadDataManager loadDataManager;
        if (!getFlag("pref_key_migreted_get_still")) {
            if (!ApiClient.getInstance().hasTable("send_stills")) {
                setFlag("pref_key_migreted_get_still", true);
                baseActivity.logDebug("migration: migrated end scenario :not found 'send_stills' table");
            } else {
                List<StillUnlock> stillUnlocks = ApiClient.getInstance().getStillUnlocks();
                baseActivity.logDebug("migration: stillGetRegistList.size() = " + stillUnlocks.size());
                loadDataManager = LoadDataManager.getInstance();
                boolean allSucceeded = true;
                for (StillUnlock stillUnlock : stillUnlocks) {
                    if (loadDataManager.markFirstStepDone(stillUnlock.getPhotoId())) {
                        ApiClient.getInstance().deleteStillUnlock(baseActivity.getBean().getAuthCode(), stillUnlock.getPhotoId());
                        baseActivity.logDebug("migration: put still unlock flag authCode = " + baseActivity.getBean().getAuthCode() + ", PhotoId = " + stillUnlock.getPhotoId());
                    } else {
                        baseActivity.logError("migration: error put still unlock flag authCode = " + baseActivity.getBean().getAuthCode() + ", PhotoId = " + stillUnlock.getPhotoId());
                        allSucceeded = false;
                    }
                }
                if (!allSucceeded) {
                    return false;
                }
                ApiClient.getInstance().dropTable("send_stills");
                setFlag("pref_key_migreted_get_still", true);
                baseActivity.logDebug("migration: migrated end scenario : all success");
            }
        }
        return true;
    }

    /**
     * This step has no failure result. If any stored auth code equals the current user's, the
     * common prologue is set to 1. The table is then dropped and the flag set whether or not
     * anything matched.
     */
    private static void migrateCommonPrologue(BaseActivity baseActivity) {
        if (!getFlag("pref_key_migreted_end_prologue")) {
            if (!ApiClient.getInstance().hasTable("send_prologue")) {
                setFlag("pref_key_migreted_end_prologue", true);
                baseActivity.logDebug("migration: migrated end scenario :not found 'send_prologue' table");
                return;
            }
            List<String> authCodes = ApiClient.getInstance().getCommonPrologueAuthCodes();
            baseActivity.logDebug("migration: commonPrologueList.size() = " + authCodes.size());
            LoadDataManager loadDataManager = LoadDataManager.getInstance();
            String authCode = baseActivity.getBean().getAuthCode();
            for (String dbAuthCode : authCodes) {
                if (dbAuthCode.equals(authCode)) {
                    loadDataManager.setCommonPrologue(1);
                    baseActivity.logDebug("migration: put CommonPrologueFlg authCode = " + baseActivity.getBean().getAuthCode() + ", db_authCode = " + dbAuthCode);
                }
            }
            ApiClient.getInstance().dropTable("send_prologue");
            setFlag("pref_key_migreted_end_prologue", true);
            baseActivity.logDebug("migration: migrated end scenario : success");
        }
    }

    /**
     * Entry point, and the target of every retry. MigrationSetup.prepare runs first, then each
     * step runs even if an earlier one failed, since each keeps its own flag. A failed scenario or
     * still step triggers sendUnsentRecords, whose callbacks may lead back into this method. A
     * pass with failures leaves finishLoading uncalled until a later run sets all three flags.
     */
    public void runMigration(BaseActivity baseActivity) {
        baseActivity.logDebug("Migration: start Migration");
        boolean needsSend = false;
        MigrationSetup.prepare(baseActivity);
        if (!migrateEndScenarios(baseActivity)) {
            baseActivity.logError("Migration: error in migreEndScenario()");
            needsSend = true;
        }
        if (!migrateGetStills(baseActivity)) {
            baseActivity.logError("Migration: error in migreGetStill()");
            needsSend = true;
        }
        migrateCommonPrologue(baseActivity);
        if (needsSend) {
            sendUnsentRecords(baseActivity);
        }
        if (isMigrationComplete()) {
            LoadDataManager.getInstance().finishLoading();
            baseActivity.logDebug("Migration: end Migration");
        }
    }
}
