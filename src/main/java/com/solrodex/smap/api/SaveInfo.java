package com.solrodex.smap.api;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The bookmarks kept on the server (r2/bookmark_data/get/): three slots, the term id of the
 * upload and its time (millis). A failed request (status not 200) has none.
 */
public class SaveInfo {
	private final JSONObject json;

	public SaveInfo(int status, JSONObject json) {
		this.json = json != null ? json : new JSONObject();
	}

	public JSONArray getBookmarks() {
		return json.optJSONArray("bookmarks");
	}

	public String getTermId() {
		return json.isNull("termId") ? null : json.optString("termId");
	}

	public long getTimestamp() {
		return json.optLong("timestamp");
	}
}
