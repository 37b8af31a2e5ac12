/*
 * Reports app activation, new-user registrations and purchases to the Facebook SDK's
 * AppEventsLogger, and reads one query parameter from incoming deep-link intents. setHost must run
 * first: it stores the hosting activity, whose config supplies FACEBOOK_APPID, and creates the
 * logger only when that id is not blank. activateApp, which onActivityResume calls, also reads the
 * host's config, so it needs the host set. Registration and purchase events reach Facebook only if
 * the logger was created, and exceptions thrown by the SDK calls are swallowed.
 */
package com.solrodex.sgp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.solrodex.sgp.log.Logger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Locale;

public class FacebookEventTracker {

	static final String logTag = FacebookEventTracker.class.getSimpleName();
	
	private AppEventsLogger facebookLogger = null;
	protected SgpBaseActivity host = null;
	private boolean enabled = false;

	public FacebookEventTracker() {
	}

	// Call this method from the parent activity if needed.
	public void activateApp(Context context) {
		String facebookAppid = host.getConfig().getString("FACEBOOK_APPID");
		if (!TextUtils.isEmpty(facebookAppid)) {
			Logger.debug(logTag, "facebookAppid = " + facebookAppid);
			try {
				AppEventsLogger.activateApp(context, facebookAppid);
			} catch(Exception e) {
			}
		}
	}

	
	public void logRegistrationOrPurchase(Context context, String accountId, String mediumType, int amount) {
		if(context == null || accountId == null || mediumType == null) {
			return;
		}
		boolean newUser = false;
		// Only the exact string NewUser counts as a registration, because compareTo is
		// case-sensitive; any other medium type, including newuser, is logged as a purchase.
		if (mediumType.compareTo("NewUser")==0){
			newUser = true;
		}
		
		// Send Facebook Event
		try{
			if (facebookLogger != null)
			{
				if(newUser == true) {
					facebookLogger.logEvent("fb_mobile_complete_registration");
				}else{
					// Call when the user logs an in app purchase event.
					BigDecimal price = BigDecimal.valueOf(amount);
					facebookLogger.logPurchase(price, Currency.getInstance(Locale.JAPAN));				}
			}
		} catch(Exception e) {
		}
	}
	public void onStart(Context context) {
	}
	public void onPause(Context context) {
	}
	public void onStop(Context context) {
	}
	public void onActivityResume(SgpBaseActivity activity) {
		activateApp(activity);
	}
	public void onActivityStart(SgpBaseActivity activity) {
		onStart(activity);
	}
	public void onActivityStop(SgpBaseActivity activity) {
		onStop(activity);
	}
	public void onActivityDestroy(SgpBaseActivity activity) {
	}
	public void setHost(SgpBaseActivity sgpBaseActivity) {
		host = sgpBaseActivity;
		String facebookAppid = host.getConfig().getString("FACEBOOK_APPID");
		if (facebookAppid != null && facebookAppid.trim().length() > 0) {
			facebookLogger = AppEventsLogger.newLogger(host);
		}
	}

    public void handleDeepLink(Activity activity, Intent intent)
    {
    	SgpApplication.getInstance(activity);
    	SgpConfig sgpConfig = SgpConfig.getInstance(activity);
        if (intent != null) {
        	Uri appLinkData = intent.getData();
        	if(appLinkData != null){
        		// The value is only written to the log, and shown as a toast when the config is in
        		// debug mode; nothing stores it. getQueryParameter returns null when the link has
        		// no _xuniq parameter, and that null is printed as is.
        		String xuniq = appLinkData.getQueryParameter("_xuniq");
        		Log.d("FOX", "_xuniq=" + xuniq);
        		if (sgpConfig.isDebug()) {
        			Toast.makeText(activity, "FOX _xuniq="+ xuniq, Toast.LENGTH_LONG).show();
        		}
        	}
        }
    }
}
