/*
 * Wraps android.util.Log with one static switch that is off until setEnabled(true). error, info
 * and warning prefix the message with their level name; debug passes it unchanged.
 */
package com.solrodex.sgp.log;

import android.util.Log;

public class Logger {
	private static String tag = Logger.class.getSimpleName();
	
	/**
	 * Static, so one setEnabled call turns logging on or off for every caller in the process.
	 */
	private static boolean enabled = false;
	/**
	 *　アプリ定義 各ユーティリティログの可/不可設定
	 * @param enable ログ出力を有効にする場合はtrue
	 */
	public static void setEnabled(Boolean enable) {
		// Unboxing a null argument here throws NullPointerException.
		enabled = enable;
	};
	
	/**
	 * ログ出力　デバッグ
　	 */
	public static void debug(String areaTag, String arg) {
		if (enabled) {
			Log.d(areaTag, arg);
		}
	}
	
	/**
	 * ログ出力　エラー
	 */
	public static void error(String areaTag, String arg) {
		if (enabled) {
			Log.e(areaTag, "error: " + arg);
		}
	}

	/**
	 * ログ出力 情報
	 */
	public static void info(String areaTag, String arg) {
		if (enabled) {
			Log.i(areaTag, "info: " + arg);
		}
	}
	
	/**
	 * ログ出力　警報
	 */
	public static void warning(String areaTag, String arg) {
		if (enabled) {
			Log.w(areaTag, "warning: " + arg);
		}
	}
}
