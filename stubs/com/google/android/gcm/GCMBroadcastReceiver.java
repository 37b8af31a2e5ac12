/*
 * Stand-in for the GCM client library's GCMBroadcastReceiver: hands each push intent on to the
 * app's GCM service (the manifest's service that extends GCMBaseIntentService).
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			ServiceInfo[] services = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
			for (ServiceInfo s : services) {
				if (GCMBaseIntentService.class.isAssignableFrom(Class.forName(s.name))) {
					context.startService(new Intent(intent).setClassName(context, s.name));
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
