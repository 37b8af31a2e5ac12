/*
 * Keeps one shared, process-wide object that wraps two SharedPreferences stores: the default store
 * and a private "autosave_preferences" store. It also holds a few in-memory values: scenario
 * state, selected index, colour resource ids and the last connect time. initInstance or
 * reloadPrefs must run before any stored value is read or written, because both stores start as
 * null and each accessor skips its work while its store is null. Small JSON maps ("exp_params",
 * "pref_key_auto_save") and integer counters are kept as read-modify-write entries in the default
 * store.
 */
package com.solrodex.smap.migration;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.solrodex.sgp.log.Logger;
import com.solrodex.smap.constants.GameConstants;
import com.solrodex.smap.model.MailItem;

public final class PrefsManager {

	/**
	 * Both stores are null until initInstance or reloadPrefs binds them, and every accessor checks
	 * for null, so reads return defaults and writes are silently dropped before that.
	 */
	private SharedPreferences defaultPrefs    = null;
	private SharedPreferences autosavePrefs   = null;

	/**
	 * Set only by reloadPrefs, not by initInstance. getContext, getResources and vibrate depend on
	 * it.
	 */
	private Context appContext                = null;

	final static String TAG = PrefsManager.class.getSimpleName();

	/**
	 * Held in memory only and never written to a store, so the value is lost when release() drops
	 * the instance.
	 */
	private int scenarioState;

	private int  selectedIndex = 0;
	private int  scenarioColor;
	private int  scenarioChoicesColor;
	private int  bookmarkColor;

	private static PrefsManager instance = null;

	// 最後に接続した時間
	private long lastConnectTime = -1;

	//**************************************************************************
	// コンストラクタ
	//**************************************************************************
	private PrefsManager() {
		scenarioState = 0;
	}

	//**************************************************************************
	// インスタンス生成
	//   返値：このクラスのインスタンス
	//**************************************************************************
	public static PrefsManager initInstance(Context context) {

		// Reuses the existing singleton and rebinds both stores to the given context on every
		// call.
		if(instance == null) {
			instance = new PrefsManager();
		}
		if( instance.defaultPrefs != null ) {
			instance.defaultPrefs = null;
		}
		instance.defaultPrefs = PreferenceManager.getDefaultSharedPreferences( context );

		if( instance.autosavePrefs != null ) {
			instance.autosavePrefs = null;
		}
		// Mode 0 is Context.MODE_PRIVATE, so the autosave store is readable only by this app.
		instance.autosavePrefs = context.getSharedPreferences( "autosave_preferences", 0 );

		return instance;
	}

	//**************************************************************************
	// インスタンス取得
	//   返値：このクラスのインスタンス
	//**************************************************************************
	public static PrefsManager getInstance() {

		if(instance == null) {
			instance = new PrefsManager();
		}
		return instance;
	}

	//**************************************************************************
	// インスタンス削除
	//**************************************************************************
	public void release() {
		// Clears only the static reference. The next getInstance builds a fresh object with null
		// stores, so its writes do nothing until reloadPrefs or initInstance runs again.
		instance = null;
	}

	public void setScenarioState(int state) {

		scenarioState = state;
	}

	public void vibrate(long value) {

		Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

		vibrator.vibrate(value);
	}

	/**
	 * Writes the mail's nine fields plus the screen name as strings into the default store in one
	 * batch. apply() commits them to disk asynchronously.
	 */
	public void putMailDefault(MailItem item, String screen) {

		if( defaultPrefs != null ) {

			Editor editor = defaultPrefs.edit();

			editor.putString( "pref_key_mail_acquisition_screen", screen);
			editor.putString( "pref_key_mail_auth_code", item.getAuthCode());
			editor.putString( "pref_key_mail_id", item.getMailId());
			editor.putString( "pref_key_mail_character_id", item.getCharacterId());
			editor.putString( "pref_key_mail_scenairo_id", item.getScenarioId());
			editor.putString( "pref_key_mail_adv_name", item.getAdvName());
			editor.putString( "pref_key_mail_title", item.getTitle());
			// The receive time is stored as its decimal string, so readers must parse it back
			// rather than call getLong.
			editor.putString( "pref_key_mail_recive_time", String.valueOf(item.getReceiveTime()));
			editor.putString( "pref_key_mail_send_name", item.getSendName());
			editor.apply();
		}
	}

	/**
	 * Uses the same keys as putMailDefault but writes to the autosave store, so each store can
	 * hold a different mail under identical keys.
	 */
	public void putMailAutosave(MailItem item, String screen) {

		if( autosavePrefs != null) {

			Editor editor = autosavePrefs.edit();

			editor.putString( "pref_key_mail_acquisition_screen", screen);
			editor.putString( "pref_key_mail_auth_code", item.getAuthCode());
			editor.putString( "pref_key_mail_id", item.getMailId());
			editor.putString( "pref_key_mail_character_id", item.getCharacterId());
			editor.putString( "pref_key_mail_scenairo_id", item.getScenarioId());
			editor.putString( "pref_key_mail_adv_name", item.getAdvName());
			editor.putString( "pref_key_mail_title", item.getTitle());
			editor.putString( "pref_key_mail_recive_time", String.valueOf(item.getReceiveTime()));
			editor.putString( "pref_key_mail_send_name", item.getSendName());
			editor.apply();
		}
	}

