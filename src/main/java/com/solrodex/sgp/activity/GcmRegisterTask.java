package com.solrodex.sgp.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gcm.GCMRegistrar;
import com.solrodex.sgp.gcm.ServerUtilities;

/**
 * Registers senderId in the background, then clears registerTask on the UI thread.
 */
class GcmRegisterTask extends AsyncTask<Void, Void, Void> {
	final SgpSplashActivity splashActivity;
	final Context context;
	final String senderId;
	
	GcmRegisterTask(SgpSplashActivity parent, Context con, String ai){
		splashActivity = parent;
		context = con;
		senderId = ai;
	}
	
	@Override
	protected Void doInBackground(final Void... params) {
		// If server registration fails, the device is unregistered from GCM.
		if (!ServerUtilities.register(context, senderId)) GCMRegistrar.unregister(context);
		return null;
	}

	@Override
	protected void onPostExecute(final Void result) {
		splashActivity.registerTask = null;
	}

}
