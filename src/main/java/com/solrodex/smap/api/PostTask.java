package com.solrodex.smap.api;

import android.os.AsyncTask;

import com.solrodex.smap.loader.ApiClient;

import java.util.Arrays;

/**
 * Posts a form (URL, then name, value pairs) off the UI thread; the answer (null on failure)
 * comes to onAnswer on the UI thread.
 */
class PostTask extends AsyncTask<String, Void, String> {
	@Override
	protected String doInBackground(String... urlAndForm) {
		return ApiClient.getInstance().postNow(urlAndForm[0], Arrays.copyOfRange(urlAndForm, 1, urlAndForm.length));
	}

	@Override
	protected void onPostExecute(String answer) {
		onAnswer(answer);
	}

	void onAnswer(String answer) {
	}
}
