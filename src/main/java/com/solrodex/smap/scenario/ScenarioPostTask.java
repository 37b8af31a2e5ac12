package com.solrodex.smap.scenario;

import android.content.Intent;
import android.widget.Toast;

import com.solrodex.smap.migration.PrefsManager;
import com.solrodex.smap.scenario.data.save.LocalSaveStore;
import com.solrodex.smap.scenario.result.ScenarioResult;

import java.io.File;
import java.util.List;

/**
 * Handles a finished scenario on the UI thread. A finished prologue's file is removed and the next
 * one becomes current; StartActivity then starts again and plays it, or, with none left, hands
 * over to the first data load. A finished episode leaves the scenario screen.
 */
class ScenarioPostTask implements Runnable {
	final StartActivity activity;
	final String message;
	final ScenarioResult result;

	ScenarioPostTask(StartActivity activity, String message, ScenarioResult result) {
		this.activity = activity;
		this.message = message;
		this.result = result;
	}

	@Override
	public void run() {
		if (message != null && message.length() > 0) {
			Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		}
		if ("true".equals(PrefsManager.getInstance().getString("isCommonPrologue"))) {
			activity.onBack(null);
			return;
		}
		LocalSaveStore store = LocalSaveStore.getInstance();
		String finished = store.getCurrentPrologue();
		new File(activity.getFilesDir(), "prologue/" + finished).delete();
		List<String> rest = store.getPrologueList();
		if (!rest.isEmpty()) {
			store.setCurrentPrologue(rest.remove(0));
			store.setPrologueList(rest);
		}
		activity.startActivity(new Intent(activity, StartActivity.class));
		activity.finish();
	}
}
