package com.solrodex.smap.scenario;

import android.content.Context;

import com.solrodex.sgp.SgpApplication;
import com.solrodex.smap.constants.GameConstants;
import com.solrodex.smap.migration.PrefsManager;

/**
 * The player's scenario state and settings: name, ids, text speed, BGM switch and the progress
 * flags of the story, kept in the default preferences.
 */
public class ScenarioManager {

	/** Text speed. */
	public enum PlayMode { Normal, Fast, Batch }

	public enum SwitchState { On, Off }

	private static ScenarioManager instance = null;

	public static synchronized ScenarioManager getInstance() {
		if (instance == null) {
			instance = new ScenarioManager();
		}
		return instance;
	}

	private PrefsManager prefs() {
		return PrefsManager.getInstance();
	}

	private SgpApplication application() {
		Context context = prefs().getContext();
		return context == null ? null : SgpApplication.getInstance(context);
	}

	public void setPlayerName(String firstName, String lastName) {
		prefs().putString("player_first_name", firstName);
		prefs().putString("player_last_name", lastName);
	}

	public boolean hasPlayerName() {
		return getFirstName().length() > 0 || getLastName().length() > 0;
	}

	public String getFirstName() {
		return prefs().getString("player_first_name");
	}

	public String getLastName() {
		return prefs().getString("player_last_name");
	}

	/** As the scenario addresses the player: first and last name. */
	public String getPlayerName() {
		return (getFirstName() + " " + getLastName()).trim();
	}

	/** The client id is the player's own invite code. */
	public void setClientId(String clientId) {
		prefs().putString("scenario_client_id", clientId);
	}

	public String getInviteCode() {
		return prefs().getString("scenario_client_id");
	}

	/** The game server knows the player by term id and auth code. */
	public String getUserId() {
		SgpApplication app = application();
		return app == null ? null : app.getTermId();
	}

	public String getUserKey() {
		SgpApplication app = application();
		return app == null ? null : app.getOwnerId();
	}

	public PlayMode getPlayMode() {
		String mode = prefs().getString("scenario_play_mode");
		return mode.length() == 0 ? PlayMode.Normal : PlayMode.valueOf(mode);
	}

	public void setPlayMode(PlayMode mode) {
		prefs().putString("scenario_play_mode", mode.name());
	}

	public SwitchState getSwitchState() {
		return "Off".equals(prefs().getString("scenario_bgm")) ? SwitchState.Off : SwitchState.On;
	}

	public SwitchState getBgmMode() {
		return getSwitchState();
	}

	public void setSwitchState(SwitchState state) {
		prefs().putString("scenario_bgm", state.name());
	}

	/** A story was started: its episode is the current one. */
	public boolean isStoryStarted() {
		return prefs().getString(GameConstants.KEY_NOW_EPISODE).length() > 0;
	}

	/** A scenario is in progress (its state was saved automatically). */
	public boolean isAutoSave() {
		return prefs().getString(GameConstants.KEY_CURRENT_SCENARIO).length() > 0;
	}

	/** Play data exists that loading a bookmark would replace. */
	public boolean isReady() {
		return isAutoSave();
	}

	public void setLoadedFromBookmark(boolean loaded) {
		prefs().putBoolean("scenario_loaded_from_bookmark", loaded);
	}

	/** Records a scenario event's value. */
	public void record(String eventId, String value) {
		prefs().putString("scenario_event_" + eventId, value);
	}
}
