package com.solrodex.smap.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrodex.smap.BaseActivity;
import com.solrodex.smap.loader.ApiClient;

import java.io.File;

/**
 * Readies the migration's source: the legacy tables of the old database on the external storage
 * (BaseActivity.getDownloadPathForScenario) are moved into ApiClient's local store, where
 * DataMigration reads them; the old file is then removed.
 */
public class MigrationSetup {

	static final String[] TABLES = {"send_scenarios", "send_stills", "send_prologue"};

	public static void prepare(BaseActivity activity) {
		if (ApiClient.getInstance() == null) {
			ApiClient.init(activity.getApplicationContext());
		}
		File old = new File(activity.getDownloadPathForScenario());
		if (!old.exists()) {
			return;
		}
		SQLiteDatabase db = ApiClient.getInstance().getWritableDatabase();
		db.execSQL("ATTACH DATABASE ? AS legacy", new Object[]{old.getAbsolutePath()});
		try {
			for (String table : TABLES) {
				if (!ApiClient.getInstance().hasTable(table) && hasLegacyTable(db, table)) {
					db.execSQL("CREATE TABLE " + table + " AS SELECT * FROM legacy." + table);
				}
			}
		} finally {
			db.execSQL("DETACH DATABASE legacy");
		}
		old.delete();
	}

	private static boolean hasLegacyTable(SQLiteDatabase db, String table) {
		Cursor c = db.rawQuery("SELECT name FROM legacy.sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}
}
