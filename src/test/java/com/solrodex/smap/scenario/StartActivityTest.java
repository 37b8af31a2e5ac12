/*
 * Robolectric tests of StartActivity with the main looper paused. setUp mounts external storage,
 * reloads the preferences and makes filesDir/prologue, where each test writes its prologue files
 * before building the activity. The ordered test starts the activity once per file and taps the
 * view to move on, then once more with none left. The other test writes a file that is not a
 * database and follows the error dialog.
 */
package com.solrodex.smap.scenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.solrodex.smap.InitialDataLoadActivity;
import com.solrodex.smap.loader.DatabaseManager;
import com.solrodex.smap.migration.PrefsManager;
import com.solrodex.smap.scenario.data.save.LocalSaveStore;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The common prologue: each prologue file of the archive plays in turn, then the first data load. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartActivityTest {
	private Application app;
	private File dir;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PrefsManager.initInstance(app).reloadPrefs(app);
		dir = new File(app.getFilesDir(), "prologue");
		dir.mkdirs();
	}

	private void prologue(String name, String line) {
		// Each prologue is an SQLite file with a one-row scene table, named as the prologue, e.g.
		// p01.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, name), null);
		db.execSQL("CREATE TABLE scene (id INTEGER PRIMARY KEY, text TEXT)");
		db.execSQL("INSERT INTO scene (text) VALUES (?)", new Object[]{line});
		db.close();
	}

	private StartActivity start() {
		StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Posted work runs only on idle, since the looper is paused.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Taps the renderer stand-in; returns the screen started next. */
	private Intent tap(StartActivity a) {
		// The view is looked up by its resource name SurfaceView01 through getIdentifier; the cast
		// fails if that view is not a MainView.
		MainView view = (MainView) a.findViewById(a.getResources().getIdentifier("SurfaceView01", "id", a.getPackageName()));
		long t = SystemClock.uptimeMillis();
		// A single ACTION_UP at (1, 1), with down and event time both now, is enough to end the
		// prologue here.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void prologuesPlayInOrderThenTheFirstDataLoadRuns() {
		prologue("p01", "one");
		prologue("p02", "two");

		StartActivity first = start();
		assertEquals("p01", LocalSaveStore.getInstance().getCurrentPrologue());
		// p01 plays first and only p02 is left waiting.
		assertEquals("[p02]", LocalSaveStore.getInstance().getPrologueList().toString());
		assertNotNull(DatabaseManager.getInstance());
		assertEquals(StartActivity.class.getName(), tap(first).getComponent().getClassName());
		// p01 is deleted once played.
		assertFalse(new File(dir, "p01").exists());

		StartActivity second = start();
		assertEquals("p02", LocalSaveStore.getInstance().getCurrentPrologue());
		assertEquals(StartActivity.class.getName(), tap(second).getComponent().getClassName());

		StartActivity last = start();
		// With no file left the activity finishes at once and hands over to
		// InitialDataLoadActivity, recording the common prologue as read.
		assertTrue(last.isFinishing());
		assertEquals(InitialDataLoadActivity.class.getName(), shadowOf(last).getNextStartedActivity().getComponent().getClassName());
		assertEquals("true", PrefsManager.getInstance().getString("isCommonPrologue"));
	}

	@Test
	public void aBrokenPrologueFileShowsTheErrorDialog() throws Exception {
		// A plain text file under a prologue name, so opening it as a database fails.
		FileWriter w = new FileWriter(new File(dir, "p01"));
		w.write("not a database");
		w.close();

		StartActivity a = start();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(a.getConfig().getString("dialog_msg_invite_unkonwn_error"), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}
}
