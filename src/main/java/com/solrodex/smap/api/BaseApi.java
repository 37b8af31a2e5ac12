package com.solrodex.smap.api;

/**
 * Base of the server APIs that download a file.
 */
public class BaseApi {
	public interface DownloadCallback {
		public void onDownloadResult(int statusCode, String path, String scenarioId);
	}
}
