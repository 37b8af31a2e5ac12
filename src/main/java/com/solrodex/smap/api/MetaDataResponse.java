/*
 * Holds the catalogue JSON and, in the constructor, builds the chapter, item, party, costume and
 * guide model lists from their arrays. Text fields, string lists and common data are read from the
 * JSON again on every getter call. A null JSON becomes an empty object, so each getter still
 * works: lists come back empty and text comes back null.
 */
package com.solrodex.smap.api;

import com.solrodex.sgp.log.Logger;
import com.solrodex.smap.model.Chapter;
import com.solrodex.smap.model.CommonData;
import com.solrodex.smap.model.Costume;
import com.solrodex.smap.model.GuideItem;
import com.solrodex.smap.model.Item;
import com.solrodex.smap.model.Party;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The catalogue answered by r2/meta_data/get/ (keys in the wire doc), parsed into the model.
 */
public class MetaDataResponse {
	private final JSONObject json;
	private final List<Chapter> chapters = new ArrayList<Chapter>();
	private final List<Item> items = new ArrayList<Item>();
	private final List<Party> parties = new ArrayList<Party>();
	private final List<Costume> costumes = new ArrayList<Costume>();
	private final List<GuideItem> guides = new ArrayList<GuideItem>();

	/** message and error tell why a request failed; they are only logged. */
	public MetaDataResponse(int status, JSONObject json, String message, Throwable error) {
		this.json = json != null ? json : new JSONObject();
		if (message != null || error != null) {
			// The log line joins status, message and error with spaces, so status 500 with a null
			// message reads "500 null" followed by the error's text.
			Logger.error("MetaDataResponse", status + " " + message + " " + error);
		}
		JSONArray a = this.json.optJSONArray("chapters");
		// A missing or non-array key leaves the list empty; an element that is not an object
		// reaches the model constructor as null from optJSONObject.
		for (int i = 0; a != null && i < a.length(); i++) chapters.add(new Chapter(a.optJSONObject(i)));
		a = this.json.optJSONArray("items");
		for (int i = 0; a != null && i < a.length(); i++) items.add(new Item(a.optJSONObject(i)));
		a = this.json.optJSONArray("parties");
		for (int i = 0; a != null && i < a.length(); i++) parties.add(new Party(a.optJSONObject(i)));
		a = this.json.optJSONArray("costumes");
		for (int i = 0; a != null && i < a.length(); i++) costumes.add(new Costume(a.optJSONObject(i)));
		a = this.json.optJSONArray("guides");
		for (int i = 0; a != null && i < a.length(); i++) guides.add(new GuideItem(a.optJSONObject(i)));
	}

	private String text(String key) {
		// isNull is true for a missing key and for JSON null, so both return null instead of an
		// empty string or the text "null".
		return json.isNull(key) ? null : json.optString(key);
	}

	private List<String> words(String key) {
		List<String> list = new ArrayList<String>();
		JSONArray a = json.optJSONArray(key);
		// Each element is turned into text, so a number 3 becomes "3"; a missing or non-array key
		// gives an empty list.
		for (int i = 0; a != null && i < a.length(); i++) list.add(a.optString(i));
		return list;
	}

	public String getDataVersion() { return text("dataVersion"); }
	public String getMetaVersion() { return text("metaVersion"); }
	public String getNewsText() { return text("newsText"); }
	public String getHomeImage() { return text("homeImage"); }
	public List<String> getUserIds() { return words("userIds"); }
	public List<String> getTags() { return words("tags"); }
	/**
	 * These are the lists built in the constructor, so changes a caller makes to them show in
	 * later calls.
	 */
	public List<Chapter> getChapters() { return chapters; }
	public List<Item> getItems() { return items; }
	public List<Party> getParties() { return parties; }
	public List<Costume> getCostumes() { return costumes; }
	public List<GuideItem> getGuides() { return guides; }

	/**
	 * A new CommonData is built on every call; without a commonData object, the no-argument
	 * constructor is used.
	 */
	public CommonData getCommonData() {
		JSONObject common = json.optJSONObject("commonData");
		return common != null ? new CommonData(common) : new CommonData();
	}
}
