package com.solrodex.sgp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DisplayMessageReceiver extends BroadcastReceiver {
	final GcmRegistrationHelper owner;

	DisplayMessageReceiver(GcmRegistrationHelper owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// The receiver is registered on the application context, so the message is shown on the
			// screen that made the helper. Missing extras throw and are only printed.
			String message = intent.getExtras().getString("message");
			SgpUtility.showInfo(((Activity) owner.screen), message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
