/*
 * Startup screen that makes sure LoadDataManager holds data, then opens BuyStoryInfoActivity and
 * finishes. onCreate starts a worker thread. If nothing is loaded yet, the thread requests
 * "r2/meta_data/get/" with the owner id, retries once after ImageLoader.refreshAuthorization when
 * the first answer is null, and applies any answer as JSON. It then posts loadInitialData to the
 * UI thread, which either calls LoadDataManager.initialize or moves on when data is already
 * present.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.os.Bundle;

import com.solrodex.sgp.SgpApplication;
import com.solrodex.sgp.log.Logger;
import com.solrodex.smap.loader.ApiClient;
import com.solrodex.smap.loader.LoadDataManager;
import com.solrodex.smap.migration.ImageLoader;
import com.solrodex.smap.migration.PrefsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class InitialDataLoadActivity extends BaseActivity {
	private Intent nextIntent;
	
	/**
	 * When data isn't loaded yet, only initialize is called, and this method does not itself call
	 * proceedToNextScreen in that case.
	 */
	public void loadInitialData() {
		final LoadDataManager loadDataManager = LoadDataManager.getInstance();
		if(!loadDataManager.isLoaded()) {
			LoadDataManager.initialize(InitialDataLoadActivity.this);
		} else {
			proceedToNextScreen();
		}
	}
	
	public void proceedToNextScreen() {
		// Stores "isFirstStarting" as the string "false", then starts the next screen and finishes
		// this one so it is not left on the back stack.
		PrefsManager.getInstance().putString("isFirstStarting", "false");
		startActivity(nextIntent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		final LoadDataManager loadDataManager = LoadDataManager.getInstance();
	    // Metadata is fetched on a worker thread; the load goes on on the UI thread afterwards.
	    new Thread() {
	    @Override
	    public void run() {
	    if(!loadDataManager.isLoaded()) {
		    try {
			    if(mActivity != null) {
			    	Logger.debug(TAG, "mActivity = " + mActivity.getLocalClassName());
			    } else {
			    	Logger.debug(TAG, "mActivity null");
			    }
			    String authCode = SgpApplication.getInstance(mActivity).getOwnerId();
		    	Logger.debug(TAG, "authCode present = " + (authCode != null));
				
				String result = ApiClient.getInstance().request(authCode, "r2/meta_data/get/");
				if(result == null) {
					// retry once after refreshing the authorization
					ImageLoader.refreshAuthorization(InitialDataLoadActivity.this, authCode);
					result = ApiClient.getInstance().request(authCode, "r2/meta_data/get/");
				}
				// A null answer after the retry leaves metadata unapplied. Malformed JSON throws
				// JSONException, which is printed and skipped. In both cases loadInitialData is
				// still posted.
				if (result != null) LoadDataManager.applyMetaData(new JSONObject(result));
		    } catch (JSONException e) {
				e.printStackTrace();
			}
	    }
	    runOnUiThread(new Runnable() {
	    	@Override
	    	public void run() {
	    		loadInitialData();
	    	}
	    });
	    }
	    }.start();

	    setContentView(mConfig.getLayoutId("initial_data_load_activity_layout"));
	    // This must be set before loadInitialData, which may call proceedToNextScreen immediately;
	    // the worker posts loadInitialData, so it runs after onCreate.
	    nextIntent = new Intent(this, BuyStoryInfoActivity.class);
  }
}
