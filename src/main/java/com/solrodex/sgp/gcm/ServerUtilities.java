package com.solrodex.sgp.gcm;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.solrodex.sgp.SgpApplication;
import com.solrodex.sgp.SgpConfig;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Talks to the game server about push: keeps this device's registration id there.
 */
@SuppressWarnings("deprecation")
public final class ServerUtilities {

	private ServerUtilities() {
	}

	/**
	 * Posts identifier, authCode and regId to server URL + "gcm/register/" (blocking; call off the
	 * main thread). True and marked as registered on the server when it answers 200.
	 */
	public static boolean register(Context context, String regId) {
		SgpConfig config = SgpConfig.getInstance(context);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("identifier", config.getIdentifier()));
		params.add(new BasicNameValuePair("authCode", SgpApplication.getInstance(context).getOwnerId()));
		params.add(new BasicNameValuePair("regId", regId));
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(config.getServerUrl() + "gcm/register/");
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			int status = client.execute(post).getStatusLine().getStatusCode();
			GCMRegistrar.setRegisteredOnServer(context, status == HttpURLConnection.HTTP_OK);
			return status == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			config.logError("ServerUtilities", String.valueOf(e.getMessage()));
			return false;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
