/*
 * Reads one photo's fields straight from its JSON object on each call and holds no parsed state of
 * its own. Text fields come back null when absent or JSON null, numbers default to 0 and flags to
 * false, so a missing status reads as 0, not coming soon.
 */
package com.solrodex.smap.model;

import org.json.JSONObject;

/**
 * A photo inside an album. Its product id is the album's id; status 1 is coming soon.
 */
public class AlbumItem {
	private final JSONObject json;

	public AlbumItem(JSONObject json) {
		this.json = json;
	}

	private String text(String key) {
		return json.isNull(key) ? null : json.optString(key);
	}

	public String getId() { return text("id"); }
	public int getValue() { return json.optInt("value"); }
	public boolean isNew() { return json.optBoolean("new"); }
	public boolean isUnread() { return json.optBoolean("unread"); }
	public String getProductId() { return text("productId"); }
	public int getStatus() { return json.optInt("status"); }
	public String getThumbnailName() { return text("thumbnailName"); }
	public String getEpisodeName() { return text("episodeName"); }
	public String getTitle() { return text("title"); }
	public String getStillId() { return text("stillId"); }
	public String getFileName() { return text("fileName"); }
	public String getMessage() { return text("message"); }
}
