/*
 * Robolectric tests, run with a paused main looper, drive the opening movie, the title screen and
 * its first-play authorization, push registration and messages, the install link and the options
 * menu, and check where each screen hands off next. Each test builds its activities with
 * Robolectric.buildActivity, acts through views, dialogs, menu items or listeners the activities
 * expose, and reads the outcome from StandIn, the shadowed application, ShadowAlertDialog or
 * shared preferences. Because the looper is paused, tests whose result depends on posted work idle
 * the main looper after a click or broadcast before asserting.
 */
package com.solrodex.sgp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gcm.GCMRegistrar;
import com.solrodex.game.android.mk.GCMIntentService;
import com.solrodex.sgp.GcmRegistrationHelper;
import com.solrodex.sgp.R;
import com.solrodex.sgp.SgpApplication;
import com.solrodex.sgp.StandIn;
import com.solrodex.smap.MyPageActivity;
import com.solrodex.smap.OpeningMovieActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/** Opening movie, title and first play with auth, push message, install link, options menu. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SgpJobsTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Sends only an ACTION_DOWN at (1, 1) with no matching ACTION_UP, so handlers that react to
	 * the touch going down run, while a view's click handling, which Android fires on the release,
	 * does not.
	 */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	/**
	 * Casts whatever dialog was shown last, so callers see the dialog opened by their latest
	 * action; if none was shown the result is null and the following findViewById throws.
	 */
	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void openingMovieGoesOnOnceToTheTitleAndFromTheMenuJustFinishes() throws Exception {
		// Built without extras, the movie takes the first-run path that continues to the title.
		OpeningMovieActivity movie = Robolectric.buildActivity(OpeningMovieActivity.class).setup().get();
		VideoView video = (VideoView) movie.findViewById(R.id.SgpVideoView);
		assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.sgp_opening, shadowOf(video).getVideoPath());
		// Two taps before completion, then a single expected next activity and nothing more from
		// StandIn.startedSoon, check that the screen moves on once and only once.
		tap(video);
		tap(video);
		// Completion is played by calling the listener the activity registered on the VideoView,
		// with a null player.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals(SgpWebviewActivity.class.getName(), StandIn.nextActivity(app).getComponent().getClassName());
		assertNull(StandIn.startedSoon(app));
		assertTrue(movie.isFinishing());

		// A request_code of 1 in the intent, as when the movie is opened from the menu, makes
		// completion finish the screen without starting another.
		Intent fromMenu = new Intent(app, OpeningMovieActivity.class).putExtra("request_code", 1);
		movie = Robolectric.buildActivity(OpeningMovieActivity.class, fromMenu).setup().get();
		shadowOf((VideoView) movie.findViewById(R.id.SgpVideoView)).getOnCompletionListener().onCompletion(null);
		assertTrue(movie.isFinishing());
		assertNull(StandIn.startedSoon(app));
	}

	@Test
	public void titleFirstPlayAuthThenHandOffAndReturningPlayerAuthsAgain() throws Exception {
		SgpWebviewActivity title = Robolectric.buildActivity(SgpWebviewActivity.class).setup().get();
		// The tap hint on the title is animated with an infinite repeat count.
		assertEquals(Animation.INFINITE, title.findViewById(R.id.sgpTitleImageTap).getAnimation().getRepeatCount());
		tap(title.findViewById(R.id.sgpTitleBase));
		// The first-play button runs the authorization; once it has handed off, the stored owner
		// id and term id must both be non-empty.
		title.findViewById(R.id.sgpFirstBtnFFT).performClick();
		assertEquals(MyPageActivity.class.getName(), StandIn.nextActivity(app).getComponent().getClassName());
		SgpApplication bean = SgpApplication.getInstance(app);
		String code = bean.getOwnerId();
		assertFalse(code.isEmpty());
		assertFalse(bean.getTermId().isEmpty());

		// A second title screen with the stored player goes straight on to MyPageActivity and
		// leaves the owner id unchanged, so authorizing again does not replace the player.
		Robolectric.buildActivity(SgpWebviewActivity.class).setup();
		assertEquals(MyPageActivity.class.getName(), StandIn.nextActivity(app).getComponent().getClassName());
		assertEquals(code, bean.getOwnerId());
	}

	@Test
	public void authErrorCode555GoesOnAndOthersStay() throws Exception {
		SgpWebviewActivity title = Robolectric.buildActivity(SgpWebviewActivity.class).setup().get();
		// The listener is called directly: error 401 keeps the title and starts nothing, while 555
		// is let through to MyPageActivity.
		title.authListener.onAuthError(401);
		assertNull(StandIn.startedSoon(app));
		title.authListener.onAuthError(555);
		assertEquals(MyPageActivity.class.getName(), StandIn.nextActivity(app).getComponent().getClassName());
	}

	@Test
	public void pushRegistersAndAMessageIsStoredNotifiedAndShown() throws Exception {
		Robolectric.buildActivity(SgpSplashActivity.class).setup();
		// The splash only asks for the registration service; Robolectric records started services
		// without running them, so the test runs the recorded intent on a service it builds
		// itself.
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
		service.onStartCommand(registration, 0, 1);
		// Registration completes asynchronously, so the test waits, requiring StandIn.waitFor to
		// return true, until GCMRegistrar reports the device registered on the server.
		assertTrue(StandIn.waitFor(() -> GCMRegistrar.isRegisteredOnServer(app)));
		assertFalse(GCMRegistrar.getRegistrationId(app).isEmpty());

		SharedPreferences pref = app.getSharedPreferences("pref", Context.MODE_PRIVATE);
		// A RECEIVE intent with message, image_url and view_type plays an incoming push message;
		// its start id follows the registration's.
		service.onStartCommand(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Hello")
				.putExtra("image_url", "http://127.0.0.1:18080/images/c1_list.png").putExtra("view_type", "1"), 0, 2);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both the stored image under the base64 key and exactly one notification must exist
		// before the stored fields are read; view_type arrives as the string "1" and is kept as an
		// int.
		assertTrue(StandIn.waitFor(() -> pref.getString("base64", null) != null && shadowOf(nm).size() == 1));
		assertEquals("Hello", pref.getString("message", null));
		assertEquals(1, pref.getInt("view_type", 0));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The notification's content intent is replayed to build the page it opens, which shows
		// the message in a dialog whose text, when tapped, leads to the title and finishes the
		// page.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(SgpMypageActivity.class.getName(), open.getComponent().getClassName());

		SgpMypageActivity page = Robolectric.buildActivity(SgpMypageActivity.class, open).setup().get();
		TextView message = (TextView) dialog().findViewById(R.id.sgpPushViewMessage);
		assertEquals("Hello", message.getText().toString());
		tap(message);
		assertEquals(SgpWebviewActivity.class.getName(), StandIn.nextActivity(app).getComponent().getClassName());
		assertTrue(page.isFinishing());
	}

	@Test
	public void aDisplayMessageBroadcastShowsOnTheScreenThatRegistered() {
		SgpSplashActivity splash = Robolectric.buildActivity(SgpSplashActivity.class).setup().get();
		// Registering the helper on the splash screen lets it receive the package-scoped
		// DISPLAY_MESSAGE broadcast; idling the looper delivers it so the dialog shows its
		// message.
		new GcmRegistrationHelper(splash).register();
		app.sendBroadcast(new Intent(app.getPackageName() + ".DISPLAY_MESSAGE").putExtra("message", "Hi"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Hi", shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void titleWithoutADataFolderShowsTheStorageError() throws Exception {
		File files = app.getFilesDir();
		// Only direct children are deleted; a non-empty subfolder would make files.delete fail and
		// the assertion below stop the test.
		for (File f : files.listFiles()) f.delete();
		// Replacing the files directory with a plain file of the same name leaves no usable data
		// folder, which the title reports as the storage error.
		assertTrue(files.delete() && files.createNewFile());
		Robolectric.buildActivity(SgpWebviewActivity.class).setup();
		assertEquals(app.getString(R.string.SGP_MSG_ERR_EXTERNAL_STORAGE), shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void installLinkGoesToTheAdManagerAndFinishes() throws Exception {
		Robolectric.buildActivity(SgpWebviewActivity.class).setup();
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("solrodex://install?_xuniq=abc"));
		SgpInstallActivity install = Robolectric.buildActivity(SgpInstallActivity.class, link).setup().get();
		// The result of waitFor is not asserted here; the assertTrue on isFinishing that follows
		// does the check.
		StandIn.waitFor(install::isFinishing);
		assertTrue(install.isFinishing());
		assertEquals("_xuniq=abc", ShadowLog.getLogsForTag("FOX").get(0).msg);
	}

	@Test
	public void optionsMenuAboutExitAndInit() throws Exception {
		// Owner mail and invitation code are stored before the screen is built so that the About
		// dialog reads them.
		SgpApplication.getInstance(app).setOwner("menu-player", "player@example.com");
		SgpApplication.getInstance(app).setInvitationCode("INV123");
		SgpWebviewActivity screen = Robolectric.buildActivity(SgpWebviewActivity.class).setup().get();
		shadowOf(screen).clickMenuItem(R.id.sgpMenuItemAbout);
		AlertDialog about = dialog();
		assertEquals("Version 1.0  (build 1)", ((TextView) about.findViewById(R.id.sgpVersionBuild)).getText().toString());
		assertEquals("player@example.com", ((TextView) about.findViewById(R.id.sgpVersionLinked)).getText().toString());
		assertEquals("INV123", ((TextView) about.findViewById(R.id.sgpVersionInvite)).getText().toString());
		// Copying puts the invitation code on the clipboard and opens a new dialog, which dialog()
		// now returns in place of About.
		about.findViewById(R.id.sgpVersionCopyButton).performClick();
		assertEquals("INV123", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(app.getString(R.string.SGP_MSG_INFO_COPIED_CLIPBOARD), shadowOf(dialog()).getMessage().toString());

		shadowOf(screen).clickMenuItem(R.id.sgpMenuItemExit);
		assertEquals(app.getString(R.string.SGP_MSG_CONFIRM_EXIT), shadowOf(dialog()).getMessage().toString());
		// Declining the exit and idling the looper must leave the process alive.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		// The sgp.xml preferences file under the app's data folder must exist before the menu item
		// with id 1, which opens the init confirmation, deletes it and kills the process on
		// confirm.
		File stored = new File(app.getFilesDir().getParentFile(), "shared_prefs/sgp.xml");
		assertTrue(stored.exists());
		shadowOf(screen).clickMenuItem(1);
		assertEquals(app.getString(R.string.SGP_MSG_CONFIRM_INIT), shadowOf(dialog()).getMessage().toString());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(stored.exists());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
