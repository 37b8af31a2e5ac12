/*
 * Wraps one album's JSON object and reads its fields from it on each call. Only the photos array
 * is parsed up front, into AlbumItem objects held in one list that getOptions and getPhotos both
 * return.
 */
package com.solrodex.smap.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A photo album of a character on sale (open); its id is its product id.
 */
public class Album {
	private final JSONObject json;
	private final List<AlbumItem> options = new ArrayList<AlbumItem>();

	public Album(JSONObject json) {
		this.json = json;
		// A missing photos array leaves the list empty.
		JSONArray a = json.optJSONArray("photos");
		for (int i = 0; a != null && i < a.length(); i++) {
			options.add(new AlbumItem(a.optJSONObject(i)));
		}
	}

	/**
	 * isNull is true for an absent key or a JSON null, so both give null rather than the empty
	 * text optString would return.
	 */
	private String text(String key) {
		return json.isNull(key) ? null : json.optString(key);
	}

	public String getId() { return text("id"); }
	public String getTitle() { return text("title"); }
	public String getImagePath() { return text("imagePath"); }
	public double getPrice() { return json.optDouble("price", 0); }
	public boolean isOpen() { return json.optBoolean("open"); }

	public List<AlbumItem> getOptions() {
		return options;
	}

	public List<AlbumItem> getPhotos() {
		return options;
	}

	public int getOptionCount() {
		return options.size();
	}

	public boolean isUnread() {
		return json.optBoolean("unread");
	}
}
