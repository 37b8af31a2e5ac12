/*
 * Robolectric tests that drive the menu and the screens it opens: mail, news, FAQ, startup guide
 * and policies. Each test first creates a new player through StoreFixture. Activities are built
 * with start(), which discards anything they launched during setup. A tap is then checked by
 * reading the next started intent with next(). The main looper is paused, so clickDialog idles it
 * after a dialog button is pressed, letting the button's handling run before the assertions.
 * setting() swaps the application's config for one that overrides a single string key and passes
 * every other key on.
 */
package com.solrodex.smap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrodex.sgp.R;
import com.solrodex.sgp.SgpApplication;
import com.solrodex.sgp.SgpConfig;
import com.solrodex.smap.api.UserDataSyncResponse;
import com.solrodex.smap.loader.ApiClient;
import com.solrodex.smap.scenario.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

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

/** Menu, mail, news, FAQ, startup guide, policies. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MenuJobsTest {
	private Application app;
	/**
	 * Auth code of the player made for this test; the mail test sends it with its sync request.
	 */
	private String authCode;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// A new player for every test, so each starts from the same server-side fixture data.
		authCode = StoreFixture.newPlayer();
	}

	/** The settings with the given string values replaced (null: unset). */
	public static void setting(final String name, final String value) throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		// getDeclaredField throws if the field does not exist, and setting then fails with that
		// exception.
		Field f = SgpApplication.class.getDeclaredField("config");
		// Allows set below to write the field whatever its access modifier.
		f.setAccessible(true);
		// Read before the field is replaced, so the fallback points at the config that was in
		// force.
		final SgpConfig given = SgpApplication.getInstance(app).getConfig();
		f.set(SgpApplication.getInstance(app), new SgpConfig(app) {
			@Override
			public String getString(String key) {
				// Uses key.equals, so a null key throws instead of falling through to the previous
				// config.
				return key.equals(name) ? value : given.getString(key);
			}
		});
	}

	/**
	 * setup() creates, starts and resumes the activity, with a plain explicit intent when none is
	 * given. Clearing the started queue afterwards means next() returns only what the test's own
	 * actions launch.
	 */
	private <T extends Activity> T start(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent == null ? new Intent(app, cls) : intent).setup().get();
		shadowOf(app).clearNextStartedActivities();
		return a;
	}

	/**
	 * Removes and returns the oldest started intent not yet read, or null when none is queued;
	 * each call consumes one.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * performItemClick with a null view and id 0 only fires the list's item-click listener for
	 * that position; no row needs to be laid out.
	 */
	private Intent clickRow(Activity a, int listId, int position) {
		((ListView) a.findViewById(listId)).performItemClick(null, position, 0);
		return next();
	}

	/**
	 * which is one of the AlertDialog.BUTTON_* constants. The paused looper must be idled because
	 * the dialog delivers the button press through a handler message.
	 */
	static void clickDialog(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Null when no alert dialog has been shown in this test; otherwise the latest dialog's message
	 * as text, even if that dialog was already dismissed.
	 */
	static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	/**
	 * The URL last passed to loadUrl on the screen's wv_mainView.
	 */
	private String loaded(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.wv_mainView)).getLastLoadedUrl();
	}

	/**
	 * Each menu button must accept the click and start its screen; back then asks to exit, and
	 * confirming sends the exit flag to MyPageActivity.
	 */
	@Test
	public void menuButtonsOpenTheirScreensAndBackAsksToExit() {
		MenuListActivity menu = start(MenuListActivity.class, null);
		// Eleven pairs of button id and expected screen class.
		Object[][] buttons = {{R.id.iv_storyInfo, StoryCharacterInfoActivity.class},
				{R.id.iv_charactersInfo, CharacterInfoActivity.class}, {R.id.iv_openingMovie, OpeningMovieActivity.class},
				{R.id.iv_quickStartGuide, StartupGuideListActivity.class}, {R.id.iv_buyStory, BuyStoryInfoActivity.class},
				{R.id.iv_settings, SettingsActivity.class}, {R.id.iv_friendBonus, InviteActivity.class},
				{R.id.iv_photoAlbum, PhotoInfoActivity.class}, {R.id.iv_mail, MailInfoActivity.class},
				{R.id.iv_faq, FaqListActivity.class}, {R.id.iv_policies, PoliciesActivity.class}};
		for (Object[] b : buttons) {
			assertTrue(menu.findViewById((Integer) b[0]).performClick());
			// next() is read once per button, so each check sees only the intent from that click.
			assertEquals(((Class<?>) b[1]).getName(), next().getComponent().getClassName());
		}
		// Only the key-up event is dispatched, and that is enough to raise the exit dialog
		// answered below.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		Intent home = next();
		assertEquals(MyPageActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("exit", false));
		assertTrue(menu.isFinishing());
	}

	/**
	 * mail_type "0" hides the mail button and an unset sgp_opening_movie hides the movie button,
	 * while FAQ stays visible.
	 */
	@Test
	public void menuHidesMailAndMovieBySettings() throws Exception {
		setting("mail_type", "0");
		MenuListActivity menu = start(MenuListActivity.class, null);
		assertEquals(View.GONE, menu.findViewById(R.id.iv_mail).getVisibility());
		// The second override wraps the first, so the menu built next sees both.
		setting("sgp_opening_movie", null);
		menu = start(MenuListActivity.class, null);
		assertEquals(View.GONE, menu.findViewById(R.id.iv_openingMovie).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.iv_faq).getVisibility());
	}

	@Test
	public void mailIsReadFromItsAttachmentThenDeleted() throws Exception {
		// Syncs the player's data from the server. The response object is discarded, so only what
		// its constructor does with the synced JSON matters here.
		new UserDataSyncResponse(200, new JSONObject(ApiClient.getInstance().request(authCode, "r2/user_data/sync/")), authCode);
		// The first screen of the mail flow lists characters, each row leading to that character's
		// mailbox.
		MailInfoActivity characters = start(MailInfoActivity.class, null);
		ListView rows = (ListView) characters.findViewById(R.id.lv_characterList);
		// populateItems makes the ListView create its rows, so getChildAt(0) is not null.
		shadowOf(rows).populateItems();
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.uiv_unread).getVisibility());
		Intent box = clickRow(characters, R.id.lv_characterList, 0);
		assertEquals("c1", box.getStringExtra("characterId"));

		// The mailbox is started with the exact intent the character row produced.
		MailBoxActivity mailBox = start(MailBoxActivity.class, box);
		shadowOf((ListView) mailBox.findViewById(R.id.lv_mailList)).populateItems();
		assertEquals(1, mailBox.mails.size());
		((ListView) mailBox.findViewById(R.id.lv_mailList)).performItemClick(null, 0, 0);
		// The detail intent is started asynchronously, so idleUntil runs the looper until next()
		// yields it. The one-slot array lets the lambda hand the intent out.
		final Intent[] detail = new Intent[1];
		StoreFixture.idleUntil(() -> (detail[0] = next()) != null);
		assertEquals("m_c1", detail[0].getStringExtra("mailId"));
		assertNotNull(detail[0].getStringExtra("filePath"));

		MailDetailActivity mail = start(MailDetailActivity.class, detail[0]);
		assertEquals("Hello, this is Aoi. Thank you for today.", ((TextView) mail.findViewById(R.id.tv_mailText)).getText().toString());
		assertEquals("FROM : Aoi", ((TextView) mail.findViewById(R.id.tv_fromLabel)).getText().toString());
		// Opening the detail marks m_c1 read (status 1), which clears c1's unread flag while c2
		// still has unread mail.
		assertEquals(1, ApiClient.getInstance().getMail(null, "m_c1").getReadStatus());
		assertFalse(ApiClient.getInstance().hasUnreadMail(null, "c1"));
		assertTrue(ApiClient.getInstance().hasUnreadMail(null, "c2"));

		// Delete asks first: the negative button keeps the mail, the positive one removes it and
		// finishes the screen.
		mail.onDelete(null);
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		assertNotNull(ApiClient.getInstance().getMail(null, "m_c1"));
		mail.onDelete(null);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertNull(ApiClient.getInstance().getMail(null, "m_c1"));
		assertTrue(mail.isFinishing());
	}

	/**
	 * Skip just finishes and starts nothing. Going to the mailbox, with a story registered as the
	 * current activity, opens c2's mailbox and finishes both screens.
	 */
	@Test
	public void gotMailLeadsToTheMailBoxOrBackToTheStory() {
		Intent intent = new Intent(app, YouHaveGotMailActivity.class).putExtra("characterId", "c2");
		YouHaveGotMailActivity got = start(YouHaveGotMailActivity.class, intent);
		got.findViewById(R.id.iv_skipMailBoxBtn).performClick();
		assertTrue(got.isFinishing());
		assertNull(next());

		// Built but never created; it only has to exist so the mail screen has a current story to
		// finish.
		StartActivity story = Robolectric.buildActivity(StartActivity.class).get();
		StartActivity.setCurrentActivity(story);
		got = start(YouHaveGotMailActivity.class, intent);
		got.findViewById(R.id.iv_gotoMailBoxBtn).performClick();
		Intent box = next();
		assertEquals(MailBoxActivity.class.getName(), box.getComponent().getClassName());
		assertEquals("c2", box.getStringExtra("characterId"));
		assertTrue(story.isFinishing() && got.isFinishing());
	}

	@Test
	public void newsFaqAndGuideListsOpenTheirPages() {
		String content = "file://" + app.getFilesDir() + "/content/";
		// News row 1 leads to news_n2.html, FAQ row 0 to faq_f1.html and guide row 1 to
		// guide_g2.html, all under the content folder.
		Intent news = clickRow(start(NewsListActivity.class, null), R.id.lv_newsList, 1);
		assertEquals(content + "news_n2.html", loaded(start(NewsDetailActivity.class, news)));
		Intent faq = clickRow(start(FaqListActivity.class, null), R.id.lv_faqList, 0);
		assertEquals(content + "faq_f1.html", loaded(start(FaqDetailActivity.class, faq)));
		Intent guide = clickRow(start(StartupGuideListActivity.class, null), R.id.lv_startupGuideListView, 1);
		assertEquals(content + "guide_g2.html", loaded(start(StartupGuideDetailActivity.class, guide)));
	}

	/**
	 * Native graphics lets Bitmap.compress write a real PNG for the rows to load.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void faqAndGuideRowsReusedForAMissingPictureShowNone() throws Exception {
		// Only the first item of each list gets a picture, so row 1 has none.
		for (String name : new String[] {"faq_f1.png", "guide_g1.png"}) {
			File file = new File(app.getFilesDir(), "content/" + name);
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		int[][] lists = {{R.id.lv_faqList, R.id.iv_faqImage}, {R.id.lv_startupGuideListView, R.id.iv_startupGuideImage}};
		Activity[] screens = {start(FaqListActivity.class, null), start(StartupGuideListActivity.class, null)};
		for (int i = 0; i < 2; i++) {
			ListView list = (ListView) screens[i].findViewById(lists[i][0]);
			// Row 0 is built straight from the adapter with no view to reuse, and its picture must
			// show.
			View shown = list.getAdapter().getView(0, null, list);
			assertEquals(View.VISIBLE, shown.findViewById(lists[i][1]).getVisibility());
			// Row 1 is drawn into row 0's view, which must hide the picture again rather than keep
			// row 0's image.
			assertEquals(View.GONE, list.getAdapter().getView(1, shown, list).findViewById(lists[i][1]).getVisibility());
		}
	}

	/**
	 * Both link forms open a SENDTO mail to the inquiry address, with the invite code and app
	 * version in the body, and finish the FAQ screen.
	 */
	@Test
	public void faqInquiryLinkOpensTheMailerWithTheDeviceText() {
		SgpApplication.getInstance(app).setInvitationCode("ABC123");
		for (String link : new String[] {"smap://mailto", "smap://" + app.getPackageName() + "/mailto"}) {
			Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			// Built directly rather than through start(), so the mail intent launched during setup
			// stays queued for next().
			FaqDetailActivity faq = Robolectric.buildActivity(FaqDetailActivity.class, view).setup().get();
			Intent mail = next();
			assertEquals(Intent.ACTION_SENDTO, mail.getAction());
			assertEquals("[inquiry@example.com]", Arrays.toString(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
			String text = mail.getStringExtra(Intent.EXTRA_TEXT);
			assertTrue(text, text.contains("Invite code: ABC123") && text.contains("App version: 1.0"));
			assertTrue(faq.isFinishing());
		}
		// With activity checking on, starting an intent that no activity resolves throws. With no
		// mail app present, the screen shows its fallback message.
		shadowOf(app).checkActivities(true);
		start(FaqDetailActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("smap://mailto")));
		assertEquals("No mail app was found.", dialogMessage());
	}

	/**
	 * With no downloaded copy the pages load from the app's assets; once files exist under
	 * files/policy, those are loaded instead.
	 */
	@Test
	public void policiesShowTheDownloadedCopyElseTheShippedOne() throws Exception {
		PoliciesActivity policies = start(PoliciesActivity.class, null);
		policies.findViewById(R.id.iv_privavyBtn).performClick();
		Intent privacy = next();
		policies.findViewById(R.id.iv_termOfUseBtn).performClick();
		Intent terms = next();
		assertEquals("file:///android_asset/html/html_policy.html", loaded(start(PrivacyPolicyActivity.class, privacy)));
		assertEquals("file:///android_asset/html/html_tou.html", loaded(start(TermOfUseActivity.class, terms)));
		File dir = new File(app.getFilesDir(), "policy");
		dir.mkdirs();
		// Empty files are enough; only their presence switches the screens to the downloaded copy.
		new File(dir, "html_policy.html").createNewFile();
		new File(dir, "html_tou.html").createNewFile();
		// The same intents are reused on newly built activities, which check the policy folder
		// again.
		assertEquals("file://" + dir + "/html_policy.html", loaded(start(PrivacyPolicyActivity.class, privacy)));
		assertEquals("file://" + dir + "/html_tou.html", loaded(start(TermOfUseActivity.class, terms)));
	}
}
