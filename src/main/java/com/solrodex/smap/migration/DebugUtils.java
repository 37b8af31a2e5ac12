/*
 * Builds a one-off dialog from PrefsManager values read at the moment start is called: the current
 * scenario, scene, break point and offline/total connect count. OK only dismisses it.
 */
package com.solrodex.smap.migration;

import android.app.AlertDialog;

import com.solrodex.smap.BaseActivity;
import com.solrodex.smap.constants.GameConstants;

/**
 * Debug tool (debug builds only): shows the scenario state kept in the preferences.
 */
public class DebugUtils {

	private final BaseActivity activity;

	private DebugUtils(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns a new object on each call instead of a shared one, so each holds only the activity
	 * it was given.
	 */
	public static DebugUtils getInstance(BaseActivity activity) {
		return new DebugUtils(activity);
	}

	public void start() {
		PrefsManager pm = PrefsManager.getInstance();
		String text = "scenario: " + pm.getString(GameConstants.KEY_CURRENT_SCENARIO)
				+ "\nscene: " + pm.getString(GameConstants.KEY_SCENE_NAME)
				+ "\nbreak point: " + pm.getDebugBreakPointText()
				+ "\nconnect (offline/total): " + pm.getConnectCountSummary();
		new AlertDialog.Builder(activity).setTitle("Debug").setMessage(text)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
