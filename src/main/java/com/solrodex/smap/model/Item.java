/*
 * Holds a news entry's JSON object and a copy of its state; text and level are read from the JSON
 * on each call.
 */
package com.solrodex.smap.model;

import org.json.JSONObject;

/**
 * A catalogue item, listed as a news entry; state 1 is unlocked (read).
 */
public class Item {
	private final JSONObject json;
	private int state;

	public Item(JSONObject json) {
		this.json = json;
		// Copied once so setState can change the unlock without touching the JSON; a missing state
		// reads as 0, which is locked.
		state = json.optInt("state");
	}

	private String text(String key) {
		return json.isNull(key) ? null : json.optString(key);
	}

	public String getId() { return text("id"); }
	public String getName() { return text("name"); }
	public String getTitle() { return text("title"); }
	public int getLevel() { return json.optInt("level"); }

	public void setState(int state) {
		this.state = state;
	}

	public boolean isUnlocked() {
		return state == 1;
	}
}
