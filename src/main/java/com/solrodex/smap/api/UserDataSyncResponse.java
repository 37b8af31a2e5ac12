package com.solrodex.smap.api;

import com.solrodex.smap.loader.ApiClient;
import com.solrodex.smap.loader.LoadDataManager;
import com.solrodex.smap.model.MailItem;
import com.solrodex.smap.model.StoryItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's progress answered by r2/user_data/sync/, applied to the loaded catalogue when built:
 * common prologue read, episodes read to the end, stills unlocked, episodes bought, and the
 * mails received (kept in the local store).
 */
public class UserDataSyncResponse {
	public UserDataSyncResponse(int status, JSONObject json, String authCode) {
		LoadDataManager ldm = LoadDataManager.getInstance();
		if ("true".equals(json.optString("commonPrologue"))) {
			ldm.setCommonPrologue(1);
		}
		JSONArray a = json.optJSONArray("clearedEpisodes");
		for (int i = 0; a != null && i < a.length(); i++) {
			ldm.markEpisodeDone(a.optString(i));
		}
		a = json.optJSONArray("unlockedStills");
		for (int i = 0; a != null && i < a.length(); i++) {
			ldm.markFirstStepDone(a.optString(i));
		}
		a = json.optJSONArray("purchases");
		for (int i = 0; a != null && i < a.length(); i++) {
			StoryItem episode = ldm.findEpisodeById(a.optString(i));
			if (episode != null) {
				episode.setPurchaseStatus(1);
			}
		}
		a = json.optJSONArray("mails");
		for (int i = 0; a != null && i < a.length(); i++) {
			ApiClient.getInstance().addMail(new MailItem(a.optJSONObject(i), 0));
		}
	}
}
