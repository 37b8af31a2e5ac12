package com.solrodex.smap.model;

import org.json.JSONObject;

/**
 * A startup guide entry: its id names the guide page, its image the list row.
 */
public class GuideItem {
	private final JSONObject json;

	public GuideItem(JSONObject json) {
		this.json = json;
	}

	public String getId() {
		return json.isNull("id") ? null : json.optString("id");
	}

	public String getImageName() {
		return json.isNull("imageName") ? null : json.optString("imageName");
	}
}
