/*
 * Handles the settings screen's speed and BGM buttons by comparing the clicked view's id with the
 * ids held on SettingsActivity. Speed buttons set the ScenarioManager play mode (Normal, Fast or
 * Batch), and BGM buttons set its switch state. Each change happens only when the value actually
 * differs, and is followed by a refresh of the matching button row. Switching BGM also enables or
 * disables it through AdManager; clicks on any other view do nothing.
 */
package com.solrodex.smap;

import android.view.View;

import com.solrodex.smap.migration.AdManager;
import com.solrodex.smap.scenario.ScenarioManager;

/**
 * SettingsActivity のクリック処理
 */
class SettingsClickListener implements View.OnClickListener {
	final SettingsActivity activity;

	SettingsClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		ScenarioManager switchManager = ScenarioManager.getInstance();
		int id = view.getId();
		if (id == activity.normalBtnId) {
			if (switchManager.getPlayMode() != ScenarioManager.PlayMode.Normal) {
				ScenarioManager.getInstance().setPlayMode(ScenarioManager.PlayMode.Normal);
				activity.updateSpeedButtons();
			}
		} else if (id == activity.fastBtnId) {
			if (switchManager.getPlayMode() != ScenarioManager.PlayMode.Fast) {
				ScenarioManager.getInstance().setPlayMode(ScenarioManager.PlayMode.Fast);
				activity.updateSpeedButtons();
			}
		} else if (id == activity.fullBtnId) {
			if (switchManager.getPlayMode() != ScenarioManager.PlayMode.Batch) {
				ScenarioManager.getInstance().setPlayMode(ScenarioManager.PlayMode.Batch);
				activity.updateSpeedButtons();
			}
		} else if (id == activity.onBtnId) {
			// Tapping the already active button skips both the refresh and the AdManager call.
			if (switchManager.getSwitchState() != ScenarioManager.SwitchState.On) {
				ScenarioManager.getInstance().setSwitchState(ScenarioManager.SwitchState.On);
				activity.updateBgmButtons();
				AdManager.getInstance().enableBgm(activity.mActivity);
			}
		} else if (id == activity.offBtnId) {
			if (switchManager.getSwitchState() != ScenarioManager.SwitchState.Off) {
				ScenarioManager.getInstance().setSwitchState(ScenarioManager.SwitchState.Off);
				activity.updateBgmButtons();
				AdManager.getInstance().disableBgm(activity.mActivity);
			}
		}
	}
}
