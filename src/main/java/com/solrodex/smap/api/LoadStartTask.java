package com.solrodex.smap.api;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.solrodex.smap.BaseActivity;
import com.solrodex.smap.loader.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First load stage: fetches the catalogue (r2/meta_data/get/) off the UI thread.
 */
public class LoadStartTask extends AsyncTask<Void, Void, JSONObject> {
	/** Gets the catalogue, or null when it could not be had. */
	public interface LoadCallback {
		void onLoadStart(MetaDataResponse response);
	}

	final BaseActivity activity;
	private LoadCallback callback;
	private ProgressDialog dialog;
	String path = "r2/meta_data/get/";

	public LoadStartTask(BaseActivity activity) {
		this.activity = activity;
	}

	public void start(LoadCallback callback, boolean progress) {
		this.callback = callback;
		if (progress) {
			dialog = new ProgressDialog(activity);
			dialog.setMessage(activity.getConfig().getString("download_message"));
			dialog.setCancelable(false);
			dialog.show();
		}
		execute();
	}

	/** The answer of path for this player, parsed; null when there is none. */
	@Override
	protected JSONObject doInBackground(Void... none) {
		String body = ApiClient.getInstance().request(activity.getBean().getAuthCode(), path);
		try {
			return body != null ? new JSONObject(body) : null;
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject json) {
		if (dialog != null) {
			dialog.dismiss();
		}
		finish(json);
	}

	void finish(JSONObject json) {
		callback.onLoadStart(json != null ? new MetaDataResponse(200, json, null, null) : null);
	}
}
