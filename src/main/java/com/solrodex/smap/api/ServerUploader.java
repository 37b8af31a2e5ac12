package com.solrodex.smap.api;

import android.content.Context;

import com.solrodex.sgp.SgpApplication;
import com.solrodex.sgp.SgpConfig;

import org.json.JSONArray;

/**
 * Uploads the three bookmark slots to the server (r2/bookmark_data/set/).
 */
public class ServerUploader {
	final Context context;

	public ServerUploader(Context context) {
		this.context = context;
	}

	/** A null term id stands for this device's. */
	public void upload(String termId, JSONArray bookmarks, String timestamp) {
		new PostTask().execute(SgpConfig.getInstance(context).getApiUrl() + "r2/bookmark_data/set/",
				"authCode", SgpApplication.getInstance(context).getOwnerId(), "bookmarks", String.valueOf(bookmarks),
				"timestamp", timestamp, "termId", termId != null ? termId : SgpApplication.getInstance(context).getTermId());
	}
}
