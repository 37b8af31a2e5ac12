/*
 * Robolectric tests of the bookmark screen: how its slot labels show the bookmarks held locally,
 * how they are synced with the copy the server keeps for the player, and how loading a slot starts
 * a scenario. Before each test a new player is made with StoreFixture, the prefs are reloaded and
 * LoadBookMarkActivity.isDownloading is cleared, since that flag lives on the class and would
 * otherwise carry over between tests. The helpers set and read the server's copy through the
 * bookmark_data endpoints, find slot labels by resource name and press dialog buttons with the
 * paused looper idled afterwards.
 */
package com.solrodex.smap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.solrodex.sgp.SgpConfig;
import com.solrodex.sgp.StandIn;
import com.solrodex.smap.constants.GameConstants;
import com.solrodex.smap.migration.PrefsManager;
import com.solrodex.smap.scenario.data.save.LocalSaveStore;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The bookmark screen: its slots, the sync with the stand-in's copy, loading a slot. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoadBookMarkActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final LocalSaveStore local = LocalSaveStore.getInstance();
	private String authCode;

	@Before
	public void player() throws Exception {
		authCode = StoreFixture.newPlayer();
		// As the home does when the game starts.
		PrefsManager.getInstance().reloadPrefs(app);
		LoadBookMarkActivity.isDownloading = false;
	}

	/**
	 * Every slot uses scenario id c2e1, which the load test expects at the end of the scenario
	 * file path.
	 */
	private static JSONObject slot(String character, String scene, String chapter) throws Exception {
		return new JSONObject().put("NOW_ADV_CHARACTER", character).put(GameConstants.KEY_SCENE_NAME, scene)
				.put(GameConstants.KEY_CHAPTER, chapter).put(GameConstants.KEY_SCENARIO_ID, "c2e1");
	}

	private JSONObject server() throws Exception {
		return StandIn.post("r2/bookmark_data/get/", "authCode=" + authCode);
	}

	/**
	 * Sets the server's copy as if uploaded by termId at timestamp; the JSON array is URL-encoded
	 * because it travels in a form body.
	 */
	private void serverHas(JSONArray bookmarks, String termId, long timestamp) throws Exception {
		StandIn.post("r2/bookmark_data/set/", "authCode=" + authCode + "&termId=" + termId + "&timestamp=" + timestamp
				+ "&bookmarks=" + URLEncoder.encode(bookmarks.toString(), "UTF-8"));
	}

	private static TextView label(LoadBookMarkActivity a, int n) {
		// Labels are found by resource name et_bookmark1, et_bookmark2 and so on, counting from 1,
		// so index 0 of the bookmark array is label 1.
		return (TextView) a.findViewById(a.getResourceIdTypeId("et_bookmark" + n));
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Resumes the screen and waits until the server's answer has relabelled it (or asked). */
	private static void resumeAndSync(ActivityController<LoadBookMarkActivity> c) throws Exception {
		// Clearing the first label and the recorded dialogs makes the wait end only on the new
		// sync's outcome: either the label is filled again or a conflict dialog appears.
		final TextView first = label(c.get(), 1);
		first.setText("");
		ShadowAlertDialog.reset();
		c.pause().resume();
		assertTrue(StandIn.waitFor(() -> first.length() > 0 || ShadowAlertDialog.getLatestAlertDialog() != null));
	}

	@Test
	public void slotsShowTheLocalBookmarksAndAreUploaded() throws Exception {
		// With null at indexes 0 and 2, label 1 shows the no-bookmark text with empty character
		// and chapter, and label 2 shows Ren, the scene and the formatted chapter 2.
		final JSONArray saved = new JSONArray().put(JSONObject.NULL).put(slot("Ren", "First meeting", "2")).put(JSONObject.NULL);
		local.setBookmarks(saved);
		LoadBookMarkActivity a = Robolectric.buildActivity(LoadBookMarkActivity.class).setup().get();

		SgpConfig config = SgpConfig.getInstance(app);
		String none = String.format(config.getString("text_format_bookmark_label"), 1, "",
				config.getString("text_label_bookmark_no_bookmark"), "");
		assertEquals(none, label(a, 1).getText().toString());
		assertEquals(String.format(config.getString("text_format_bookmark_label"), 2, "Ren", "First meeting",
				String.format(config.getString("text_format_bookmark_chapter"), "2")), label(a, 2).getText().toString());
		// Local only: uploaded, so another device gets them.
		assertTrue(StandIn.waitFor(() -> {
			try {
				return saved.toString().equals(server().getJSONArray("bookmarks").toString());
			} catch (Exception e) {
				return false;
			}
		}));
	}

	@Test
	public void syncTakesTheServersAsksOnConflictAndKeepsWhatMatches() throws Exception {
		JSONArray other = new JSONArray().put(slot("Aoi", "A secret promise", "1")).put(JSONObject.NULL).put(JSONObject.NULL);
		// The server holds slots from other-device at time 1000 and the new player has none
		// locally, so the first sync takes them without asking, term id included.
		serverHas(other, "other-device", 1000);
		ActivityController<LoadBookMarkActivity> c = Robolectric.buildActivity(LoadBookMarkActivity.class).setup();
		assertTrue(StandIn.waitFor(() -> local.getBookmarks() != null));
		assertEquals(other.toString(), local.getBookmarks().toString());
		assertEquals("other-device", local.getTermId());
		assertTrue(label(c.get(), 1).getText().toString().contains("Aoi"));

		// Same device and time: nothing to ask.
		resumeAndSync(c);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Newer on the server: asked; SERVER DATA takes it, LOCAL DATA uploads the local slots.
		JSONArray newer = new JSONArray().put(slot("Ren", "A secret promise", "3")).put(JSONObject.NULL).put(JSONObject.NULL);
		serverHas(newer, "other-device", 2000);
		resumeAndSync(c);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Another Device's Save Detected", shadowOf(ask).getTitle().toString());
		assertTrue(shadowOf(ask).getMessage().toString().contains("Ren"));
		press(ask, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(label(c.get(), 1).getText().toString().contains("Ren"));
		assertEquals(newer.toString(), local.getBookmarks().toString());
		// After taking the server's copy, the next sync finds nothing to ask.
		resumeAndSync(c);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Another device at a later time asks again; the positive button keeps the local slots and
		// uploads them, so the server's array comes to contain Ren and a further sync asks
		// nothing.
		serverHas(other, "third-device", 3000);
		resumeAndSync(c);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(StandIn.waitFor(() -> {
			try {
				return server().getJSONArray("bookmarks").toString().contains("Ren");
			} catch (Exception e) {
				return false;
			}
		}));
		resumeAndSync(c);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aSlotIsLoadedAfterConfirmingTheStoryInProgressIsDropped() throws Exception {
		local.setBookmarks(new JSONArray().put(slot("Ren", "First meeting", "2")).put(JSONObject.NULL).put(JSONObject.NULL));
		// A value under KEY_CURRENT_SCENARIO marks a story in progress, which loading a slot must
		// first confirm dropping.
		PrefsManager.getInstance().putString(GameConstants.KEY_CURRENT_SCENARIO, "playing");
		LoadBookMarkActivity a = Robolectric.buildActivity(LoadBookMarkActivity.class).setup().get();
		// Waits for the initial sync's progress dialog to be gone before clicking.
		assertTrue(StandIn.waitFor(() -> a.progressDialog == null));

		// Slot 2 is empty, so clicking it starts nothing.
		label(a, 2).performClick();
		assertNull(StandIn.startedSoon(app));

		label(a, 1).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(SgpConfig.getInstance(app).getString("dialog_msg_bookmark_dispose"), shadowOf(confirm).getMessage().toString());
		// Declining starts nothing and leaves NOW_ADV_CHARACTER empty.
		press(confirm, AlertDialog.BUTTON_NEGATIVE);
		assertNull(StandIn.startedSoon(app));
		assertEquals("", PrefsManager.getInstance().getString("NOW_ADV_CHARACTER"));

		label(a, 1).performClick();
		// Confirming starts StartActivity with a db_file_path ending in the slot's scenario id,
		// copies the slot's character and scenario id into the prefs and finishes the screen.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		Intent start = StandIn.nextActivity(app);
		assertEquals("com.solrodex.smap.scenario.StartActivity", start.getComponent().getClassName());
		assertTrue(start.getStringExtra("db_file_path").endsWith("c2e1"));
		assertEquals("Ren", PrefsManager.getInstance().getString("NOW_ADV_CHARACTER"));
		assertEquals("c2e1", PrefsManager.getInstance().getString(GameConstants.KEY_SCENARIO_ID));
		assertTrue(a.isFinishing());
	}
}
