/*
 * Drives the settings and invite screens under Robolectric with a paused main looper. It clicks
 * their views and checks the button drawables, the ScenarioManager state, the clipboard, the
 * started intents and the dialog messages that result. The helpers player and become switch the
 * signed-in identity by writing an auth code and invite code into SgpApplication and reloading the
 * catalogue for that code. Invite registration goes through ApiClient, so register polls with
 * StoreFixture.idleUntil until a dialog message exists before reading it.
 */
package com.solrodex.smap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.solrodex.sgp.R;
import com.solrodex.sgp.SgpApplication;
import com.solrodex.smap.loader.ApiClient;
import com.solrodex.smap.migration.PrefsManager;
import com.solrodex.smap.scenario.ScenarioManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings and friend invitation. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsInviteJobsTest {
	/**
	 * Source of system services and of the shadow that queues the activities started by clicks.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Creates a player before every test; the returned auth code is not kept, so tests that
		// need the codes call player instead.
		StoreFixture.newPlayer();
		// as the home screen does at the start; ScenarioManager finds the player through it
		PrefsManager.getInstance().reloadPrefs(app);
	}

	/** A new player as the sign-in keeps it: auth code and own invite code. */
	private String[] player() throws Exception {
		// The invite code is read from entry.invitationCode in the auth/get/ reply for this auth
		// code, and the pair is then made current through become, so screens opened afterwards
		// belong to this player.
		String authCode = StoreFixture.newPlayer();
		String[] p = {authCode, new JSONObject(ApiClient.getInstance().post("auth/get/", "marketType", "1",
				"authCode", authCode, "warningDevice", "0")).getJSONObject("entry").getString("invitationCode")};
		become(p);
		return p;
	}

	/**
	 * Takes the {auth code, invite code} pair built by player, stores both on the application,
	 * then reloads the catalogue under that auth code.
	 */
	private void become(String[] p) throws Exception {
		SgpApplication.getInstance(app).setAuthInfo(p[0], null);
		SgpApplication.getInstance(app).setInvitationCode(p[1]);
		StoreFixture.reloadCatalogue(p[0]);
	}

	/**
	 * Yields the resource id the ImageView's current drawable was made from, so on/off states are
	 * compared by drawable id rather than by pixels.
	 */
	private int image(SettingsActivity s, int id) {
		return shadowOf(((ImageView) s.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private String register(InviteActivity invite, String code) throws Exception {
		// The reset comes first so dialogMessage cannot return a message left from an earlier
		// dialog; the code is then typed, OK tapped, and the method waits until a new message
		// exists and returns it.
		ShadowAlertDialog.reset();
		((EditText) invite.findViewById(R.id.et_invitationCode)).setText(code);
		invite.findViewById(R.id.iv_okBtn).performClick();
		StoreFixture.idleUntil(() -> MenuJobsTest.dialogMessage() != null);
		return MenuJobsTest.dialogMessage();
	}

	@Test
	public void settingsKeepTextSpeedBgmAndName() {
		ScenarioManager.getInstance().setPlayerName("Mia", "Rose");
		SettingsActivity s = Robolectric.setupActivity(SettingsActivity.class);
		assertEquals("Mia", ((EditText) s.findViewById(R.id.et_firstName)).getText().toString());
		assertEquals(R.drawable.x04_05_btn_normal_on, image(s, R.id.iv_nomalBtn));
		assertEquals(View.GONE, s.findViewById(R.id.layout_linkYourAccounts).getVisibility());

		// Each row is {button clicked, button previously on, drawable expected on the clicked one,
		// drawable expected on the previous one}, and modes[i] is the play mode that click must
		// set. Row 0 starts from normal, which the assertion above shows is on, so fast turns on
		// and normal off; the third row brings the cycle back to normal.
		int[][] speeds = {{R.id.iv_fastBtn, R.id.iv_nomalBtn, R.drawable.x04_05_btn_fast_on, R.drawable.x04_05_btn_normal_off},
				{R.id.iv_fullBtn, R.id.iv_fastBtn, R.drawable.x04_05_btn_instant_on, R.drawable.x04_05_btn_fast_off},
				{R.id.iv_nomalBtn, R.id.iv_fullBtn, R.drawable.x04_05_btn_normal_on, R.drawable.x04_05_btn_instant_off}};
		ScenarioManager.PlayMode[] modes = {ScenarioManager.PlayMode.Fast, ScenarioManager.PlayMode.Batch, ScenarioManager.PlayMode.Normal};
		for (int i = 0; i < speeds.length; i++) {
			s.findViewById(speeds[i][0]).performClick();
			assertEquals(modes[i], ScenarioManager.getInstance().getPlayMode());
			assertEquals(speeds[i][2], image(s, speeds[i][0]));
			assertEquals(speeds[i][3], image(s, speeds[i][1]));
		}
		s.findViewById(R.id.iv_offBtn).performClick();
		assertEquals(ScenarioManager.SwitchState.Off, ScenarioManager.getInstance().getBgmMode());
		assertEquals(R.drawable.x04_05_btn_off_on, image(s, R.id.iv_offBtn));
		assertEquals(R.drawable.x04_05_btn_on_off, image(s, R.id.iv_onBtn));
		s.findViewById(R.id.iv_onBtn).performClick();
		assertEquals(ScenarioManager.SwitchState.On, ScenarioManager.getInstance().getBgmMode());
		assertEquals(R.drawable.x04_05_btn_on_on, image(s, R.id.iv_onBtn));

		((EditText) s.findViewById(R.id.et_firstName)).setText("Mila");
		s.findViewById(R.id.iv_changeBtn).performClick();
		// The stored name joins first and last name with a space: the edited first name Mila plus
		// the unchanged Rose gives "Mila Rose".
		assertEquals("Mila Rose", ScenarioManager.getInstance().getPlayerName());
		((EditText) s.findViewById(R.id.et_firstName)).setText("");
		// An empty first name is not applied, so the name stays "Mila Rose".
		s.findViewById(R.id.iv_changeBtn).performClick();
		assertEquals("Mila Rose", ScenarioManager.getInstance().getPlayerName());
	}

	@Test
	public void aScreenResumesWhileTheDeviceIsLocked() throws Exception {
		org.robolectric.android.controller.ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).create().start();
		final KeyguardManager km = (KeyguardManager) screen.get().getSystemService(Context.KEYGUARD_SERVICE);
		// Restricted input mode is set on the keyguard shadow, and a thread clears it after 1000
		// ms; the assertion after resume checks that the mode still reads as restricted once
		// resume has returned.
		shadowOf(km).setinRestrictedInputMode(true);
		// the player unlocks the device 1 s later
		new Thread(() -> {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			shadowOf(km).setinRestrictedInputMode(false);
		}).start();
		screen.resume();
		assertTrue(km.inKeyguardRestrictedInputMode());
	}

	@Test
	public void settingsHideBgmWithoutSound() throws Exception {
		// The sound_type setting is written before the screen is created, because the BGM row's
		// visibility is checked right after setup.
		MenuJobsTest.setting("sound_type", "0");
		SettingsActivity s = Robolectric.setupActivity(SettingsActivity.class);
		assertEquals(View.GONE, s.findViewById(R.id.layout_bgm).getVisibility());
	}

	@Test
	public void inviteCodeIsCopiedSharedAndCounted() throws Exception {
		String[] me = player();
		InviteActivity invite = Robolectric.setupActivity(InviteActivity.class);
		// The invite screen shows the new player's own code and an invite count of 0.
		assertEquals(me[1], ((EditText) invite.findViewById(R.id.et_inviteCode)).getText().toString());
		assertEquals("0", count(invite));
		invite.findViewById(R.id.iv_copyBtn).performClick();
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(me[1], clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Your invite code has been copied.", MenuJobsTest.dialogMessage());

		// Each share button starts an activity, and getNextStartedActivity removes intents from
		// the queue in order, so each assertion reads the intent from the click just before it.
		invite.findViewById(R.id.iv_twitterBtn).performClick();
		Intent tweet = shadowOf(app).getNextStartedActivity();
		assertTrue(tweet.getDataString(), tweet.getDataString().startsWith("https://twitter.com/intent/tweet?text=My+invite+code+is+" + me[1]));
		invite.findViewById(R.id.iv_mailBtn).performClick();
		assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains(me[1]));
		invite.findViewById(R.id.iv_facebookBtn).performClick();
		assertEquals("https://www.facebook.com/", shadowOf(app).getNextStartedActivity().getDataString());
		invite.findViewById(R.id.iv_bonusBtn).performClick();
		assertEquals(PhotoBonusActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// The existing player seed-friend owns FRIEND01; its count is read first so the later
		// check holds whatever the starting value.
		String[] buyer = {"seed-friend", "FRIEND01"};
		become(buyer);
		int count = Integer.parseInt(count(Robolectric.setupActivity(InviteActivity.class)));
		// A new player registers FRIEND01, and switching back to the owner must show the count one
		// higher, for example 3 becoming 4.
		player();
		assertEquals("The invite code was registered. A bonus photo has been unlocked!",
				register(Robolectric.setupActivity(InviteActivity.class), "FRIEND01"));
		// A successful registration also leaves reconnecting allowed in the preferences.
		assertTrue(PrefsManager.getInstance().isReconnectAllowed());
		become(buyer);
		assertEquals(String.valueOf(count + 1), count(Robolectric.setupActivity(InviteActivity.class)));
	}

	private String count(InviteActivity invite) {
		return ((EditText) invite.findViewById(R.id.et_inviteNum)).getText().toString();
	}

	@Test
	public void friendsCodeGetsEachStatusMessage() throws Exception {
		player();
		InviteActivity invite = Robolectric.setupActivity(InviteActivity.class);
		// Tapping OK with the field empty gives the invalid-code message at once, without going
		// through register's wait.
		ShadowAlertDialog.reset();
		invite.findViewById(R.id.iv_okBtn).performClick();
		assertEquals("Please enter a valid invite code.", MenuJobsTest.dialogMessage());
		assertEquals("Please enter a valid invite code.", register(invite, "NOSUCH"));
		// NOBUY01 belongs to an owner with no purchase, so it is refused with its own message.
		assertEquals("This invite code can't be used yet: its owner has not bought a story.", register(invite, "NOBUY01"));
		assertEquals("The invite code was registered. A bonus photo has been unlocked!", register(invite, "FRIEND01"));
		// The same player registering a second code gets the already-registered message.
		assertEquals("You have already registered an invite code.", register(invite, "FRIEND01"));
		// With the auth code set to nobody, the reply is shown as the screen config's
		// SGP_MSG_ERR_OTHER text.
		SgpApplication.getInstance(app).setAuthInfo("nobody", null);
		assertEquals(invite.mConfig.getString("SGP_MSG_ERR_OTHER"), register(invite, "FRIEND01"));

		// With no active network, the OK tap gives the connection message and the screen does not
		// finish.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ShadowAlertDialog.reset();
		invite.findViewById(R.id.iv_okBtn).performClick();
		assertEquals("Could not connect. Please check your network and try again.", MenuJobsTest.dialogMessage());
		assertFalse(invite.isFinishing());
	}
}
