/*
 * Reads the app's settings, which are string resources looked up by name at run time, along with
 * the package's version data. Each typed getter goes through getString, which turns the name into
 * a resource id in this package with getResourceId and returns null when that id is 0. isOn and
 * getInt build booleans and numbers on top of it. getInstance returns the config owned by
 * SgpApplication rather than a new object, and the logging methods only forward to Logger.
 */
package com.solrodex.sgp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.solrodex.sgp.log.Logger;

import java.util.Arrays;

/**
 * The app's settings: string resources of res/values/sgp_config.xml read by name, and by-name
 * lookup of the app's own resources. Absent names give null (strings) or 0 (ids).
 */
public class SgpConfig {

	/**
	 * The application context when there is one, so holding this object does not keep an activity
	 * alive.
	 */
	private final Context context;

	public SgpConfig(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** The application's config; one object for the whole process. */
	public static SgpConfig getInstance(Context context) {
		return SgpApplication.getInstance(context).getConfig();
	}

	// ---- resources by name ----

	public int getResourceId(String name, String type) {
		// A null name maps straight to 0, which callers read as not found; getIdentifier also
		// returns 0 for an unknown name.
		if (name == null) return 0;
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public int getLayoutId(String name) {
		return getResourceId(name, "layout");
	}

	public Drawable getDrawable(String name) {
		int id = getResourceId(name, "drawable");
		// Uses the two-argument Resources.getDrawable with no theme.
		return id == 0 ? null : context.getResources().getDrawable(id, null);
	}

	public String getString(String name) {
		int id = getResourceId(name, "string");
		return id == 0 ? null : context.getString(id);
	}

	private boolean isOn(String name) {
		// Only the exact text "true" counts as on; "TRUE", "1" or a missing setting are off.
		return "true".equals(getString(name));
	}

	private int getInt(String name) {
		try {
			// A missing setting (null) or text that is not a whole number makes parseInt throw, so
			// the result is 0. For example, "2" gives 2 and "2.0" gives 0.
			return Integer.parseInt(getString(name));
		} catch (Exception e) {
			return 0;
		}
	}

	// ---- identity and flags ----

	public String getIdentifier() { return getString("sgp_identifier"); }
	public String getAppId() { return getString("sgp_app_id"); }
	public String getSenderId() { return getString("sgp_sender_id"); }
	public String getMarketType() { return getString("sgp_market_type"); }
	public String getTypeId() { return getString("sgp_type_id"); }
	public String getNewUserFlag() { return getString("sgp_new_user_flag"); }
	public String getAuthSkipFlag() { return getString("sgp_auth_skip_flag"); }
	public int getEnvironment() { return getInt("sgp_environment"); }
	public String getUserAgentHeaderName() { return getString("sgp_user_agent_header"); }
	public boolean isInitEnabled() { return isOn("sgp_init_enabled"); }

	/** "1" when this device's model is in the setting sgp_warning_devices (comma separated). */
	public String getWarningDevice(Context ctx) {
		String list = getString("sgp_warning_devices");
		// The list is split on commas and each entry is compared exactly with Build.MODEL. So
		// "Pixel,SC-01" matches the model "Pixel", but an entry " SC-01" with a space would not
		// match "SC-01". An absent setting gives "0".
		return list != null && Arrays.asList(list.split(",")).contains(Build.MODEL) ? "1" : "0";
	}

	// ---- class names ----

	public String getOpeningMovie() { return getString("sgp_opening_movie"); }
	public String getNativeStartClassName() { return getString("sgp_native_start_class"); }
	public String getStartClassName() { return getString("sgp_start_class"); }

	// ---- server URLs (each ends in "/") ----

	public String getServerUrl() { return getString("sgp_server_url"); }
	public String getAuthUrl() { return getString("sgp_auth_url"); }
	public String getApiUrl() { return getString("sgp_api_url"); }
	public String getBaseUrl() { return getString("sgp_base_url"); }
	public String getPageUrl() { return getString("sgp_page_url"); }

	// ---- look ----

	public String getBackgroundColor() { return getString("sgp_background_color"); }
	public String getBackgroundImageName() { return getString("sgp_background_image"); }
	public String getLogoName() { return getString("sgp_logo_image"); }
	public String getTitleBackgroundColor() { return getString("sgp_title_background_color"); }
	public String getTitleImageName() { return getString("sgp_title_image"); }
	public String getTitleTapImageName() { return getString("sgp_title_tap_image"); }
	public String getTitleTextColor() { return getString("sgp_title_text_color"); }
	public String getFirstBackgroundColor() { return getString("sgp_first_background_color"); }
	public String getFirstInfoImageName() { return getString("sgp_first_info_image"); }
	public String getFirstBtnMDImageName() { return getString("sgp_first_btn_md_image"); }
	public String getFirstBtnFFTVImageName() { return getString("sgp_first_btn_fftv_image"); }
	public String getFirstBtnFFTImageName() { return getString("sgp_first_btn_fft_image"); }
	/**
	 * The setting holds a drawable name; when it is absent, the null name yields 0.
	 */
	public int getIconResId() { return getResourceId(getString("sgp_icon_image"), "drawable"); }

	// ---- names and versions ----

	public String getAppTitle() { return getString("app_name"); }
	/**
	 * Parsed the same way as getEnvironment: absent or non-numeric text gives 0.
	 */
	public int getBuildNumber() { return getInt("sgp_build_number"); }

	private PackageInfo packageInfo() {
		try {
			// Flags 0 asks for the basic package data only.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			// Any failure yields an empty PackageInfo, so getVersionName then gives null and
			// getVersionCode gives 0 instead of throwing.
			return new PackageInfo();
		}
	}

	public String getVersionName() { return packageInfo().versionName; }
	public int getVersionCode() { return packageInfo().versionCode; }

	// ---- logging and debug switches ----

	public boolean isEnabled() { return isOn("sgp_log_enabled"); }
	public boolean isDebug() { return isOn("sgp_debug"); }

	/**
	 * Forwards only: these calls do not consult isEnabled or isDebug.
	 */
	public void logDebug(String tag, String msg) { Logger.debug(tag, msg); }
	public void logError(String tag, String msg) { Logger.error(tag, msg); }
	public void warn(String tag, String msg) { Logger.warning(tag, msg); }
}
