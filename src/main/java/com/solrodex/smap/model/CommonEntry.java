/*
 * Reads one bonus photo's fields from its JSON object on each call. Text is null when the key is
 * absent or JSON null, and both flags are false when absent, so an entry with neither reads as not
 * earned and not seen.
 */
package com.solrodex.smap.model;

import org.json.JSONObject;

/**
 * A friend-invite bonus photo; available once earned, checked once seen.
 */
public class CommonEntry {
	private final JSONObject json;

	public CommonEntry(JSONObject json) {
		this.json = json;
	}

	private String text(String key) {
		return json.isNull(key) ? null : json.optString(key);
	}

	public String getId() { return text("id"); }
	public boolean isChecked() { return json.optBoolean("checked"); }
	public boolean isAvailable() { return json.optBoolean("available"); }
	public String getStillId() { return text("stillId"); }
	public String getProductId() { return text("productId"); }
	public String getTitle() { return text("title"); }
	public String getMessage() { return text("message"); }
	public String getFileName() { return text("fileName"); }
}
