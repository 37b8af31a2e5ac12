/*
 * Background task that sends a push registration id to the app's server and, if that call reports
 * failure, drops the device's local registration as well.
 */
package com.solrodex.sgp.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gcm.GCMRegistrar;
import com.solrodex.sgp.gcm.ServerUtilities;

/**
 * Registers regId in the background, then clears registerTask on the UI thread.
 */
class GcmRegisterTask extends AsyncTask<Void, Void, Void> {
	final SgpSplashActivity splashActivity;
	final Context context;
	final String regId;
	
	GcmRegisterTask(SgpSplashActivity parent, Context context, String regId){
		splashActivity = parent;
		this.context = context;
		this.regId = regId;
	}
	
	@Override
	protected Void doInBackground(final Void... params) {
		// A false result from ServerUtilities.register triggers GCMRegistrar.unregister, so a
		// registration the server call did not accept is not kept on the device; this runs off the
		// UI thread because it makes a server call.
		if (!ServerUtilities.register(context, regId)) GCMRegistrar.unregister(context);
		return null;
	}

	@Override
	protected void onPostExecute(final Void result) {
		splashActivity.registerTask = null;
	}

}
