package com.solrodex.smap.scenario.data.mail;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solrodex.sgp.SgpBaseActivity;
import com.solrodex.smap.constants.GameConstants;
import com.solrodex.smap.migration.PrefsManager;
import com.solrodex.smap.model.MailItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mails of one scenario file: the running scenario's (prologue or episode) or a mail's
 * downloaded attachment. Reads its "mail" and "image" tables.
 */
public class MailManager {

	private static MailManager instance = null;

	private final SQLiteDatabase db;

	private MailManager(String path) {
		db = SQLiteDatabase.openDatabase(path, null,
				SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	public static MailManager getInstance() {
		return instance;
	}

	/** The mails of the running episode, whose file StartActivity stored in the preferences. */
	public static synchronized void initInstance(Context context) {
		instance = new MailManager(PrefsManager.getInstance().getString(GameConstants.KEY_DB_FILE_PATH));
	}

	/** The mails of the running prologue, stored by name under files/prologue/. */
	public static synchronized void initPrologueInstance(Context context) {
		instance = new MailManager(context.getFilesDir().getAbsolutePath() + "/prologue/"
				+ PrefsManager.getInstance().getString(GameConstants.KEY_DB_NAME));
	}

	/** The mails of a downloaded attachment file. */
	public static synchronized void load(SgpBaseActivity activity, String filePath) {
		instance = new MailManager(filePath);
	}

	public synchronized void release() {
		db.close();
		if (instance == this) {
			instance = null;
		}
	}

	/** The mail with its text and image name from this file; the mail unchanged if absent. */
	public MailItem readMail(MailItem mail) {
		Cursor c = db.rawQuery("SELECT text, image_name FROM mail WHERE mail_id = ?", new String[]{mail.getMailId()});
		try {
			if (!c.moveToFirst()) {
				return mail;
			}
			JSONObject json = new JSONObject(mail.toJson());
			json.put("text", c.getString(0));
			json.put("imageName", c.isNull(1) ? JSONObject.NULL : c.getString(1));
			return new MailItem(json, mail.getReadStatus());
		} catch (JSONException e) {
			return mail;
		} finally {
			c.close();
		}
	}

	/** The named image of this file, scaled; null if absent. */
	public Bitmap loadImage(String imageName, float scale) {
		Cursor c = db.rawQuery("SELECT data FROM image WHERE name = ?", new String[]{imageName});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			byte[] data = c.getBlob(0);
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap == null || scale == 1.0f) {
				return bitmap;
			}
			return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
		} finally {
			c.close();
		}
	}
}
