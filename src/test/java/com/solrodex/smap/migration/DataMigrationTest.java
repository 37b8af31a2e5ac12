/*
 * Tests the offline start of the load for a player with an old SQLite database: its records are
 * moved into the store, finished steps are flagged in preferences, and dialogs appear when records
 * can't be matched to the catalogue. setUp resets the loader, binds an auth code and turns the
 * network off. Each test then writes the legacy file, may apply the catalogue, starts the home
 * activity and drives the paused main looper before checking flags, tables and dialogs. owner must
 * run before legacy, because legacy copies authCode into every row.
 */
package com.solrodex.smap.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.solrodex.sgp.SgpApplication;
import com.solrodex.sgp.SgpConfig;
import com.solrodex.smap.MyPageActivity;
import com.solrodex.smap.loader.ApiClient;
import com.solrodex.smap.loader.LoadDataManager;

import java.io.File;
import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Offline start of a returning player: the legacy records of the old database are moved into the
 * local store, marked in the catalogue and dropped; or, when they can't be marked, sent online or
 * given up through the dialogs. The senders talk to the game-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DataMigrationTest {
	/**
	 * One chapter c1 with one episode c1e1 holding one step c1e1_s1; any other id, such as "gone",
	 * has nothing in the catalogue to mark.
	 */
	private static final String CATALOGUE = "{\"chapters\":[{\"id\":\"c1\",\"sections\":[],"
			+ "\"episodes\":[{\"id\":\"c1e1\",\"steps\":[{\"id\":\"c1e1_s1\"}]}]}]}";
	private Application app;
	private PrefsManager prefs;
	/**
	 * Read back from the application after setAuthInfo, so the rows carry whatever code it reports
	 * rather than the raw argument.
	 */
	private String authCode;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ApiClient.init(app);
		LoadDataManager.getInstance().reset();
		// The static loaded flag is set back to false by reflection so a load finished in an
		// earlier test can't satisfy isLoaded here.
		Field loaded = LoadDataManager.class.getDeclaredField("loaded");
		loaded.setAccessible(true);
		loaded.set(null, false);
		prefs = PrefsManager.initInstance(app);
		prefs.reloadPrefs(app);
		// Every test starts offline with this owner unless it calls owner or online(true) itself.
		owner("local-code");
		online(false);
	}

	private void owner(String code) {
		SgpApplication.getInstance(app).setAuthInfo(code, null);
		authCode = SgpApplication.getInstance(app).getAuthCode();
	}

	private void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection; a connected Wi-Fi network makes connectivity
		// checks pass.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** The old database with end-scenario and still records (episode/photo ids) and the prologue's reader. */
	private File legacy(String[] episodes, String[] photos) {
		File file = new File(SgpApplication.getInstance(app).getSdCardPath() + "/" + app.getPackageName() + ".db");
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		// All three tables are created in every call, so an empty array still leaves an empty
		// table behind.
		db.execSQL("CREATE TABLE send_scenarios (auth_code TEXT, episode_id TEXT, scenario_id TEXT)");
		db.execSQL("CREATE TABLE send_stills (auth_code TEXT, section_id TEXT, photo_id TEXT)");
		db.execSQL("CREATE TABLE send_prologue (auth_code TEXT)");
		for (String id : episodes) {
			// Episode and scenario ids are the same, so the episode id "gone" reappears as the
			// scenario id checked in the failure test.
			db.execSQL("INSERT INTO send_scenarios VALUES (?, ?, ?)", new Object[]{authCode, id, id});
		}
		for (String id : photos) {
			db.execSQL("INSERT INTO send_stills VALUES (?, ?, ?)", new Object[]{authCode, "c1a1", id});
		}
		// One prologue row is always written, so end_prologue can finish even when the other steps
		// fail.
		db.execSQL("INSERT INTO send_prologue VALUES (?)", new Object[]{authCode});
		db.close();
		return file;
	}

	private void catalogue() throws Exception {
		LoadDataManager.getInstance();
		LoadDataManager.applyMetaData(new JSONObject(CATALOGUE));
	}

	/** A returning player's offline start of the load, on a home screen that draws nothing itself. */
	private MyPageActivity startOffline() {
		// The data counts as already downloaded, so the load takes the returning-player path.
		prefs.putString("pref_key_loading_data_downloaded", "true");
		prefs.setIllegalTransition(true);
		// Only create() runs; the load is started by hand on the next line instead of by the
		// activity lifecycle.
		MyPageActivity home = Robolectric.buildActivity(MyPageActivity.class).create().get();
		LoadDataManager.getInstance().startWithActivity(home);
		// A single idle runs queued main-looper work but does not wait for worker threads, unlike
		// awaitLoaded.
		idle();
		return home;
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper and the load's worker threads run until the load has finished. */
	private void awaitLoaded() throws InterruptedException {
		// At most 100 rounds of 100 ms, about 10 s; a timeout doesn't fail here, the later asserts
		// do.
		for (int i = 0; i < 100 && !LoadDataManager.getInstance().isLoaded(); i++) {
			Thread.sleep(100);
			idle();
		}
	}

	private boolean done(String step) {
		// For example done("get_still") reads pref_key_migreted_get_still, which is false until
		// that step is flagged.
		return prefs.getBoolean("pref_key_migreted_" + step, false);
	}

	private AlertDialog dialog(String message) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		return d;
	}

	private void click(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Idling after the click lets the next dialog be shown, so it becomes the latest one that
		// dialog() checks.
		idle();
	}

	@Test
	public void offlineStartMigratesTheLegacyRecordsAndOpensTheHome() throws Exception {
		File old = legacy(new String[]{"c1e1"}, new String[]{"c1e1_s1"});
		catalogue();
		prefs.putString("pref_key_loading_data_downloaded", "true");
		// The unpacked marker carries the current version code; with setup() the full lifecycle
		// runs and the activity starts the load itself.
		prefs.putString("pref_key_tar_file_unpacked", "unpacked_" + SgpConfig.getInstance(app).getVersionCode());

		MyPageActivity home = Robolectric.buildActivity(MyPageActivity.class).setup().get();
		awaitLoaded();

		assertFalse(old.exists());
		// No legacy table may survive in the store once the migration ends.
		for (String table : MigrationSetup.TABLES) {
			assertFalse(table, ApiClient.getInstance().hasTable(table));
		}
		assertTrue(done("end_scenario") && done("get_still") && done("end_prologue"));
		assertTrue(LoadDataManager.getInstance().findEpisodeById("c1e1").isCleared());
		assertEquals("true", prefs.getString("isCommonPrologue"));
		assertTrue(LoadDataManager.getInstance().isLoaded());
		assertNotNull(home.findViewById(home.getResourceIdTypeId("iv_mypage")));
	}

	@Test
	public void withoutLegacyTablesEveryStepIsDone() {
		startOffline();
		assertTrue(done("end_scenario") && done("get_still") && done("end_prologue"));
		assertTrue(LoadDataManager.getInstance().isLoaded());
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void offlineFailureKeepsTheUnmarkedRecordsAndAsksUntilSkipped() throws Exception {
		// Only c1e1 matches the catalogue; "gone" and "gone_s1" stay unmarked, leaving one
		// scenario and the still behind.
		legacy(new String[]{"c1e1", "gone"}, new String[]{"gone_s1"});
		catalogue();
		startOffline();

		assertEquals(1, ApiClient.getInstance().getEndScenarios().size());
		assertEquals("gone", ApiClient.getInstance().getEndScenarios().get(0).getScenarioId());
		assertFalse(done("end_scenario") || done("get_still"));
		assertTrue(done("end_prologue"));
		assertFalse(LoadDataManager.getInstance().isLoaded());

		// Offline, Retry returns to the internet prompt; Cancel then asks for confirmation, and
		// its negative button gives the records up, dropping both tables and flagging both steps.
		click(dialog(app.getString(com.solrodex.sgp.R.string.dialog_msg_need_internet_access)), AlertDialog.BUTTON_POSITIVE);
		AlertDialog failed = dialog("Internet connection failed. Game data was not migrated.");
		assertEquals("Retry", failed.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		click(failed, AlertDialog.BUTTON_POSITIVE);
		click(dialog(app.getString(com.solrodex.sgp.R.string.dialog_msg_need_internet_access)), AlertDialog.BUTTON_POSITIVE);
		click(dialog("Internet connection failed. Game data was not migrated."), AlertDialog.BUTTON_NEGATIVE);
		click(dialog("Are you sure you want to cancel? Game data will be erased."), AlertDialog.BUTTON_NEGATIVE);

		assertFalse(ApiClient.getInstance().hasTable("send_scenarios") || ApiClient.getInstance().hasTable("send_stills"));
		assertTrue(done("end_scenario") && done("get_still"));
		assertTrue(LoadDataManager.getInstance().isLoaded());
	}

	@Test
	public void onlineTheUnmarkedRecordsAreSentAndTheMigrationEnds() throws Exception {
		// No catalogue is applied in this test, so the records can't be marked offline and the
		// dialogs are shown.
		owner("seed-nobuy");
		legacy(new String[]{"c1e1"}, new String[]{"c1e1_s1"});
		startOffline();
		click(dialog(app.getString(com.solrodex.sgp.R.string.dialog_msg_need_internet_access)), AlertDialog.BUTTON_POSITIVE);

		// The network comes up only after the first prompt, so the Retry sends the remaining
		// records online.
		online(true);
		click(dialog("Internet connection failed. Game data was not migrated."), AlertDialog.BUTTON_POSITIVE);
		awaitLoaded();

		assertTrue(ApiClient.getInstance().getEndScenarios().isEmpty() && ApiClient.getInstance().getStillUnlocks().isEmpty());
		assertTrue(done("end_scenario") && done("get_still"));
		assertTrue(LoadDataManager.getInstance().isLoaded());
	}
}
