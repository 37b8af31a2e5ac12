package com.solrodex.smap.api;

import android.content.Context;

import com.solrodex.sgp.SgpApplication;
import com.solrodex.sgp.SgpConfig;
import com.solrodex.smap.loader.ApiClient;

/**
 * Reports a game incentive (an item earned at a time) to the server (incentive/send/). It is kept
 * as pending until the server took it, so a failed report is sent again later.
 */
public class LaunchRecord {
	final Context context;

	public LaunchRecord(Context context) {
		this.context = context;
	}

	/** Reports one of the item at the given time for this player. */
	public void record(String itemId, long millis) {
		send(SgpConfig.getInstance(context).getServerUrl(), SgpApplication.getInstance(context).getOwnerId(), itemId, 1, millis);
	}

	public void send(String serverUrl, final String userId, final String itemId, int count, final long timestamp) {
		ApiClient.getInstance().addPendingIncentive(userId, itemId, count, timestamp);
		new PostTask() {
			@Override
			void onAnswer(String answer) {
				if (ApiClient.isResultTrue(answer)) {
					ApiClient.getInstance().removePendingIncentive(userId, itemId, timestamp);
				}
			}
		}.execute(serverUrl + "incentive/send/", "userId", userId, "itemId", itemId,
				"count", String.valueOf(count), "timestamp", String.valueOf(timestamp));
	}
}