	public void saveLastScenario(String filename) {

		if( defaultPrefs != null ) {

			Editor editor = defaultPrefs.edit();

			// The scenario state is reset to the string "0", not an int, so readers must fetch it
			// with getString.
			editor.putString( GameConstants.KEY_SCENARIO_STATE , "0");
			editor.putString( GameConstants.KEY_LAST_SCENARIO, filename);
			editor.apply();
		}
	}

	public void putString(String key, String value) {

		if( defaultPrefs != null ) {

			Editor editor = defaultPrefs.edit();
			editor.putString(key, value);
			editor.apply();
		}
	}

	public void putBoolean(String key, boolean value) {

		if( defaultPrefs != null ) {

			Editor editor = defaultPrefs.edit();
			editor.putBoolean(key, value);
			editor.apply();
		}
	}

	// 異常遷移フラグの設定
	public void setIllegalTransition(boolean flg){

		Logger.warning(TAG, "setIlligalTransition flg = " + flg);
		// The key literal must match the one read in isIllegalTransition.
		putBoolean( "illigal_transition", flg);
	}

	public String getString(String key) {

		String ret = "";

		if( defaultPrefs != null ) {

			// A key that is missing yields "". A key stored with a non-string type makes getString
			// throw ClassCastException, which is not caught here.
			ret = defaultPrefs.getString( key, "");
		}
		return ret;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public void setLastConnectTime(long time){
		this.lastConnectTime = time;
	}

	public void reloadPrefs(Context context) {

		if( defaultPrefs != null ) {
			defaultPrefs = null;
		}
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences( context );

		if( autosavePrefs != null ) {
			autosavePrefs = null;
		}
		autosavePrefs = context.getSharedPreferences( "autosave_preferences", 0 );

		appContext = context.getApplicationContext();
	}

	// セーブ関連に使うputString
	public void putAutosaveString (String key, String value) {

		if( autosavePrefs != null ) {

			Editor editor = autosavePrefs.edit();
			editor.putString(key, value);
			editor.apply();
		}
	}

	public boolean getBoolean (String key, boolean value) {

		if( defaultPrefs != null ) {

			// The caller's default is returned unchanged when the store is unbound or the key is
			// missing.
			value = defaultPrefs.getBoolean(key, value);
		}
		return value;
	}

	// expパラメータ保存
	public void putExpParam (String key, String value) {

		JSONObject obj = null;
		// Read-modify-write of the JSON map in "exp_params". Example: with {"a":"1"} stored,
		// putExpParam("b","2") saves {"a":"1","b":"2"}. If the stored text is missing or is not
		// valid JSON, parsing throws and a new map holding only this pair replaces it.
		try {
			obj= new JSONObject(getString("exp_params"));
			obj.put(key,value);
		} catch (JSONException e) {
			obj= new JSONObject();
			try {
				obj.put(key, value);
			} catch (JSONException e1) {
			}
		}

		putString("exp_params",obj.toString());
	}

	// 最終接続から5分以上経過しているか判定する
	public boolean isReconnectAllowed(){

		boolean reconnectAllowed = true;

		// -1 means no connect time has been recorded in this instance, so a reconnect is allowed.
		if( lastConnectTime != -1 ) {
			Calendar maxReconnectAllowedTime = Calendar.getInstance();
			maxReconnectAllowedTime.setTime(new Date(getLastConnectTime()));
			maxReconnectAllowedTime.add(Calendar.MINUTE, 5);

			Calendar nowTime = Calendar.getInstance();
			nowTime.setTime(new Date(System.currentTimeMillis()));

			// Example: last connect at 1,000,000 ms gives a limit of 1,300,000 ms. A current time
			// of 1,200,000 ms makes the limit later than now, so the method returns false. At
			// 1,300,000 ms or later it returns true.
			if (maxReconnectAllowedTime.compareTo(nowTime) > 0) {
				reconnectAllowed = false;
			}
		}

		return reconnectAllowed;
	}

	//***************************************************************************************
	// カラー取得、設定
	//***************************************************************************************
	/**
	 * シナリオ色
	 */
	public int getScenarioColor() {
		return scenarioColor;
	}

	/**
	 * シナリオ選択肢色
	 */
	public int getScenarioChoicesColor() {
		return scenarioChoicesColor;
	}

	/**
	 * ブックマーク 色
	 */
	public int getBookmarkColor() {
		return bookmarkColor;
	}

	public void setScenarioColor(int resource) {
		this.scenarioColor = resource;
	}

	public void setBookmarkColor(int resource) {
		this.bookmarkColor = resource;
	}
	public void setScenarioChoicesColor(int resource) {
		this.scenarioChoicesColor = resource;
	}
	
	public Context getContext() {
		return appContext;
	}

	public Resources getResources() {
		return appContext.getResources();
	}

	public long getLastConnectTime() {
		return lastConnectTime;
	}

	public String getExpParam(String key){

		String value = "";

		try {
			JSONObject obj= new JSONObject(getString("exp_params"));
			// optString yields "" for an absent key. A parse failure also leaves "", so callers
			// cannot tell the two apart.
			value = obj.optString(key);
		} catch (JSONException e){

		}

		return value;

	}

	public void setDebugBreakPointText(String debugBreakPointText) {

		putString("debug_break_point_text", debugBreakPointText);
	}

	public int getScenarioState() {
		return scenarioState;
	}

	public JSONObject getExpParams(){

		JSONObject obj = null;

		try{

			// If the stored text does not parse, the stack trace is printed and null is returned,
			// so callers must check for null.
			obj = new JSONObject( getString("exp_params") );
		}catch ( JSONException e){

			e.printStackTrace();
		}

		return obj;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public String getDebugBreakPointText() {

		return getStringOrDefault("debug_break_point_text", "");
	}

	public String getStringOrDefault(String key, String defaultValue) {

		String ret = "";

		if( defaultPrefs != null ) {

			// When the store is unbound, the result is "" rather than defaultValue.
			ret = defaultPrefs.getString( key, defaultValue);
		}
		return ret;
	}

	public void updateConnectTime() {

		// The time is kept only in memory, so a fresh instance starts with -1 again.
		setLastConnectTime(System.currentTimeMillis());
	}

	public void clearPrefs() {

		if( defaultPrefs != null ) {
			Editor editor = defaultPrefs.edit();
			// Wipes only the default store. The autosave store and the in-memory fields are
			// untouched.
			editor.clear();
			editor.apply();
		}
	}

	public boolean isIllegalTransition(){

		boolean ret = getBoolean( "illigal_transition", false );
		Logger.warning(TAG, "isIlligalTransition illigalTransition = " + ret);

		return ret;
	}

	public String getAutosaveValue(String key) {

		String value = "";

		try {
			// Autosave values are a JSON map in the default store under "pref_key_auto_save", not
			// in autosavePrefs. The merge rules are the same as putExpParam.
			JSONObject obj= new JSONObject(getString("pref_key_auto_save"));
			value = obj.optString(key);
		} catch (JSONException e){
		}

		return value;
	}

	public void putAutosaveValue(String key, String value) {

		JSONObject obj = null;
		try {
			obj= new JSONObject(getString("pref_key_auto_save"));
			obj.put(key,value);
		} catch (JSONException e) {
			obj= new JSONObject();
			try {
				obj.put(key, value);
			} catch (JSONException e1) {
			}
		}
		putString("pref_key_auto_save", obj.toString());
	}

	public boolean hasUnreadMigration() {
		return getBoolean("pref_key_migre_unread_flag", false);
	}

	public void markMigrationUnread() {
		putBoolean("pref_key_migre_unread_flag", true);
	}


	public void incrementConnectTotal() {
		int resultVal = 0;
		if( defaultPrefs != null ) {

			try{
				// If the key holds a non-int value, getInt throws. The exception is caught,
				// counting restarts from 0, and the key is overwritten with 1.
				resultVal = defaultPrefs.getInt("pref_key_connect_total_cnt", 0);
			}catch(Exception e){
				e.printStackTrace();
			}

			Editor ed = defaultPrefs.edit();
			ed.putInt("pref_key_connect_total_cnt", ++resultVal).apply();
		}

	}

	public void decrementConnectTotal() {
		int resultVal = 0;
		if( defaultPrefs != null ) {

			try{
				resultVal = defaultPrefs.getInt("pref_key_connect_total_cnt", 0);
			}catch(Exception e){
				e.printStackTrace();
			}

			// The count never drops below zero. At 0 nothing is written.
			if(resultVal > 0)
			{
				Editor ed = defaultPrefs.edit();
				ed.putInt("pref_key_connect_total_cnt", --resultVal).apply();
			}
		}

	}

	public void incrementOfflineCount() {
		Logger.debug(TAG, "setOfflineCnt");
		int resultVal = 0;
		if( defaultPrefs != null ) {

			try{
				resultVal = defaultPrefs.getInt("pref_key_offline_cont", 0);
			}catch(Exception e){
				e.printStackTrace();
			}

			Editor ed = defaultPrefs.edit();
			ed.putInt("pref_key_offline_cont", ++resultVal).apply();
		}
	}

	public String getConnectCountSummary() {
		int totalCount = 0;
		int offlineCount = 0;

		if( defaultPrefs != null ) {
			try{
				totalCount = defaultPrefs.getInt("pref_key_connect_total_cnt", 0);
				offlineCount = defaultPrefs.getInt("pref_key_offline_cont", 0);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		// Formats the counts as offline/total. Example: 3 offline out of 10 gives "3/10". With the
		// store unbound it gives "0/0".
		return offlineCount + "/" + totalCount;
	}
}
