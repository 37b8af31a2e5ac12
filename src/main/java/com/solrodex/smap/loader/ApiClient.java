/*
 * An HTTP client for the game server combined with a SQLite helper over smap_local.db. post and
 * postNow send form pairs plus the app identifier to the configured API URL and return the answer
 * text or null; download fetches a file through a temporary copy. The database holds mails,
 * pending incentive reports and download times, created in onCreate, and legacy tables not created
 * here, so every read and delete of those first checks hasTable. init must run before getInstance
 * is used, since getInstance only returns the stored object.
 */
package com.solrodex.smap.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrodex.sgp.SgpConfig;
import com.solrodex.sgp.log.Logger;
import com.solrodex.smap.migration.ApiRequest;
import com.solrodex.smap.model.EndScenario;
import com.solrodex.smap.model.MailItem;
import com.solrodex.smap.model.PendingIncentive;
import com.solrodex.smap.model.StillUnlock;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game server's client (form POSTs to the API URL, answered as text) and the local store:
 * mails, pending incentives, downloads and the legacy tables send_scenarios, send_stills and
 * send_prologue that MigrationSetup fills.
 */
public class ApiClient extends SQLiteOpenHelper {
	private static final String TAG = "ApiClient";
	/** The local store's file name. */
	public static final String DB_NAME = "smap_local.db";
	/**
	 * Set only by init; it is null before init runs, and a second init replaces it with a new
	 * helper.
	 */
	private static ApiClient instance;
	private final Context context;

	private ApiClient(Context context) {
		// With version 1 and an empty onUpgrade, the tables from onCreate are the whole schema;
		// onCreate runs only when the database is first created.
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	public static synchronized void init(Context context) {
		// Keeps the application context so this process-wide object does not hold an activity.
		instance = new ApiClient(context.getApplicationContext());
	}

	public static ApiClient getInstance() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE mails (mail_id TEXT PRIMARY KEY, character_id TEXT, read_status INTEGER, json TEXT)");
		db.execSQL("CREATE TABLE pending_incentives (user_id TEXT, item_id TEXT, count INTEGER, timestamp INTEGER)");
		db.execSQL("CREATE TABLE downloads (file_name TEXT PRIMARY KEY, timestamp INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// ---- server ----

	public String request(String authCode, String path) {
		// Sends only the authCode field besides the identifier.
		return post(path, "authCode", authCode);
	}

	/**
	 * Posts the form (name, value pairs; the app identifier is added) to the API URL + path and
	 * returns the body of an HTTP 200 answer, else null. From the UI thread the call runs on a
	 * worker thread and is waited for.
	 */
	public String post(final String path, final String... form) {
		final String url = url(path);
		// A one-element array because the anonymous Runnable cannot assign a local variable; the
		// worker writes it and the caller reads it after join.
		final String[] result = new String[1];
		Thread worker = new Thread(new Runnable() {
			public void run() {
				result[0] = postNow(url, form);
			}
		});
		// The worker always starts and the caller blocks in join until it ends, so the call is
		// synchronous from any thread.
		worker.start();
		try {
			worker.join();
		} catch (InterruptedException e) {
			// On interrupt the flag is set again and the method returns without waiting, so
			// result[0] may still be null.
			Thread.currentThread().interrupt();
		}
		return result[0];
	}

	/** The API URL of the path. */
	public String url(String path) {
		// The URL is joined as plain text; SgpConfig's URLs end in "/", so a path that starts with
		// "/" would give a double slash.
		return SgpConfig.getInstance(context).getApiUrl() + path;
	}

	/** Same as post, on the calling thread, to a full URL. */
	public String postNow(String url, String... form) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("identifier", valueOf(SgpConfig.getInstance(context).getIdentifier())));
		// Pairs are read two at a time and an odd trailing entry is dropped: form {"authCode",
		// "a1", "x"} sends identifier and authCode=a1 only. Null values are sent as empty strings.
		for (int i = 0; i + 1 < form.length; i += 2) {
			params.add(new BasicNameValuePair(form[i], valueOf(form[i + 1])));
		}
		ApiRequest request = new ApiRequest(context);
		try {
			String body = request.post(url, params);
			if (body == null) {
				// A null body is logged together with the status code ApiRequest kept.
				Logger.debug(TAG, url + " -> " + request.getStatusCode());
			}
			return body;
		} catch (Exception e) {
			Logger.debug(TAG, url + " -> " + e);
			return null;
		}
	}

