package com.solrodex.sgp;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gcm.GCMRegistrar;
import com.solrodex.sgp.gcm.ServerUtilities;

/**
 * Registers the push registration id with the game server in the background; when that fails the
 * device is unregistered from push. Clears the owner's task when done.
 */
class ServerRegistrationTask extends AsyncTask<Void, Void, Void> {
	final GcmRegistrationHelper owner;
	final Context context;
	final String regId;

	ServerRegistrationTask(GcmRegistrationHelper owner, Context context, String regId) {
		this.owner = owner;
		this.context = context;
		this.regId = regId;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (!ServerUtilities.register(context, regId)) GCMRegistrar.unregister(context);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		owner.registerTask = null;
	}
}
