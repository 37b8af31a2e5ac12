/*
 * Static helpers for activities: display size in pixels, connectivity, a user agent built from
 * SgpConfig's version name, and the private preference store "sgp" holding the owner and term ids.
 * It also covers data deletion, saving images, reading scenario extras from the launching intent,
 * and AlertDialog builders. The dialog methods form a chain of thin wrappers that all end in
 * createDialog, which wires every button to one DialogChoiceListener around the caller's
 * DialogCallback. showPush builds its own dialog from a layout instead.
 */
package com.solrodex.sgp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * Static helpers of the platform layer: screen sizes, network state, stored ids and dialogs.
 */
public final class SgpUtility {

	/** Receives the pressed button (DialogInterface.BUTTON_*). */
	public interface DialogCallback {
		void onDialogResult(int which);
	}

	public interface ICallback {
		/**
		 * Used by showPush, which ignores the returned value.
		 */
		Object run();
	}

	/**
	 * Name of the SharedPreferences file behind every save and load method below.
	 */
	private static final String STORE = "sgp";

	private SgpUtility() {
	}

	// ---- sizes ----

	public static int getDisplayWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeight(Context ctx) {
		return ctx.getResources().getDisplayMetrics().heightPixels;
	}

	// ---- network and identity ----

	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService may give null, and there is no active network when offline; both cases
		// give false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnected(Context ctx) {
		// Gives the same answer as isNetworkAvailable.
		return isNetworkAvailable(ctx);
	}

	/** e.g. "com.solrodex.sgp/1.0 (Android 15; Pixel)". */
	public static String getUserAgent(Context ctx) {
		SgpConfig config = SgpApplication.getInstance(ctx).getConfig();
		// A null version name from SgpConfig shows up as the text "null" in the result.
		return ctx.getPackageName() + "/" + config.getVersionName()
				+ " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}

	/** Makes sure the app's data folder exists; throws when it cannot be had. */
	public static void initialize(Activity activity) throws IOException {
		File dir = activity.getFilesDir();
		// Fails only when there is no files folder, or when it is not a directory and mkdirs
		// cannot create it; an existing folder passes unchanged.
		if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
			throw new IOException("no data folder");
		}
	}

	/** An auth request is needed while the owner id or the term id is unknown. */
	public static boolean needsAuthRequest(SgpBaseActivity host) {
		SgpApplication app = host.getBean();
		// Either id missing is enough; both must be known to skip the request.
		return app.isOwnerIdEmpty() || app.getTermId().length() == 0;
	}

	// ---- stored ids ----

	private static SharedPreferences store(Context ctx) {
		return ctx.getSharedPreferences(STORE, Context.MODE_PRIVATE);
	}

	public static void saveOwner(Context ctx, String ownerId, String extra) {
		// Both keys go in one edit, and commit writes synchronously, blocking the caller until the
		// store is saved.
		store(ctx).edit().putString("owner_id", ownerId).putString("owner_extra", extra).commit();
	}

	/** {ownerId, extra}; ownerId is null when none is stored. */
	public static String[] loadOwner(Context ctx) {
		SharedPreferences p = store(ctx);
		// A missing extra is null as well, so callers check each entry.
		return new String[] {p.getString("owner_id", null), p.getString("owner_extra", null)};
	}

	public static void saveTermId(Context ctx, String termId) {
		store(ctx).edit().putString("term_id", termId).commit();
	}

	public static String loadTermId(Context ctx) {
		return store(ctx).getString("term_id", null);
	}

	/**
	 * Deletes the app's data: internal (settings, files, databases) or external files; dir names
	 * one sub folder, null means all.
	 */
	public static void clearData(Activity activity, String dir, boolean internal) {
		// Internal data is the parent of the files folder, so shared_prefs, databases and the
		// other sibling folders are covered. External is the app's external files folder, which is
		// null when that storage is unavailable.
		File root = internal ? activity.getFilesDir().getParentFile() : activity.getExternalFilesDir(null);
		if (root == null) return;
		if (dir != null) root = new File(root, dir);
		File[] files = root.listFiles();
		// listFiles gives null for a missing or non-directory path, which ends the call with
		// nothing deleted.
		if (files == null) return;
		for (File f : files) {
			// Only top-level entries named lib are skipped; a lib folder further down is deleted
			// like any other.
			if (!f.getName().equals("lib")) delete(f);
		}
	}

	private static void delete(File f) {
		// Children go first because File.delete cannot remove a non-empty directory; for a plain
		// file, listFiles is null. Failed deletes are ignored.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) delete(c);
		}
		f.delete();
	}

	/** Saves the image to the gallery and, when asked, tells the user. */
	public static void handleDownloadedBitmap(Context ctx, String name, Bitmap bitmap, String description, boolean notify) {
		// insertImage returns null when the gallery insert fails, which selects the disk-full
		// message instead of the saved-image one.
		String uri = MediaStore.Images.Media.insertImage(ctx.getContentResolver(), bitmap, name, description);
		// A non-activity context cannot host a dialog, so no message is shown for it.
		if (notify && ctx instanceof Activity) {
			showMessage((Activity) ctx, ctx.getString(uri != null ? R.string.SGP_MSG_INFO_SAVE_IMG : R.string.SGP_MSG_ERR_DISK_FULL));
		}
	}

	// ---- scenario ----

	public static int getScenarioState(Activity activity) {
		// Both scenario getters read extras of the intent that started the activity, giving 0 when
		// the extra is absent.
		return activity.getIntent().getIntExtra("scenario_state", 0);
	}

	public static int getSelectedIndex(Activity activity) {
		return activity.getIntent().getIntExtra("selected_index", 0);
	}

	// ---- dialogs ----

	/**
	 * Builds a dialog; captions are the positive, negative and neutral buttons (null: one OK).
	 * A press goes to callback.onDialogResult with DialogInterface.BUTTON_*.
	 */
	public static AlertDialog createDialog(Activity activity, DialogCallback callback, String message, String title, String[] captions, View view) {
		DialogChoiceListener listener = new DialogChoiceListener(callback);
		// Not cancelable: back and outside taps do not close it, so the dialog ends only through a
		// button.
		AlertDialog.Builder b = new AlertDialog.Builder(activity).setCancelable(false);
		if (title != null) b.setTitle(title);
		if (message != null) b.setMessage(message);
		if (view != null) b.setView(view);
		// captions must hold at least one entry, and entries after the third are ignored. For
		// example, {"Retry", "Quit"} gives a positive Retry and a negative Quit.
		if (captions == null) captions = new String[] {activity.getString(android.R.string.ok)};
		b.setPositiveButton(captions[0], listener);
		if (captions.length > 1) b.setNegativeButton(captions[1], listener);
		if (captions.length > 2) b.setNeutralButton(captions[2], listener);
		return b.create();
	}

	public static AlertDialog createDialog(Activity activity, DialogCallback callback, String message, String title) {
		return createDialog(activity, callback, message, title, null, null);
	}

	public static AlertDialog showCustomDialog(Activity activity, DialogCallback callback, String message, String title, String[] captions, View view) {
		AlertDialog dialog = createDialog(activity, callback, message, title, captions, view);
		dialog.show();
		return dialog;
	}

	public static AlertDialog showDialog(Activity activity, DialogCallback callback, String message, String title, String[] captions) {
		return showCustomDialog(activity, callback, message, title, captions, null);
	}

	public static AlertDialog showDialog(Activity activity, DialogCallback callback, String message, String title) {
		return showDialog(activity, callback, message, title, null);
	}

	public static AlertDialog showRetryDialog(Activity activity, DialogCallback callback, String message, String title, String[] captions) {
		// Identical to showDialog with captions.
		return showDialog(activity, callback, message, title, captions);
	}

	/** OK and Cancel. */
	public static AlertDialog showConfirmDialog(Activity activity, DialogCallback callback, String message) {
		return showDialog(activity, callback, message, null,
				new String[] {activity.getString(android.R.string.ok), activity.getString(android.R.string.cancel)});
	}

	public static AlertDialog showExitConfirm(Activity activity, DialogCallback callback, String message) {
		return showConfirmDialog(activity, callback, message);
	}

	/** One OK button. */
	public static AlertDialog showAlertDialog(Activity activity, DialogCallback callback, String message) {
		return showDialog(activity, callback, message, null, null);
	}

	public static AlertDialog showErrorDialog(Activity activity, String message, DialogCallback callback) {
		return showAlertDialog(activity, callback, message);
	}

	public static Dialog showDialog(Activity activity, String message) {
		// No callback is passed, so nothing of the caller's runs when the button is pressed.
		return showAlertDialog(activity, null, message);
	}

	public static void showMessage(Activity activity, String message) {
		showDialog(activity, message);
	}

	public static void showAlert(Activity activity, String message) {
		showMessage(activity, message);
	}

	public static void showInfo(Activity activity, String message) {
		showMessage(activity, message);
	}

	/** The push message and image in a dialog; its OK button runs the callback. */
	public static AlertDialog showPush(Context ctx, final ICallback callback, String message, Bitmap bitmap, String title) {
		View view = LayoutInflater.from(ctx).inflate(R.layout.sgp_image_dialog_layout, null);
		ImageView image = (ImageView) view.findViewById(R.id.spgimageDlgImage);
		// A missing bitmap or message hides its view instead of leaving an empty gap.
		if (bitmap != null) image.setImageBitmap(bitmap); else image.setVisibility(View.GONE);
		TextView text = (TextView) view.findViewById(R.id.sgpImageDlgMessage);
		if (message != null) text.setText(message); else text.setVisibility(View.GONE);
		AlertDialog dialog = new AlertDialog.Builder(ctx).setTitle(title).setView(view).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						// callback may be null and its return value is discarded; pressing OK also
						// closes the dialog.
						if (callback != null) callback.run();
					}
				}).create();
		dialog.show();
		return dialog;
	}
}
