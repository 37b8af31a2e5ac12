/*
 * Chooses the screen after the splash from a JSON reply. The stored "isCommonPrologue" preference,
 * default "false", is replaced by the reply's "result" when its status is 200, saved back, and
 * then picks SgpWebviewActivity for "true" or the configured start class otherwise. The splash
 * activity is finished after the launch.
 */
package com.solrodex.sgp.activity;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.solrodex.sgp.SgpConfig;
import com.solrodex.sgp.SgpLoader;

import java.net.HttpURLConnection;

import org.json.JSONObject;

class SplashPrologueCallback implements SgpLoader.JsonCallback {
	final SgpSplashActivity.NextScreenRunnable parent;

	SplashPrologueCallback(SgpSplashActivity.NextScreenRunnable parent){
		this.parent = parent;
	}
	@Override
	public void onJsonReceived(JSONObject response) {
		Intent intent;
		// Read before the response is checked, so a null reply or one without status 200 keeps the
		// last stored answer.
		String flag = PreferenceManager.getDefaultSharedPreferences(
				parent.splashActivity.getApplicationContext()).getString("isCommonPrologue", "false");

		try{
			if(response != null){
				// A missing or non-numeric status counts as 0; a numeric text such as "200" is read as
				// its number.
				int status = response.optInt("status", 0);
				if(status == HttpURLConnection.HTTP_OK && response.has("result")){
					flag = response.getString("result");
				}
			}
			// The flag is written back on every call, even when it is unchanged.
			PreferenceManager.getDefaultSharedPreferences(
					parent.splashActivity.getApplicationContext()).edit().putString("isCommonPrologue", flag)
					.apply();
			// Only the exact text "true" selects the webview; "TRUE" or "1" go to the start class.
			if("true".equals(flag)){
				intent = new Intent(parent.splashActivity.getApplication(),
						SgpWebviewActivity.class);
			}else{
			intent = new Intent();
			intent.setClassName(parent.splashActivity.getApplication()
					.getPackageName(), SgpConfig.getInstance(
							parent.splashActivity.getApplicationContext()).getStartClassName());
			}
			parent.splashActivity.startActivity(intent);
			parent.splashActivity.finish();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
