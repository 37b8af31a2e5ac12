package com.solrodex.smap.migration;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON reads that give null instead of throwing when a value is missing.
 */
public class JsonUtil {

	/** The object at index, or null when the array is null or the slot holds no object. */
	public static JSONObject getJSONObject(JSONArray array, int index) {
		return array == null ? null : array.optJSONObject(index);
	}

	/** The value of key as text, or null when the object is null or the key is absent. */
	public static String getString(JSONObject json, String key) {
		return json == null || json.isNull(key) ? null : json.optString(key);
	}
}
