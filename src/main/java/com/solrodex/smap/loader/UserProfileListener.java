package com.solrodex.smap.loader;

import com.solrodex.smap.BaseActivity;
import com.solrodex.smap.api.UserDataSyncResponse;
import com.solrodex.smap.api.UserProfileTask;
import com.solrodex.smap.migration.DataMigration;

import org.json.JSONObject;

/**
 * Last stage: applies the pending catalogue and the player's progress, reports the connect count
 * and ends the load through the data migration (which finishes the load when nothing is left).
 */
class UserProfileListener implements UserProfileTask.Listener {
	final LoadDataManager manager;

	UserProfileListener(LoadDataManager manager) {
		this.manager = manager;
	}

	@Override
	public void onProfileLoaded(JSONObject json) {
		BaseActivity activity = manager.activity;
		manager.applyPendingData();
		if (json != null) {
			new UserDataSyncResponse(200, json, activity.getBean().getAuthCode());
		}
		manager.reportConnectCount();
		new DataMigration().runMigration(activity);
	}
}
