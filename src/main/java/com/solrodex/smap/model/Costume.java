package com.solrodex.smap.model;

import org.json.JSONObject;

/**
 * A catalogue costume, listed as a FAQ entry: its id names the FAQ page, its image the list row.
 */
public class Costume {
	private final JSONObject json;

	public Costume(JSONObject json) {
		this.json = json;
	}

	public String getId() {
		return json.isNull("id") ? null : json.optString("id");
	}

	public String getImageName() {
		return json.isNull("imageName") ? null : json.optString("imageName");
	}
}
