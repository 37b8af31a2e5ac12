/*
 * Wraps one photo's JSON object. Only state is copied out, so setState changes availability while
 * checked and the other fields stay as read from the JSON.
 */
package com.solrodex.smap.model;

import org.json.JSONObject;

/**
 * A photo (still) that an episode unlocks. State 1 is unlocked; checked means seen;
 * status 0 is normal and 1 coming soon.
 */
public class ScenarioPhoto {
	private final JSONObject json;
	private int state;

	public ScenarioPhoto(JSONObject json) {
		this.json = json;
		state = json.optInt("state");
	}

	private String text(String key) {
		return json.isNull(key) ? null : json.optString(key);
	}

	public String getId() { return text("id"); }
	public int getStatus() { return json.optInt("status"); }
	public String getThumbnailName() { return text("thumbnailName"); }
	public String getFileName() { return text("fileName"); }
	public String getEpisodeName() { return text("episodeName"); }
	public String getTitle() { return text("title"); }
	public String getMessage() { return text("message"); }
	public boolean isChecked() { return json.optBoolean("checked"); }

	public void setState(int state) {
		this.state = state;
	}

	public boolean isAvailable() {
		return state == 1;
	}

	public boolean isLocked() {
		return !isAvailable();
	}

	/**
	 * Unread needs both unlocked and not seen: state 1 with checked false is unread, while a
	 * locked photo is never unread whatever checked says.
	 */
	public boolean isUnread() {
		return isAvailable() && !isChecked();
	}
}
