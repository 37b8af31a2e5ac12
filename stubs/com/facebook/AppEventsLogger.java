/*
 * Stand-in for the ad-tracking SDK's AppEventsLogger (not rebuilt): records the events it is
 * given in the device log under the tag "AppEventsLogger". Only the members the app calls.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {

	private static final String TAG = "AppEventsLogger";

	private AppEventsLogger() {
	}

	public static void activateApp(Context context, String applicationId) {
		Log.i(TAG, "activateApp " + applicationId);
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName) {
		Log.i(TAG, "event " + eventName);
	}

	public void logPurchase(BigDecimal amount, Currency currency) {
		Log.i(TAG, "purchase " + amount + " " + currency.getCurrencyCode());
	}
}
