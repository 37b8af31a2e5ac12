package com.solrodex.smap.migration;

import android.content.Context;

import com.solrodex.sgp.SgpConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * A synchronous form POST to the game server, by default to a path under its base URL (call it
 * off the UI thread).
 */
public class ApiRequest {

	private final SgpConfig config;
	private int statusCode = 0;

	public ApiRequest(Context context) {
		config = SgpConfig.getInstance(context);
	}

	/** The HTTP status of the last post (0 before any). */
	public int getStatusCode() {
		return statusCode;
	}

	/** Posts params (UTF-8) to path (or a full URL) and returns the body of a 200 answer, else null. */
	public String post(String path, List<NameValuePair> params) throws IOException {
		String url = path.startsWith("http") ? path : config.getBaseUrl() + path;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8"));
			out.close();
			statusCode = conn.getResponseCode();
			if (statusCode != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
