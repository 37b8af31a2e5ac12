package com.solrodex.smap.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One open scenario file (an SQLite database; its tables are described in the scenario file
 * format). Opening or reading a file that is not one throws android.database.SQLException.
 */
public class DatabaseManager {

	private static DatabaseManager instance = null;

	private final Context context;
	private final SQLiteDatabase db;
	/** The scenario's lines, in order, for the renderer. */
	final List<String> scenes = new ArrayList<String>();

	private DatabaseManager(Context context, String path) {
		this.context = context.getApplicationContext();
		this.db = SQLiteDatabase.openDatabase(path, null,
				SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	public static DatabaseManager getInstance() {
		return instance;
	}

	/** Opens the scenario file at path as the current one. */
	public static synchronized void initInstance(Context context, String path) {
		instance = new DatabaseManager(context, path);
	}

	/** Reads the scenario's lines. */
	public void load() {
		scenes.clear();
		Cursor c = db.rawQuery("SELECT text FROM scene ORDER BY id", null);
		try {
			while (c.moveToNext()) {
				scenes.add(c.getString(0));
			}
		} finally {
			c.close();
		}
	}

	public synchronized void release() {
		db.close();
		if (instance == this) {
			instance = null;
		}
	}

	/** Writes the file's album stills into the still cache and returns their names. */
	public List<String> getPhotoAlbumStills() {
		return extractStills("album");
	}

	/** Writes the file's scenario stills into the still cache and returns their names. */
	public List<String> getScenarioStills() {
		return extractStills("scenario");
	}

	/** Each still goes to cache/stillCache/, its thumbnail to cache/stillCache/Thumbnail/. */
	private List<String> extractStills(String type) {
		List<String> names = new ArrayList<String>();
		File dir = new File(context.getCacheDir(), "stillCache");
		File thumbDir = new File(dir, "Thumbnail");
		thumbDir.mkdirs();
		Cursor c = db.rawQuery("SELECT name, image, thumbnail_name, thumbnail FROM still WHERE type = ?", new String[]{type});
		try {
			while (c.moveToNext()) {
				String name = c.getString(0);
				if (write(new File(dir, name), c.getBlob(1)) && write(new File(thumbDir, c.getString(2)), c.getBlob(3))) {
					names.add(name);
				}
			}
		} finally {
			c.close();
		}
		return names;
	}

	private static boolean write(File file, byte[] data) {
		if (data == null) {
			return false;
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
