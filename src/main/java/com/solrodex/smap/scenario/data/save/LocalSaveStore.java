package com.solrodex.smap.scenario.data.save;

import com.solrodex.smap.migration.PrefsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The player's local save: the three bookmark slots with the term id and time of their last sync,
 * and the progress through the common prologue. Kept in the default preferences.
 */
public class LocalSaveStore {

	private static LocalSaveStore instance = null;

	public static synchronized LocalSaveStore getInstance() {
		if (instance == null) {
			instance = new LocalSaveStore();
		}
		return instance;
	}

	private PrefsManager prefs() {
		return PrefsManager.getInstance();
	}

	/** The prologue being played, "" before the first. */
	public String getCurrentPrologue() {
		return prefs().getString("local_current_prologue");
	}

	public void setCurrentPrologue(String name) {
		prefs().putString("local_current_prologue", name);
	}

	/** The prologues still to play after the current one, in order. */
	public List<String> getPrologueList() {
		String list = prefs().getString("local_prologue_list");
		return StringUtils.isEmpty(list) ? new ArrayList<String>()
				: new ArrayList<String>(Arrays.asList(list.split(",")));
	}

	public void setPrologueList(List<String> names) {
		prefs().putString("local_prologue_list", StringUtils.join(names, ","));
	}

	/** The three slots (JSON null for an empty one), or null when nothing is saved. */
	public JSONArray getBookmarks() {
		try {
			return new JSONArray(prefs().getString("local_bookmarks"));
		} catch (JSONException e) {
			return null;
		}
	}

	public void setBookmarks(JSONArray bookmarks) {
		prefs().putString("local_bookmarks", bookmarks == null ? "" : bookmarks.toString());
	}

	public String getTermId() {
		return prefs().getString("local_term_id");
	}

	public void setTermId(String termId) {
		prefs().putString("local_term_id", termId);
	}

	/** Milliseconds of the last change, as text; "0" when none. */
	public String getTimestamp() {
		return prefs().getStringOrDefault("local_timestamp", "0");
	}

	public void setTimestamp(String timestamp) {
		prefs().putString("local_timestamp", timestamp);
	}
}
