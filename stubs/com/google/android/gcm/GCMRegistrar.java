/*
 * Stand-in for the GCM client library's GCMRegistrar. Push is a service that is not rebuilt here:
 * the registration id is made and kept on this device, and handed to the app's GCM service as the
 * push service would hand it. Only the members the app calls.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private GCMRegistrar() {
	}

	private static SharedPreferences store(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	/** Every device this build runs on can take the local stand-in. */
	public static void checkDevice(Context context) {
	}

	/** Throws when the manifest declares no GCMBroadcastReceiver. */
	public static void checkManifest(Context context) {
		try {
			ActivityInfo[] receivers = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
			if (receivers != null) {
				for (ActivityInfo r : receivers) {
					if (r.name.equals(GCMBroadcastReceiver.class.getName())) return;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		throw new IllegalStateException("No receiver for " + ACTION_REGISTRATION);
	}

	public static String getRegistrationId(Context context) {
		return store(context).getString("regId", "");
	}

	static void setRegistrationId(Context context, String regId) {
		store(context).edit().putString("regId", regId).commit();
	}

	/** Issues a new id on this device and delivers it as the push service's REGISTRATION intent. */
	public static void register(Context context, String... senderIds) {
		deliver(context, new Intent(ACTION_REGISTRATION).putExtra("registration_id", UUID.randomUUID().toString()));
	}

	public static void unregister(Context context) {
		deliver(context, new Intent(ACTION_REGISTRATION).putExtra("unregistered", getRegistrationId(context)));
	}

	private static void deliver(Context context, Intent intent) {
		context.sendBroadcast(intent.setPackage(context.getPackageName()));
	}

	public static boolean isRegisteredOnServer(Context context) {
		return store(context).getBoolean("onServer", false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		store(context).edit().putBoolean("onServer", flag).commit();
	}

	/** The stand-in holds no receivers or retries to release. */
	public static void onDestroy(Context context) {
	}
}
