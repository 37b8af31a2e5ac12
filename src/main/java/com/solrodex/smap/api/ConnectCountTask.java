/*
 * Posts a key and a value, with this player's owner id as authCode, to user/connect_count/ under
 * the API URL through PostTask, off the UI thread; nothing is done with the answer.
 */
package com.solrodex.smap.api;

import android.content.Context;

import com.solrodex.sgp.SgpApplication;
import com.solrodex.sgp.SgpConfig;

/**
 * Reports a connect count ("offline/total") to the server (user/connect_count/).
 */
public class ConnectCountTask {
	final Context context;

	public ConnectCountTask(Context context) {
		this.context = context;
	}

	public void send(String key, String value) {
		new PostTask().execute(SgpConfig.getInstance(context).getApiUrl() + "user/connect_count/",
				"authCode", SgpApplication.getInstance(context).getOwnerId(), "key", key, "value", value);
	}
}
