package com.solrodex.smap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrodex.sgp.SgpApplication;
import com.solrodex.sgp.SgpConfig;
import com.solrodex.sgp.StandIn;
import com.solrodex.smap.constants.GameConstants;
import com.solrodex.smap.loader.LoadDataManager;
import com.solrodex.smap.migration.PrefsManager;
import com.solrodex.smap.model.Item;
import com.solrodex.smap.scenario.ScenarioManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** The home (first start, home, exit and reboot) against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MyPageActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Source of the expected message and URL strings; each test compares the screens' output with
	 * it.
	 */
	private final SgpConfig config = SgpConfig.getInstance(app);

	@Before
	public void freshGame() {
		// Clears the loader's shared data so catalogue state from an earlier test does not leak
		// into the next.
		LoadDataManager.getInstance().reset();
	}

	/**
	 * Resolves the id from its resource name through the activity's getResourceIdTypeId.
	 */
	private static View view(BaseActivity a, String id) {
		return a.findViewById(a.getResourceIdTypeId(id));
	}

	/**
	 * Taps the view and returns whatever activity StandIn sees started next.
	 */
	private Intent clicked(BaseActivity a, String id) throws Exception {
		view(a, id).performClick();
		return StandIn.nextActivity(app);
	}

	/**
	 * String.valueOf makes a null message come back as "null" instead of throwing.
	 */
	private String alertMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	@Test
	public void firstStartUnpacksTheContentAndRegistersTheName() throws Exception {
		// A new auth code with an empty second owner value, so the home screen treats this as a
		// fresh install.
		SgpApplication.getInstance(app).setOwner(StandIn.newAuthCode(), "");
		PrefsManager.initInstance(app).putString("isFirstStarting", "true");

		// On first start the home opens name registration and unpacks the content into
		// files/content.
		Robolectric.buildActivity(MyPageActivity.class).setup();
		Intent reg = StandIn.nextActivity(app);
		assertEquals(NameRegistrationActivity.class.getName(), reg.getComponent().getClassName());
		// list() gives null when the folder is missing, so a skipped unpack fails this line.
		assertTrue(new File(app.getFilesDir(), "content").list().length > 0);

		NameRegistrationActivity name = Robolectric.buildActivity(NameRegistrationActivity.class, reg).setup().get();
		((EditText) view(name, "et_firstName")).setText("Anna");
		((EditText) view(name, "et_lastName")).setText("Lee");
		// A valid first and last name opens InitialDataLoadActivity and stores both names in
		// ScenarioManager.
		assertEquals(InitialDataLoadActivity.class.getName(), clicked(name, "iv_registBtn").getComponent().getClassName());
		assertEquals("Anna Lee", ScenarioManager.getInstance().getFirstName() + " " + ScenarioManager.getInstance().getLastName());
	}

	/** Empty or over-long names and the catalogue's NG words (tags: first name, user ids: last name) are refused. */
	@Test
	public void nameRegistrationRefusesBadNames() throws Exception {
		StoreFixture.newPlayer();
		// Empties the stored name, so hasPlayerName is false until a registration succeeds.
		ScenarioManager.getInstance().setPlayerName("", "");
		NameRegistrationActivity a = Robolectric.buildActivity(NameRegistrationActivity.class).setup().get();
		String format = config.getString("dialog_msg_name_format_error");
		String ng = config.getString("dialog_msg_name_ng_word_error");
		// The first tag in upper case must still be refused, so the check does not depend on the
		// tag's case.
		String tag = LoadDataManager.getInstance().getTags().get(0).toUpperCase();
		String userId = LoadDataManager.getInstance().getUserIds().get(0);
		// The eleven-letter first name is refused and the ten-letter one accepted at the end, so
		// ten letters is within the limit.
		String[][] refused = {{"", "Lee", format}, {"Anna", "", format}, {"Abcdefghijk", "Lee", format},
				{tag, "Lee", ng}, {"Anna", userId, ng}};
		for (String[] r : refused) {
			((EditText) view(a, "et_firstName")).setText(r[0]);
			((EditText) view(a, "et_lastName")).setText(r[1]);
			view(a, "iv_registBtn").performClick();
			assertEquals(r[2], alertMessage());
			// No screen may start after a refusal.
			assertNull(StandIn.startedSoon(app));
			assertFalse(ScenarioManager.getInstance().hasPlayerName());
		}
		((EditText) view(a, "et_firstName")).setText("Abcdefghij");
		((EditText) view(a, "et_lastName")).setText("Lee");
		assertEquals(InitialDataLoadActivity.class.getName(), clicked(a, "iv_registBtn").getComponent().getClassName());
	}

	@Test
	public void homeShowsTheGameAndOpensItsScreens() throws Exception {
		String authCode = StoreFixture.newPlayer();
		PrefsManager.getInstance().putString("isFirstStarting", "false");
		PrefsManager.getInstance().putString("isCommonPrologue", "true");
		// Reset again after the player and flags are in place, so the home loads this player's
		// data.
		LoadDataManager.getInstance().reset();
		ActivityController<MyPageActivity> c = Robolectric.buildActivity(MyPageActivity.class).setup();
		final MyPageActivity a = c.get();
		final String news = StandIn.post("r2/meta_data/get/", "authCode=" + authCode).getString("newsText");
		assertTrue(StandIn.waitFor(() -> view(a, "tv_news") != null
				&& news.equals(((TextView) view(a, "tv_news")).getText().toString())));
		assertTrue(((ImageView) view(a, "iv_mypage")).getDrawable() instanceof BitmapDrawable);
		// Unread news is shown by the badge until every item is marked read.
		assertEquals(View.VISIBLE, view(a, "uiv_unreadIcon").getVisibility());
		final ImageView banner = (ImageView) ((android.view.ViewGroup) view(a, "bv_Banner")).getChildAt(0);
		// The served banner (320 px wide) replaces the 260 px placeholder once it has arrived.
		assertTrue(StandIn.waitFor(() -> banner.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth() == 320));
		banner.performClick();
		assertEquals(config.getString("banner_url_see_all_apps"), StandIn.nextActivity(app).getDataString());

		// Read news hides the news badge on the next resume.
		for (Item item : LoadDataManager.getInstance().getNewsList()) {
			// State 1 marks an item read for the badge check.
			item.setState(1);
		}
		c.pause().resume();
		assertEquals(View.INVISIBLE, view(a, "uiv_unreadIcon").getVisibility());

		assertEquals(StoryCharacterInfoActivity.class.getName(), clicked(a, "iv_startBtn").getComponent().getClassName());
		assertEquals(LoadBookMarkActivity.class.getName(), clicked(a, "iv_bookmarkBtn").getComponent().getClassName());
		assertEquals(NewsListActivity.class.getName(), clicked(a, "layout_news").getComponent().getClassName());
		assertEquals(MenuListActivity.class.getName(), clicked(a, "ib_menuBtn").getComponent().getClassName());
		assertEquals(BuyStoryInfoActivity.class.getName(), clicked(a, "ib_buyStoryBtn").getComponent().getClassName());

		// Facebook opens the share_facebook_top URL. Twitter and mail carry the player's invite
		// code, URL-encoded in the tweet link and plain in the mail text.
		assertEquals(config.getString("share_facebook_top"), clicked(a, "iv_facebookBtn").getDataString());
		String code = a.getInviteCode();
		Intent tweet = clicked(a, "iv_twitterBtn");
		assertEquals(Intent.ACTION_VIEW, tweet.getAction());
		assertTrue(tweet.getDataString().contains(BaseActivity.encodeUrl(code)));
		Intent mail = clicked(a, "iv_mailBtn");
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(config.getString("share_mail_subject"), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(code));
	}

	/** With a story begun: its title and character image, and "resume story" reloads it after confirming. */
	@Test
	public void homeResumesTheStoryInProgress() throws Exception {
		StoreFixture.newPlayer();
		PrefsManager pm = PrefsManager.getInstance();
		pm.putString("isFirstStarting", "false");
		pm.putString("isCommonPrologue", "true");
		// Episode c2e1 of character Ren, main episode 1 and sub-episode 0, with a scenario
		// recorded as current.
		pm.putString(GameConstants.KEY_NOW_EPISODE, "c2e1");
		pm.putString("NOW_ADV_CHARACTER", "Ren");
		pm.putString(GameConstants.KEY_NOW_MAIN_EPISODE, "1");
		pm.putString(GameConstants.KEY_NOW_SUB_EPISODE, "0");
		pm.putString(GameConstants.KEY_CURRENT_SCENARIO, "playing");
		LoadDataManager.getInstance().reset();
		final MyPageActivity a = Robolectric.buildActivity(MyPageActivity.class).setup().get();
		assertTrue(StandIn.waitFor(() -> view(a, "tv_title") != null));

		// The title is the no-chapter format filled with the character name and the main episode
		// number.
		assertEquals(String.format(config.getString("text_format_mypage_story_title_no_chapter"), "Ren", "1"),
				((TextView) view(a, "tv_title")).getText().toString());
		assertTrue(((ImageView) view(a, "iv_mypage")).getDrawable() instanceof BitmapDrawable);
		assertEquals(StoryInfoActivity.class.getName(), clicked(a, "iv_mypage").getComponent().getClassName());

		view(a, "iv_startBtn").performClick();
		// startsWith allows the confirm message to carry more text after the configured prompt.
		assertTrue(StandIn.waitFor(() -> alertMessage() != null && alertMessage().startsWith(config.getString("dialog_msg_overwhite_confirm"))));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent start = StandIn.nextActivity(app);
		assertEquals("com.solrodex.smap.scenario.StartActivity", start.getComponent().getClassName());
		// The resumed story's database path ends with the saved episode id, and the
		// current-scenario key is emptied once the story starts.
		assertTrue(start.getStringExtra("db_file_path").endsWith("c2e1"));
		assertEquals("", pm.getString(GameConstants.KEY_CURRENT_SCENARIO));
	}

	@Test
	public void backExitsAndTheSystemErrorDialogRestartsTheApp() throws Exception {
		// The illegal-transition flag is set before the home is built, which makes it show the
		// system error dialog.
		PrefsManager.initInstance(app).setIllegalTransition(true);
		MyPageActivity a = Robolectric.buildActivity(MyPageActivity.class).setup().get();
		assertEquals("A system error has occurred. It will restart the application.", alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming kills the app's own process and clears the flag.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertFalse(a.isIlligalTransition());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// The restart is scheduled as an alarm. Firing its pending intent by hand must start the
		// package's launch activity.
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
				restart.getComponent());

		// Cleared so the next wasKilled check proves that confirming the back-key exit killed the
		// process again.
		ShadowProcess.clearKilledProcesses();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(config.getString("SGP_MSG_CONFIRM_EXIT"), alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
