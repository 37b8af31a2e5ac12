package com.solrodex.smap.api;

import com.solrodex.smap.BaseActivity;
import com.solrodex.smap.loader.ApiClient;

/**
 * Sends a still unlock that was kept in send_stills (still/get/); the record is deleted once the
 * server took it.
 */
public class StillSender {
	public interface Callback {
		void onComplete(boolean success);
	}

	final BaseActivity activity;

	public StillSender(BaseActivity activity) {
		this.activity = activity;
	}

	public void send(String apiUrl, String sectionId, final String photoId, final Callback callback) {
		final String authCode = activity.getBean().getAuthCode();
		new PostTask() {
			@Override
			void onAnswer(String answer) {
				boolean ok = ApiClient.isResultTrue(answer);
				if (ok) {
					ApiClient.getInstance().deleteStillUnlock(authCode, photoId);
				}
				callback.onComplete(ok);
			}
		}.execute(apiUrl + "still/get/", "authCode", authCode, "sectionId", sectionId, "photoId", photoId);
	}
}
