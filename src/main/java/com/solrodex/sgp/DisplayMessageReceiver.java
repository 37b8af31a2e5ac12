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
			// Missing extras, or a context that is not an Activity, throw and are only printed. No
			// message is shown.
			String message = intent.getExtras().getString("message");
			SgpUtility.showInfo(((Activity) context), message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
