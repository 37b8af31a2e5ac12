package com.solrodex.smap.api;

import android.content.Context;

import com.solrodex.sgp.SgpConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a friend's invitation code with the server (invite/regist/). Status 0 registered,
 * 1 already linked, 2 unknown code, 4 the code's owner has bought nothing, 9 any error.
 */
public class InviteRequestTask {
	public interface ResultListener {
		void onRegistFinished(int status, boolean newFlg);
	}

	final Context context;

	public InviteRequestTask(Context context) {
		this.context = context;
	}

	public void register(final ResultListener listener, String inviteCode, String userId, String userKey) {
		new PostTask() {
			@Override
			void onAnswer(String answer) {
				int status = 9;
				boolean newFlg = false;
				try {
					if (answer != null) {
						JSONObject json = new JSONObject(answer);
						status = json.getInt("result");
						newFlg = json.optBoolean("newFlg");
					}
				} catch (JSONException e) {
					status = 9;
				}
				listener.onRegistFinished(status, newFlg);
			}
		}.execute(SgpConfig.getInstance(context).getApiUrl() + "invite/regist/",
				"inviteCode", inviteCode, "userId", userId, "userKey", userKey);
	}
}
