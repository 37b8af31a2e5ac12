package com.solrodex.smap.migration;

import android.media.MediaPlayer;

import com.solrodex.sgp.SgpBaseActivity;
import com.solrodex.sgp.SgpConfig;
import com.solrodex.smap.BaseActivity;
import com.solrodex.smap.scenario.ScenarioManager;

/**
 * The background music player: loops the "bgm" clip of res/raw while the BGM switch is on.
 */
public class AdManager {

	private static AdManager instance = null;
	private MediaPlayer player = null;

	public static synchronized AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	/** Prepares the player once; it starts on resume. */
	public void init(BaseActivity activity) {
		if (player == null) {
			player = MediaPlayer.create(activity.getApplicationContext(),
					SgpConfig.getInstance(activity).getResourceId("bgm", "raw"));
			if (player != null) {
				player.setLooping(true);
			}
		}
	}

	public void pause(BaseActivity activity) {
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	/** Plays when the BGM switch is on. */
	public void resume(BaseActivity activity) {
		if (player != null && !player.isPlaying()
				&& ScenarioManager.getInstance().getBgmMode() == ScenarioManager.SwitchState.On) {
			player.start();
		}
	}

	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public void enableBgm(SgpBaseActivity activity) {
		if (player != null && !player.isPlaying()) {
			player.start();
		}
	}

	public void disableBgm(SgpBaseActivity activity) {
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}
}
