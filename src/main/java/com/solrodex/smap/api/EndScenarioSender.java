package com.solrodex.smap.api;

import com.solrodex.smap.BaseActivity;
import com.solrodex.smap.loader.ApiClient;

/**
 * Sends an episode read to the end that was kept in send_scenarios (scenario/end/); the record
 * is deleted once the server took it.
 */
public class EndScenarioSender {
	public interface Callback {
		void onComplete(boolean success);
	}

	final BaseActivity activity;

	public EndScenarioSender(BaseActivity activity) {
		this.activity = activity;
	}

	public void send(String apiUrl, String episodeId, final String scenarioId, final Callback callback) {
		final String authCode = activity.getBean().getAuthCode();
		new PostTask() {
			@Override
			void onAnswer(String answer) {
				boolean ok = ApiClient.isResultTrue(answer);
				if (ok) {
					ApiClient.getInstance().deleteEndScenario(authCode, scenarioId);
				}
				callback.onComplete(ok);
			}
		}.execute(apiUrl + "scenario/end/", "authCode", authCode, "episodeId", episodeId, "scenarioId", scenarioId);
	}
}
