package com.solrodex.smap.migration;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.solrodex.sgp.SgpApplication;
import com.solrodex.sgp.SgpBaseActivity;
import com.solrodex.sgp.SgpConfig;
import com.solrodex.smap.BaseActivity;
import com.solrodex.smap.constants.PathConstants;
import com.solrodex.smap.loader.ApiClient;
import com.solrodex.smap.loader.LoadDataManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's files: the content archive shipped in assets (unpacked into the app's files:
 * content/, policy/, prologue/), images read from them, cached stills and downloaded scenario files.
 */
public class ImageLoader {

	/** The content archive in assets. */
	static final String ARCHIVE = "content.tar";

	public interface DeploymentListener {
		void onDeploymentResult(boolean result);
	}

	/** Makes the folders the archive fills. */
	public static void init(SgpBaseActivity activity) {
		new File(activity.getFilesDir(), "content").mkdirs();
		new File(activity.getFilesDir(), "prologue").mkdirs();
	}

	/** Unpacks the content archive into the app's files in the background, then tells listener. */
	public static void unpack(final SgpBaseActivity activity, final DeploymentListener listener) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				return unpackArchive(activity.getApplicationContext());
			}

			@Override
			protected void onPostExecute(Boolean result) {
				listener.onDeploymentResult(result);
			}
		}.execute();
	}

	static boolean unpackArchive(Context context) {
		try {
			TarArchiveInputStream tar = new TarArchiveInputStream(context.getAssets().open(ARCHIVE));
			try {
				for (TarArchiveEntry entry; (entry = tar.getNextEntry()) != null; ) {
					File file = new File(context.getFilesDir(), entry.getName());
					if (entry.isDirectory()) {
						file.mkdirs();
					} else {
						file.getParentFile().mkdirs();
						copy(tar, file);
					}
				}
			} finally {
				tar.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static void copy(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
		}
	}

	/** The archive of this version is not unpacked yet. */
	public static boolean needsLoad(BaseActivity activity) {
		return !activity.isTarFileUnpacked();
	}

	/** Unpacks the archive of this version and marks it unpacked on success. */
	public static void load(final BaseActivity activity, final DeploymentListener listener) {
		unpack(activity, new DeploymentListener() {
			@Override
			public void onDeploymentResult(boolean result) {
				if (result) {
					activity.setTarFileUnPaced();
				}
				listener.onDeploymentResult(result);
			}
		});
	}

	/** The prologue scenario files, in the order they are played (by name). */
	public static String[] getPrologueNames(Context context) {
		String[] names = new File(context.getFilesDir(), "prologue").list();
		if (names != null) {
			Arrays.sort(names);
		}
		return names;
	}

	public static Bitmap loadBitmap(String name, String dir) {
		return name == null ? null : BitmapFactory.decodeFile(dir + name);
	}

	public static Bitmap loadThumbnail(Context context, String name, String dir) {
		return loadBitmap(name, dir);
	}

	public static Bitmap readBitmap(Activity activity, String name, String dir) {
		return loadBitmap(name, dir);
	}

	/** Adds the still to the device's pictures. */
	public static boolean saveBitmap(SgpBaseActivity activity, Bitmap bitmap, String fileName, String title, String stillType) {
		if (bitmap == null) {
			return false;
		}
		ContentResolver resolver = activity.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
		values.put(MediaStore.Images.Media.TITLE, title);
		values.put(MediaStore.Images.Media.DESCRIPTION, stillType);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		try {
			Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			OutputStream out = uri == null ? null : resolver.openOutputStream(uri);
			if (out == null) {
				return false;
			}
			try {
				return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return false;
		}
	}

	/** A downloaded file is whole when it has the catalogue's size. */
	public static boolean isSizeValid(long expected, long actual) {
		return expected == actual;
	}

	public static void deleteFile(String name, String dir) {
		new File(dir, name).delete();
	}

	/** Moves a downloaded file, keeping its modification time (the cache key). */
	public static void moveFile(File src, File dst, SgpBaseActivity activity) {
		dst.delete();
		if (!src.renameTo(dst)) {
			try {
				InputStream in = new FileInputStream(src);
				try {
					copy(in, dst);
				} finally {
					in.close();
				}
				dst.setLastModified(src.lastModified());
				src.delete();
			} catch (IOException e) {
				dst.delete();
			}
		}
	}

	/** The file is there with the version's time stamp (seconds). */
	public static boolean isCached(String name, String dir, long timestamp) {
		File file = new File(dir, name);
		return file.exists() && file.lastModified() == timestamp * 1000L;
	}

	public static boolean isCached(SgpBaseActivity activity, String dir, String name, long timestamp) {
		return isCached(name, dir, timestamp);
	}

	/** Removes the stills taken from scenario files. */
	public static void clearImageCache(SgpBaseActivity activity) {
		deleteTree(new File(activity.getCacheDir(), "stillCache"));
	}

	/** Removes unfinished scenario downloads. */
	public static void clearDownloadCache(Context context) {
		deleteTree(new File(scenarioRoot(context) + PathConstants.TEMP_PATH_SUFFIX));
	}

	/** Removes the downloaded scenario files, so that the new content's versions are fetched. */
	public static void clearDataCache(Context context) {
		deleteTree(new File(scenarioRoot(context) + PathConstants.SAVE_PATH_SUFFIX));
	}

	private static String scenarioRoot(Context context) {
		return SgpApplication.getInstance(context).getSdCardPath() + "/" + context.getPackageName();
	}

	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}

	/** After the archive is unpacked: loads the catalogue again and carries on from there. */
	public static void reloadApplication(BaseActivity activity, String ownerId) {
		String json = ApiClient.getInstance().request(ownerId, "r2/meta_data/get/");
		JSONObject meta;
		try {
			meta = new JSONObject(json);
		} catch (Exception e) {
			meta = new JSONObject();
		}
		LoadDataManager.createInstance(meta, activity);
	}

	/** Signs in again with the held term id and auth code, and keeps what the server answers. */
	public static void refreshAuthorization(BaseActivity activity, final String authCode) {
		final SgpApplication app = SgpApplication.getInstance(activity);
		final SgpConfig config = SgpConfig.getInstance(activity);
		final ApiRequest request = new ApiRequest(activity);
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("marketType", config.getMarketType()));
		params.add(new BasicNameValuePair("termId", app.getTermId()));
		params.add(new BasicNameValuePair("authCode", authCode));
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					String body = request.post(config.getAuthUrl() + "get/", params);
					if (body != null) {
						JSONObject entry = new JSONObject(body).getJSONObject("entry");
						app.setTermId(entry.getString("termId"));
						app.setAuthInfo(entry.getString("authCode"), entry.optString("googleId", null));
					}
				} catch (IOException e) {
					config.logError("ImageLoader", "refreshAuthorization: " + e.getMessage());
				} catch (JSONException e) {
					config.logError("ImageLoader", "refreshAuthorization: " + e.getMessage());
				}
			}
		};
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
