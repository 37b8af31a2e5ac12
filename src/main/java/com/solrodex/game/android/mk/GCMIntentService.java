/*
 * Subclasses the shared GCM intent service, handing it a fixed sender id.
 */
package com.solrodex.game.android.mk;

public class GCMIntentService extends com.solrodex.sgp.gcm.GCMIntentService {

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

}
