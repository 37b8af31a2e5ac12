package com.solrodex.smap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;

import com.solrodex.sgp.SgpUtility;
import com.solrodex.sgp.StandIn;
import com.solrodex.smap.loader.ApiClient;
import com.solrodex.smap.loader.LoadDataManager;
import com.solrodex.smap.migration.PrefsManager;

import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A new player of the game-server stand-in, signed in, with the catalogue loaded as the app loads it. */
final class StoreFixture {

	private StoreFixture() {
	}

	static String newPlayer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ApiClient.init(app);
		PrefsManager.initInstance(app);
		// The sign-up answers 201, which the app's ApiClient does not take: it is asked directly.
		String authCode = StandIn.post("auth/create/", "marketType=1&warningDevice=0&termId=" + UUID.randomUUID())
				.getJSONObject("entry").getString("authCode");
		SgpUtility.saveOwner(app, authCode, null);
		// Just connected, as after the program's start: no reconnect on resume.
		PrefsManager.getInstance().setLastConnectTime(System.currentTimeMillis());
		reloadCatalogue(authCode);
		return authCode;
	}

	static void reloadCatalogue(String authCode) throws Exception {
		LoadDataManager.getInstance();
		LoadDataManager.applyMetaData(new JSONObject(ApiClient.getInstance().request(authCode, "r2/meta_data/get/")));
	}

	/** Waits for a dialog with this message. */
	static void awaitMessage(String message) throws Exception {
		String shown = null;
		for (long end = System.currentTimeMillis() + 10000; !message.equals(shown) && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			shown = d == null ? null : String.valueOf(shadowOf(d).getMessage());
			Thread.sleep(20);
		}
		assertEquals(message, shown);
	}

	/** Runs the main looper until the condition holds (background tasks finish on their own threads). */
	static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		assertTrue("timed out", false);
	}
}
