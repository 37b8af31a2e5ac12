package com.solrodex.sgp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/** Test helpers: a form post to the game-server stand-in, and waiting while the main looper runs. */
public final class StandIn {
	private StandIn() {
	}

	public static JSONObject post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** A new player's auth code, issued by the stand-in. */
	public static String newAuthCode() throws Exception {
		return post("auth/create/", "marketType=1&termId=").getJSONObject("entry").getString("authCode");
	}

	/** Runs the main looper (its clock too) until done holds; false after 10 s. */
	public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		return true;
	}

	/** The activity started within 2 s of the main looper's clock, or null. */
	public static Intent startedSoon(Application app) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return shadowOf(app).getNextStartedActivity();
	}

	/** The next activity the app starts, waiting for it; null when none comes. */
	public static Intent nextActivity(Application app) throws InterruptedException {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}
}
