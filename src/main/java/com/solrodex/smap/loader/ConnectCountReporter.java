package com.solrodex.smap.loader;

import com.solrodex.smap.migration.PrefsManager;

/**
 * Reports this player's connect count ("offline/total") to the server (user/connect_count/)
 * on a worker thread.
 */
public class ConnectCountReporter {
	final String userId;

	public ConnectCountReporter(String userId) {
		this.userId = userId;
	}

	public void report() {
		final String summary = PrefsManager.getInstance().getConnectCountSummary();
		new Thread(new Runnable() {
			public void run() {
				ApiClient client = ApiClient.getInstance();
				client.postNow(client.url("user/connect_count/"), "userId", userId, "key", "connectCnt", "value", summary);
			}
		}).start();
	}
}