	/** GETs the URL into the file (through a temporary file); false when it fails. */
	public static boolean download(String url, java.io.File file) {
		// Writes to name.part first and renames at the end, so the target never holds a
		// half-written download.
		java.io.File temp = new java.io.File(file.getPath() + ".part");
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			// Allows 10 seconds to connect and 20 seconds for each read.
			con.setConnectTimeout(10000);
			con.setReadTimeout(20000);
			// Any status other than 200 gives false before any file is touched.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// The mkdirs result is ignored; a folder that cannot be made surfaces as an exception
			// from FileOutputStream.
			file.getParentFile().mkdirs();
			InputStream in = con.getInputStream();
			OutputStream out = new java.io.FileOutputStream(temp);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			// renameTo returns false when the move fails, and that becomes the result.
			return temp.renameTo(file);
		} catch (Exception e) {
			Logger.debug(TAG, url + " -> " + e);
			// Removes a partial temp file after any error.
			temp.delete();
			return false;
		}
	}

	/** True when the answer is a JSON object whose "result" is "true". */
	public static boolean isResultTrue(String body) {
		try {
			// optString turns a boolean true into "true" as well, so {"result":true} and
			// {"result":"true"} both pass. A missing key gives "" and so false, and non-JSON text
			// ends in the catch.
			return body != null && new JSONObject(body).optString("result").equals("true");
		} catch (JSONException e) {
			return false;
		}
	}

	private static String valueOf(String value) {
		// Ensures form values are never null.
		return value == null ? "" : value;
	}

	// ---- legacy tables ----

	public boolean hasTable(String table) {
		// The table name is bound as a parameter; the result is true when sqlite_master has a
		// matching row.
		Cursor c = getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	public void dropTable(String table) {
		if (hasTable(table)) {
			// Checked first, so dropping a missing table does nothing.
			getWritableDatabase().execSQL("DROP TABLE " + table);
		}
	}

	private List<String[]> rows(String table, String... columns) {
		List<String[]> list = new ArrayList<String[]>();
		// A missing table reads as empty, which is how the legacy getters return empty lists.
		if (!hasTable(table)) {
			return list;
		}
		Cursor c = getReadableDatabase().query(table, columns, null, null, null, null, null);
		while (c.moveToNext()) {
			String[] row = new String[columns.length];
			for (int i = 0; i < row.length; i++) {
				// Every column is read as text by position, so row[i] matches columns[i].
				row[i] = c.getString(i);
			}
			list.add(row);
		}
		c.close();
		return list;
	}

	public List<EndScenario> getEndScenarios() {
		List<EndScenario> list = new ArrayList<EndScenario>();
		for (String[] row : rows("send_scenarios", "episode_id", "scenario_id")) {
			list.add(new EndScenario(row[0], row[1]));
		}
		return list;
	}

	public List<StillUnlock> getStillUnlocks() {
		List<StillUnlock> list = new ArrayList<StillUnlock>();
		for (String[] row : rows("send_stills", "section_id", "photo_id")) {
			list.add(new StillUnlock(row[0], row[1]));
		}
		return list;
	}

	public List<String> getCommonPrologueAuthCodes() {
		List<String> list = new ArrayList<String>();
		for (String[] row : rows("send_prologue", "auth_code")) {
			list.add(row[0]);
		}
		return list;
	}

	/** Rows of another user stay. */
	public void deleteEndScenario(String authCode, String scenarioId) {
		if (hasTable("send_scenarios")) {
			getWritableDatabase().delete("send_scenarios", "auth_code = ? AND scenario_id = ?", new String[]{authCode, scenarioId});
		}
	}

	public void deleteStillUnlock(String authCode, String photoId) {
		if (hasTable("send_stills")) {
			getWritableDatabase().delete("send_stills", "auth_code = ? AND photo_id = ?", new String[]{authCode, photoId});
		}
	}

	// ---- incentives and downloads ----

	public List<PendingIncentive> getPendingIncentives() {
		List<PendingIncentive> list = new ArrayList<PendingIncentive>();
		for (String[] row : rows("pending_incentives", "user_id", "item_id", "count", "timestamp")) {
			// count and timestamp are stored as INTEGER, come back as text, and are parsed back to
			// int and long here.
			list.add(new PendingIncentive(row[0], row[1], Integer.parseInt(row[2]), Long.parseLong(row[3])));
		}
		return list;
	}

	/** Kept once: the same user, item and time is not added twice. */
	public void addPendingIncentive(String userId, String itemId, int count, long timestamp) {
		// The table has no key, so the matching row is deleted before the insert to keep one row
		// per user, item and time; the new count replaces the old one.
		removePendingIncentive(userId, itemId, timestamp);
		ContentValues v = new ContentValues();
		v.put("user_id", userId);
		v.put("item_id", itemId);
		v.put("count", count);
		v.put("timestamp", timestamp);
		getWritableDatabase().insert("pending_incentives", null, v);
	}

	public void removePendingIncentive(String userId, String itemId, long timestamp) {
		// Matches on user, item and timestamp; count plays no part.
		getWritableDatabase().delete("pending_incentives", "user_id IS ? AND item_id = ? AND timestamp = ?",
				new String[]{userId, itemId, String.valueOf(timestamp)});
	}

	public void recordDownload(String fileName, long timestamp) {
		ContentValues v = new ContentValues();
		v.put("file_name", fileName);
		v.put("timestamp", timestamp);
		// Replacing on the file_name key keeps one row per file, holding the latest timestamp.
		getWritableDatabase().insertWithOnConflict("downloads", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	// ---- mails (the device's player's) ----

	/** A mail already kept keeps its read status. */
	public void addMail(MailItem mail) {
		ContentValues v = new ContentValues();
		v.put("mail_id", mail.getMailId());
		v.put("character_id", mail.getCharacterId());
		v.put("read_status", mail.getReadStatus());
		v.put("json", mail.toJson());
		// mail_id is the primary key and conflicts are ignored, so adding the same mail again
		// changes nothing, its stored JSON included.
		getWritableDatabase().insertWithOnConflict("mails", null, v, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/** A null character id lists every mail; the newest first. */
	public ArrayList<MailItem> getMails(String gmailId, String characterId) {
		String where = characterId == null ? null : "character_id = ?";
		String[] args = characterId == null ? null : new String[]{characterId};
		// rowid DESC puts the most recently inserted mails first.
		Cursor c = getReadableDatabase().query("mails", new String[]{"json", "read_status"}, where, args, null, null, "rowid DESC");
		ArrayList<MailItem> list = new ArrayList<MailItem>();
		try {
			while (c.moveToNext()) {
				list.add(new MailItem(new JSONObject(c.getString(0)), c.getInt(1)));
			}
		} catch (JSONException e) {
			// A row whose JSON fails to parse ends the loop, so the list holds only the mails read
			// before it.
			Logger.error(TAG, "bad mail: " + e);
		} finally {
			c.close();
		}
		return list;
	}

	public MailItem getMail(String userId, String mailId) {
		// Scans every stored mail in memory and returns null when the id is absent.
		for (MailItem mail : getMails(userId, null)) {
			if (mail.getMailId().equals(mailId)) {
				return mail;
			}
		}
		return null;
	}

	public void markAsRead(String mailId, String mailKey) {
		ContentValues v = new ContentValues();
		// 1 marks a mail read; hasUnreadMail treats 0 as unread.
		v.put("read_status", 1);
		getWritableDatabase().update("mails", v, "mail_id = ?", new String[]{mailId});
	}

	public void deleteMail(MailItem mail) {
		getWritableDatabase().delete("mails", "mail_id = ?", new String[]{mail.getMailId()});
	}

	public boolean hasUnreadMail(String userId) {
		return hasUnreadMail(userId, null);
	}

	public boolean hasUnreadMail(String userId, String characterId) {
		for (MailItem mail : getMails(userId, characterId)) {
			// Returns true at the first unread mail; with no mails the answer is false.
			if (mail.getReadStatus() == 0) {
				return true;
			}
		}
		return false;
	}
}
