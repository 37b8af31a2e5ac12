/*
 * Parses the invite-bonus JSON once, in the constructor. The two counts are copied into fields,
 * and both arrays become CommonEntry lists through one shared helper; nothing is read from the
 * JSON afterwards.
 */
package com.solrodex.smap.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The friend-invite bonuses: entries for the invitee, extra entries for the inviter.
 */
public class CommonData {
	private final List<CommonEntry> entries = new ArrayList<CommonEntry>();
	private final List<CommonEntry> extraEntries = new ArrayList<CommonEntry>();
	private int total;
	private int inviteCount;

	/**
	 * Gives zero counts and two empty lists.
	 */
	public CommonData() {
	}

	public CommonData(JSONObject json) {
		total = json.optInt("total");
		inviteCount = json.optInt("inviteCount");
		add(entries, json.optJSONArray("entries"));
		add(extraEntries, json.optJSONArray("extraEntries"));
	}

	/**
	 * A null array adds nothing, so a missing key leaves its list empty.
	 */
	private static void add(List<CommonEntry> list, JSONArray a) {
		for (int i = 0; a != null && i < a.length(); i++) {
			list.add(new CommonEntry(a.optJSONObject(i)));
		}
	}

	public List<CommonEntry> getEntries() {
		return entries;
	}

	public List<CommonEntry> getExtraEntries() {
		return extraEntries;
	}

	public int getTotal() {
		return total;
	}

	public int getInviteCount() {
		return inviteCount;
	}
}
