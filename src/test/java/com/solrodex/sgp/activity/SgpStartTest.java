/*
 * Robolectric tests of which screen the splash opens next, depending on whether the app starts for
 * the first time, whether a player is stored and whether a network is available. splashGoesTo
 * builds a splash activity and reads the next started activity from StandIn; the tests then check
 * the isFirstStarting and isCommonPrologue strings the splash leaves in the default shared
 * preferences. With a network the prologue flag follows the server's user data, overwriting the
 * stored value; without one the stored flag decides between the title and the opening movie.
 */
package com.solrodex.sgp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.solrodex.sgp.SgpApplication;
import com.solrodex.sgp.StandIn;
import com.solrodex.smap.MyPageActivity;
import com.solrodex.smap.OpeningMovieActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The start, from the splash to the screen after it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SgpStartTest {
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	private String splashGoesTo() throws Exception {
		Robolectric.buildActivity(SgpSplashActivity.class).setup();
		return StandIn.nextActivity(app).getComponent().getClassName();
	}

	@Test
	public void firstStartGoesToTheOpeningMovieOfTheSettings() throws Exception {
		// The configured opening movie is OpeningMovieActivity, and on first start the splash sets
		// isFirstStarting to "true" and resets isCommonPrologue to "false".
		String movie = SgpApplication.getInstance(app).getConfig().getOpeningMovie();
		assertEquals(OpeningMovieActivity.class.getName(), movie);
		assertEquals(movie, splashGoesTo());
		assertEquals("true", prefs.getString("isFirstStarting", null));
		assertEquals("false", prefs.getString("isCommonPrologue", null));
	}

	@Test
	public void returningStartOnlineAsksTheServerWhetherThePrologueIsRead() throws Exception {
		String code = StandIn.newAuthCode();
		SgpApplication.getInstance(app).setOwner(code, null);
		// The stored "true" is overwritten by the server's answer: before the sync the splash
		// opens MyPageActivity and sets "false"; after user_data sync is posted for this code it
		// opens the title and sets "true".
		prefs.edit().putString("isCommonPrologue", "true").commit();
		assertEquals(MyPageActivity.class.getName(), splashGoesTo());
		assertEquals("false", prefs.getString("isCommonPrologue", null));

		StandIn.post("r2/user_data/sync/", "identifier=solrodex&authCode=" + code);
		assertEquals(SgpWebviewActivity.class.getName(), splashGoesTo());
		assertEquals("true", prefs.getString("isCommonPrologue", null));
	}

	@Test
	public void aPrologueAnswerWithItsStatusAsTextStillGoesOn() throws Exception {
		SgpSplashActivity splash = Robolectric.buildActivity(SgpSplashActivity.class).setup().get();
		// The callback is fed an answer whose status and result are both strings, "200" and
		// "true", and must still start the title.
		new SplashPrologueCallback(splash.new NextScreenRunnable())
				.onJsonReceived(new JSONObject("{\"status\":\"200\",\"result\":\"true\"}"));
		assertEquals(SgpWebviewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void returningStartOfflineFollowsTheStoredPrologueFlag() throws Exception {
		SgpApplication.getInstance(app).setOwner("offline-player", null);
		// A null active network makes the splash treat the device as offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		prefs.edit().putString("isCommonPrologue", "true").commit();
		assertEquals(SgpWebviewActivity.class.getName(), splashGoesTo());
		prefs.edit().putString("isCommonPrologue", "false").commit();
		assertEquals(OpeningMovieActivity.class.getName(), splashGoesTo());
	}
}
