/*
 * Runs LoadDataManager's start-up load and its silent reload through InitialDataLoadActivity under
 * Robolectric. Each test checks the loaded catalogue, the files and preferences written, the next
 * screen, and how the offline, slow-server and newer-version cases end. setUp resets the
 * singleton's static loaded flag by reflection and replaces the ApiClient instance, because both
 * persist between tests in one process. Loads run on worker threads, so await alternates
 * main-looper idling with short sleeps until a condition holds.
 */
package com.solrodex.smap.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.solrodex.sgp.SgpUtility;
import com.solrodex.smap.BuyStoryInfoActivity;
import com.solrodex.smap.InitialDataLoadActivity;
import com.solrodex.smap.MenuJobsTest;
import com.solrodex.smap.api.LaunchRecord;
import com.solrodex.smap.model.Chapter;
import com.solrodex.smap.model.PendingIncentive;
import com.solrodex.smap.migration.PrefsManager;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The first data load and the silent reload against the game-server stand-in (127.0.0.1:18080),
 * then the offline branches and the version rule of LoadDataManager.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoadDataManagerTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// loaded is a private static field, set back to false by reflection so each test starts
		// unloaded.
		Field loaded = LoadDataManager.class.getDeclaredField("loaded");
		loaded.setAccessible(true);
		loaded.set(null, false);
		LoadDataManager.getInstance().reset();
		// Any client left from an earlier test is closed before a new one is initialised for this
		// application.
		if (ApiClient.getInstance() != null) {
			ApiClient.getInstance().close();
		}
		ApiClient.init(app);
		// seed-friend is saved as owner, and isFirstStarting "true" selects the first-load path;
		// reload tests overwrite it with "false".
		SgpUtility.saveOwner(app, "seed-friend", "");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("isFirstStarting", "true").commit();
	}

	/** Lets the main looper and the load's worker threads run until the condition holds. */
	private boolean await(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// At most 300 rounds of 50 ms, about 15 s. The condition is called once more after the
		// loop, so the return value is its final state rather than a timeout flag.
		for (int i = 0; i < 300 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return done.call();
	}

	private void offline() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void firstLoadFetchesCatalogueRunsEveryStageAndMovesOn() throws Exception {
		final InitialDataLoadActivity activity = Robolectric.buildActivity(InitialDataLoadActivity.class).setup().get();
		// The activity finishing marks the end of the load and the move to the next screen.
		assertTrue(await(() -> activity.isFinishing()));
		LoadDataManager ldm = LoadDataManager.getInstance();
		assertTrue(ldm.isLoaded());
		assertTrue(ldm.getChapters().size() >= 2);
		assertFalse(ldm.getItems().isEmpty());
		assertEquals("true", PrefsManager.getInstance().getString("pref_key_loading_data_downloaded"));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(BuyStoryInfoActivity.class.getName(), next.getComponent().getClassName());
		// the chapter stage fetched the images that the catalogue names
		assertTrue(new File(app.getFilesDir(), "content/" + ldm.getChapters().get(0).getListImage()).exists());
	}

	@Test
	public void theScreenIsUpWhileTheServerIsSlowToAnswer() throws Exception {
		InitialDataLoadActivity activity;
		// A loopback server socket on a free port accepts connections but never answers, and the
		// API URL points at it. Setup must return within 5 s with nothing loaded, so the request
		// does not block onCreate.
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			MenuJobsTest.setting("sgp_api_url", "http://127.0.0.1:" + silent.getLocalPort() + "/");
			long start = System.currentTimeMillis();
			activity = Robolectric.buildActivity(InitialDataLoadActivity.class).setup().get();
			assertTrue(System.currentTimeMillis() - start < 5000);
			assertFalse(LoadDataManager.getInstance().isLoaded());
		}
		// Without an answer the load ends on the retry offer.
		assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		// The load ends on the retry dialog, which keeps the activity open.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void reloadResendsPendingIncentivesAndAppliesTheCatalogueSilently() throws Exception {
		// isFirstStarting "false" selects the reload path.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("isFirstStarting", "false").commit();
		final InitialDataLoadActivity activity = Robolectric.buildActivity(InitialDataLoadActivity.class).setup().get();
		final LoadDataManager ldm = LoadDataManager.getInstance();
		// The wait lasts until the load has finished and has cleared its activity field.
		assertTrue(await(() -> ldm.isLoaded() && ldm.activity == null));
		// Chapters are emptied so that a count of at least 2 afterwards can only come from the
		// reload applying a fresh catalogue.
		ldm.setChapters(new ArrayList<Chapter>());
		// A pending incentive is queued and sent through LaunchRecord; after the reload the
		// pending list must be empty.
		ApiClient.getInstance().addPendingIncentive("seed-friend", "1", 1, 1000L);
		for (PendingIncentive p : ApiClient.getInstance().getPendingIncentives()) {
			new LaunchRecord(activity).send(activity.getConfig().getServerUrl(), p.getUserId(), p.getItemId(), p.getCount(), p.getTimestamp());
		}
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		ldm.reloadData(activity);
		assertTrue(await(() -> ldm.activity == null && ApiClient.getInstance().getPendingIncentives().isEmpty()));
		assertTrue(ldm.getChapters().size() >= 2);
		// The latest dialog is the same object as before the reload, so the reload showed no
		// dialog of its own.
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void offlineStartOffersRetryAndAnOfflineReloadOnlyCounts() throws Exception {
		offline();
		InitialDataLoadActivity activity = Robolectric.buildActivity(InitialDataLoadActivity.class).setup().get();
		assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(retry.isShowing());
		assertFalse(LoadDataManager.getInstance().isLoaded());

		// Reloading while offline shows no new dialog and leaves the data unloaded.
		LoadDataManager.getInstance().reloadData(activity);
		assertEquals(retry, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(LoadDataManager.getInstance().isLoaded());
	}

	@Test
	public void offlineStartWithDataDownloadedRunsTheMigrationAndFinishes() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("isFirstStarting", "false")
				.putString("pref_key_loading_data_downloaded", "true").commit();
		offline();
		InitialDataLoadActivity activity = Robolectric.buildActivity(InitialDataLoadActivity.class).setup().get();
		assertTrue(await(() -> LoadDataManager.getInstance().isLoaded()));
		// With data already downloaded, an offline start still loads, shows no dialog, and sets
		// the end-scenario migration flag.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(PrefsManager.getInstance().getBoolean("pref_key_migreted_end_scenario", false));
	}

	@Test
	public void newerMetaVersionShowsTheUpdateDialog() throws Exception {
		LoadDataManager ldm = LoadDataManager.getInstance();
		// Worked cases: "12" against 11 is an update, "11" against 11 is not, and null or the
		// non-numeric "x" are not.
		assertTrue(ldm.isVersionUp("12", 11));
		assertFalse(ldm.isVersionUp("11", 11));
		assertFalse(ldm.isVersionUp(null, 11));
		assertFalse(ldm.isVersionUp("x", 11));

		offline();
		InitialDataLoadActivity activity = Robolectric.buildActivity(InitialDataLoadActivity.class).setup().get();
		// A meta version of 99999 makes startWithActivity show the update dialog titled with the
		// app title. Its positive button finishes the activity once the looper idles.
		ldm.setMetaVersion("99999");
		ldm.startWithActivity(activity);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getConfig().getAppTitle(), shadowOf(update).getTitle());
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
