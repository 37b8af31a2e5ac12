/*
 * Passes the launching intent to the application's ad manager, if one is set, and then closes
 * itself on a short delay.
 */
package com.solrodex.sgp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.solrodex.sgp.SgpApplication;
import com.solrodex.sgp.log.Logger;

/**
 * This class passes the install intent to the AdManager and finishes.
 *
 */
public class SgpInstallActivity extends Activity {

	final static String TAG=SgpInstallActivity.class.getSimpleName();
	class FinishRunnable implements Runnable {
		@Override
		public void run() {
			try {
				finish();
			}
			catch (Exception ae) {
				ae.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SgpApplication application = SgpApplication.getInstance(getApplicationContext());
		if (application.getAdManager() != null) {
			Logger.debug(TAG,"AdManager installed");
			application.getAdManager().handleDeepLink(this, getIntent());
		}
		
		// Finishing is posted 10 ms later instead of being called here, so onCreate returns first;
		// a failure inside finish is only printed.
		new Handler().postDelayed(new FinishRunnable(), 10);
	}	
	
}
