package com.solrodex.smap.model;

import org.json.JSONObject;

/**
 * A catalogue party; the load pipeline hands it on as it came.
 */
public class Party {
	final JSONObject json;

	public Party(JSONObject json) {
		this.json = json;
	}
}
