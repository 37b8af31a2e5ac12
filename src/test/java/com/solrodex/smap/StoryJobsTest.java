/*
 * Exercises the story screens under Robolectric with native graphics. The tests follow the path
 * from the character list to the story list to the detail screen, check the detail's read, buy or
 * coming-soon button, and play a free scenario with its autosave dialogs. They also cover download
 * failures, purchases through BillingStandIn, the buy-story page and the character detail image.
 * Tests that need a different catalogue fetch r2/meta_data/get/, change one episode's fileSize and
 * push it back through LoadDataManager.applyMetaData. Purchases follow a fixed order: click buy,
 * idle the main looper so the purchase intent is started, hand that intent back through
 * onActivityResult with request code 1001, then wait for the completion message.
 */
package com.solrodex.smap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.vending.billing.BillingStandIn;
import com.android.vending.billing.BillingStandInService;
import com.solrodex.sgp.R;
import com.solrodex.smap.api.ScenarioDownloadApi;
import com.solrodex.smap.constants.GameConstants;
import com.solrodex.smap.loader.ApiClient;
import com.solrodex.smap.loader.LoadDataManager;
import com.solrodex.smap.migration.PrefsManager;
import com.solrodex.smap.scenario.StartActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Story list and detail, playing a scenario, buying a story, characters. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoryJobsTest {
	/** The store takes payment: only this test class says so. */
	public static class PayingStandIn extends BillingStandInService {
		/**
		 * Approves every SKU. Installed with BillingStandIn.register(app, PayingStandIn.class);
		 * with register(app) alone, buying ends in SGP_MSG_ERR_OTHER, as
		 * buyingUnpaidEndsWithoutPurchase shows.
		 */
		@Override
		protected boolean chargePurchase(String sku) {
			return true;
		}
	}

	private Application app;
	/**
	 * Auth code of this test's new player, used to fetch the catalogue and to reload it.
	 */
	private String authCode;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		authCode = StoreFixture.newPlayer();
		// Both download flags are static and outlive a test, so they are cleared here to keep a
		// true value left by an earlier test from changing this one's flow.
		StoryDetailActivity.isDownloading = false;
		BuyStoryDetailActivity.isDownloading = false;
	}

	/**
	 * Clicks the row at that position through the ListView and returns the intent the click
	 * started, or null when none was started.
	 */
	private Intent clickRow(Activity a, int listId, int position) {
		((ListView) a.findViewById(listId)).performItemClick(null, position, 0);
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Builds a fully set-up detail screen for the given scenario under character c1.
	 */
	private StoryDetailActivity detail(String scenarioId) {
		Intent intent = new Intent(app, StoryDetailActivity.class).putExtra("characterId", "c1")
				.putExtra("scenarioId", scenarioId);
		return Robolectric.buildActivity(StoryDetailActivity.class, intent).setup().get();
	}

	/**
	 * Resource id of the buy/read button's current drawable, which tells read, buy and coming soon
	 * apart.
	 */
	private static int button(Activity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.iv_buyReadBtn)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Polls until an activity start is queued, because playing can begin only after asynchronous
	 * work, so an immediate read could find nothing.
	 */
	private Intent nextStarted() throws Exception {
		StoreFixture.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Message text of the most recent alert dialog.
	 */
	private String lastMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void storyListLeadsToDetailWithReadBuyOrComingSoon() {
		BillingStandIn.register(app);
		StoryCharacterInfoActivity characters = Robolectric.setupActivity(StoryCharacterInfoActivity.class);
		Intent stories = clickRow(characters, R.id.lv_storyCharacterList, 0);
		assertEquals("c1", stories.getStringExtra("characterId"));
		StoryInfoActivity list = Robolectric.buildActivity(StoryInfoActivity.class, stories).setup().get();
		assertEquals("c1e2", clickRow(list, R.id.lv_storyList, 1).getStringExtra("scenarioId"));

		// In this catalogue c1e1 shows read, c1e2 shows buy and c1e3 shows coming soon.
		assertEquals(R.drawable.x03_02_btn_read, button(detail("c1e1")));
		assertEquals(R.drawable.x03_02_btn_buy, button(detail("c1e2")));
		assertEquals(R.drawable.x03_02_btn_comingsoon, button(detail("c1e3")));
	}

	@Test
	public void readPlaysTheScenarioThenAsksAboutTheAutosave() throws Exception {
		BillingStandIn.register(app);
		StoryDetailActivity free = detail("c1e1");
		free.findViewById(R.id.iv_buyReadBtn).performClick();
		Intent start = nextStarted();
		assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
		// The start intent carries the path of the downloaded scenario database; a non-empty file
		// there shows the download completed.
		String path = start.getStringExtra("db_file_path");
		assertTrue(new File(path).length() > 0);
		// Mounted external storage and the isCommonPrologue preference are set before
		// StartActivity is built from the captured intent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PrefsManager.getInstance().putString("isCommonPrologue", "true");
		StartActivity scenario = Robolectric.buildActivity(StartActivity.class, start).setup().get();
		assertNotNull(scenario.findViewById(R.id.SurfaceView01));

		// An autosave of this scenario: continue or replay (the cached file is used).
		PrefsManager.getInstance().putString(GameConstants.KEY_CURRENT_SCENARIO, "c1e1");
		// A start scenario equal to the downloaded path marks the autosave as this scenario's, so
		// the read button opens a Confirm dialog and starts nothing.
		PrefsManager.getInstance().putString(GameConstants.KEY_START_SCENARIO, path);
		ShadowAlertDialog.reset();
		free.findViewById(R.id.iv_buyReadBtn).performClick();
		StoreFixture.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Confirm", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(shadowOf(app).getNextStartedActivity());

		// An autosave of another scenario: overwrite it?
		PrefsManager.getInstance().putString(GameConstants.KEY_START_SCENARIO, "other");
		ShadowAlertDialog.reset();
		free.findViewById(R.id.iv_buyReadBtn).performClick();
		StoreFixture.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Only the start of the message is compared with the overwrite-confirm text.
		assertTrue(lastMessage().startsWith(free.mConfig.getString("dialog_msg_overwhite_confirm")));
	}

	@Test
	public void offlineWithoutTheFileAsksForTheInternet() throws Exception {
		BillingStandIn.register(app);
		StoryDetailActivity free = detail("c1e1");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		free.findViewById(R.id.iv_buyReadBtn).performClick();
		// With no network, the need-internet message appears, nothing starts, and the download
		// flag is back to false.
		StoreFixture.awaitMessage(free.mConfig.getString("dialog_msg_need_internet_access"));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(!StoryDetailActivity.isDownloading);
	}

	@Test
	public void aFileOfAnotherSizeThanTheCatalogueSaysIsNotPlayed() throws Exception {
		JSONObject meta = new JSONObject(ApiClient.getInstance().request(authCode, "r2/meta_data/get/"));
		// The first episode of the first chapter gets a fileSize of 1, which the downloaded file
		// cannot match, so download_failed is shown and nothing plays.
		meta.getJSONArray("chapters").getJSONObject(0).getJSONArray("episodes").getJSONObject(0).put("fileSize", 1);
		LoadDataManager.applyMetaData(meta);
		BillingStandIn.register(app);
		StoryDetailActivity free = detail("c1e1");
		free.findViewById(R.id.iv_buyReadBtn).performClick();
		StoreFixture.awaitMessage(free.mConfig.getString("download_failed"));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(!StoryDetailActivity.isDownloading);
	}

	@Test
	public void twoDownloadsOnOneApiEachKeepTheirOwnScenario() throws Exception {
		JSONObject meta = new JSONObject(ApiClient.getInstance().request(authCode, "r2/meta_data/get/"));
		// Only the second chapter's first episode gets the wrong size. The callback stores "status
		// path" by scenario id, so one ScenarioDownloadApi running both downloads must report 200
		// with a path ending in /c1e1 for one, and "802 null" for the other.
		meta.getJSONArray("chapters").getJSONObject(1).getJSONArray("episodes").getJSONObject(0).put("fileSize", 1);
		LoadDataManager.applyMetaData(meta);
		final Map<String, String> results = new HashMap<String, String>();
		ScenarioDownloadApi api = new ScenarioDownloadApi(detail("c1e1"), (status, path, id) -> results.put(id, status + " " + path));
		api.download("c1e1");
		api.download("c2e1");
		StoreFixture.idleUntil(() -> results.size() == 2);
		assertTrue(results.get("c1e1"), results.get("c1e1").matches("200 .*/c1e1"));
		assertEquals("802 null", results.get("c2e1"));
	}

	@Test
	public void buyingUnpaidEndsWithoutPurchase() throws Exception {
		BillingStandIn.register(app);
		StoryDetailActivity paid = detail("c1e2");
		paid.findViewById(R.id.iv_buyReadBtn).performClick();
		// The default service refuses the charge: the error message appears, the button still
		// shows buy, and no purchase is recorded.
		StoreFixture.awaitMessage(paid.mConfig.getString("SGP_MSG_ERR_OTHER"));
		assertEquals(R.drawable.x03_02_btn_buy, button(paid));
		assertTrue(paid.purchases.isEmpty());
	}

	@Test
	public void buyingPaidRegistersTheStoryAndMakesItReadable() throws Exception {
		BillingStandIn.register(app, PayingStandIn.class);
		StoryDetailActivity paid = detail("c1e2");
		paid.findViewById(R.id.iv_buyReadBtn).performClick();
		// Idling lets the buy click start the store's purchase screen, whose queued intent is
		// taken on the next line.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The store's purchase screen answers with the receipt it was given.
		paid.onActivityResult(1001, Activity.RESULT_OK, shadowOf(app).getNextStartedActivity());
		StoreFixture.awaitMessage(paid.mConfig.getString("dialog_msg_purchase_complete"));
		assertEquals(R.drawable.x03_02_btn_read, button(paid));
		// A newly built detail screen for c1e2 also shows read, so ownership does not depend on
		// the screen that bought it.
		assertEquals(R.drawable.x03_02_btn_read, button(detail("c1e2")));

		// Owned already: registered again without a new buy.
		ShadowAlertDialog.reset();
		StoryDetailActivity again = detail("c1e2");
		again.purchase("c1e2");
		StoreFixture.awaitMessage(paid.mConfig.getString("dialog_msg_purchase_complete"));
		// The completion message appears but no store screen was started.
		assertNull(shadowOf(app).getNextStartedActivity());

		// The server now serves it.
		StoreFixture.reloadCatalogue(authCode);
		// After the catalogue reload, read on c1e2 starts StartActivity.
		detail("c1e2").findViewById(R.id.iv_buyReadBtn).performClick();
		assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void buyStoryPageOffersTheFreeEpisodeAndThePaidOnes() throws Exception {
		BillingStandIn.register(app);
		BuyStoryInfoActivity list = Robolectric.setupActivity(BuyStoryInfoActivity.class);
		Intent page = clickRow(list, R.id.lv_characterList, 0);
		BuyStoryDetailActivity store = Robolectric.buildActivity(BuyStoryDetailActivity.class, page).setup().get();
		ListView rows = (ListView) store.findViewById(R.id.lv_storyList);
		// The page lists two rows, and the second has its buy/read button disabled.
		assertEquals(2, rows.getAdapter().getCount());
		View coming = rows.getAdapter().getView(1, null, rows);
		assertTrue(!coming.findViewById(R.id.btn_buyRead).isEnabled());

		// Row 0's buy under the default billing service ends in the generic error message.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_buyRead).performClick();
		StoreFixture.awaitMessage(store.mConfig.getString("SGP_MSG_ERR_OTHER"));

		// The free-item button starts play directly.
		store.findViewById(R.id.btn_freeItem).performClick();
		assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The character-detail button opens a screen for character c1.
		store.findViewById(R.id.btn_characterDetail).performClick();
		assertEquals("c1", shadowOf(app).getNextStartedActivity().getStringExtra("characterId"));
	}

	@Test
	public void buyingPaidFromTheBuyStoryPageTurnsTheRowToRead() throws Exception {
		BillingStandIn.register(app, PayingStandIn.class);
		Intent page = new Intent(app, BuyStoryDetailActivity.class).putExtra("characterId", "c1");
		BuyStoryDetailActivity store = Robolectric.buildActivity(BuyStoryDetailActivity.class, page).setup().get();
		ListView rows = (ListView) store.findViewById(R.id.lv_storyList);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_buyRead).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		store.onActivityResult(1001, Activity.RESULT_OK, shadowOf(app).getNextStartedActivity());
		StoreFixture.awaitMessage(store.mConfig.getString("dialog_msg_purchase_complete"));
		// The list is looked up again after the purchase, and row 0's button now carries the
		// text_buy_story_read label.
		rows = (ListView) store.findViewById(R.id.lv_storyList);
		assertEquals(store.mConfig.getString("text_buy_story_read"),
				((android.widget.Button) rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_buyRead)).getText().toString());
	}

	@Test
	public void characterListShowsTheDownloadedDetailImage() throws Exception {
		CharacterInfoActivity list = Robolectric.setupActivity(CharacterInfoActivity.class);
		// Row 1 opens the character detail. The wait ends once the downloaded image is visible and
		// has a drawable, and by then the progress layout must be gone.
		Intent detail = clickRow(list, R.id.lv_characterList, 1);
		CharacterDetailActivity chara = Robolectric.buildActivity(CharacterDetailActivity.class, detail).setup().get();
		final ImageView image = (ImageView) chara.findViewById(R.id.iv_charaDetail);
		StoreFixture.idleUntil(() -> image.getVisibility() == View.VISIBLE && image.getDrawable() != null);
		assertEquals(View.GONE, chara.findViewById(R.id.layout_detailProgress).getVisibility());
	}
}
