package com.solrodex.smap.api;

import com.solrodex.smap.BaseActivity;

import org.json.JSONObject;

/**
 * Last load stage: fetches the player's progress (r2/user_data/sync/) off the UI thread.
 */
public class UserProfileTask extends LoadStartTask {
	/** Gets the progress, or null when it could not be had. */
	public interface Listener {
		void onProfileLoaded(JSONObject json);
	}

	private Listener listener;

	public UserProfileTask(BaseActivity activity) {
		super(activity);
	}

	public void start(Listener listener, boolean progress) {
		this.listener = listener;
		path = "r2/user_data/sync/";
		start((LoadCallback) null, progress);
	}

	@Override
	void finish(JSONObject json) {
		listener.onProfileLoaded(json);
	}
}
