/*
 * Handles push events: a new registration id is posted to the game server through ServerUtilities,
 * and an unregistration clears the registered-on-server flag. For each message it replaces the
 * stored message, image_url and view_type, starts loading the image, and posts one notification
 * that opens SgpMypageActivity.
 */
package com.solrodex.sgp.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.solrodex.sgp.R;
import com.solrodex.sgp.SgpHttpClient;
import com.solrodex.sgp.activity.SgpMypageActivity;

/**
 * The app's push service: keeps the registration id on the game server, and for a message stores
 * message, image_url and view_type in prefs "pref", caches the image and posts a notification
 * that opens SgpMypageActivity.
 */
public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Channel id for every push notification. Creating a channel that already exists only updates
	 * its name, so onMessage can create it on every message.
	 */
	static final String CHANNEL = "push";

	public GCMIntentService(String senderId) {
		super(senderId);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// The result is ignored; on failure ServerUtilities leaves the on-server flag false.
		ServerUtilities.register(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		GCMRegistrar.setRegisteredOnServer(context, false);
	}

	@Override
	protected void onError(Context context, String errorId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		String imageUrl = intent.getStringExtra("image_url");
		int viewType = 0;
		try {
			// A missing view_type makes parseInt throw on null, and a non-numeric one throws too;
			// in both cases the value stays 0.
			viewType = Integer.parseInt(intent.getStringExtra("view_type"));
		} catch (Exception e) {
		}
		SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		pref.edit().putString("message", message).putString("image_url", imageUrl)
				.putInt("view_type", viewType).remove("base64").commit();
		if (imageUrl != null && imageUrl.length() > 0) {
			// The load is started without a callback; the notification does not wait for it.
			new SgpHttpClient(context).loadImage(null, imageUrl);
		}

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.gcm_message),
				NotificationManager.IMPORTANCE_DEFAULT));
		Intent open = new Intent(context, SgpMypageActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pi = PendingIntent.getActivity(context, 0, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification n = new Notification.Builder(context, CHANNEL)
				.setSmallIcon(R.drawable.sgp_icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
		// The fixed id 1 means a new message replaces the previous notification rather than adding
		// another one.
		nm.notify(1, n);
	}
}
