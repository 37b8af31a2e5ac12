package com.solrodex.sgp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.solrodex.sgp.activity.SgpWebviewActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The auth request's answers: success, retry after a network failure, error codes. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PlayAuthenticatorTest {
	private SgpWebviewActivity host;
	private PlayAuthenticator auth;
	/**
	 * Holds "ok <code>" or "error <status>"; while it is empty, no answer has come yet.
	 */
	private final StringBuilder result = new StringBuilder();

	@Before
	public void setUp() {
		host = Robolectric.buildActivity(SgpWebviewActivity.class).setup().get();
		auth = new PlayAuthenticator(host);
	}

	private final PlayAuthenticator.AuthListener listener = new PlayAuthenticator.AuthListener() {
		public void onAuthSuccess(String termId, String authCode) {
			result.append("ok ").append(authCode);
		}

		public void onAuthError(int status) {
			result.append("error ").append(status);
		}
	};

	private String await() throws Exception {
		StandIn.waitFor(() -> result.length() > 0);
		return result.toString();
	}

	@Test
	public void networkFailureOffersARetryThatPostsAgain() throws Exception {
		auth.listener = listener;
		auth.url = host.getConfig().getAuthUrl() + "create/";
		auth.params = new ArrayList<NameValuePair>();
		auth.params.add(new BasicNameValuePair("termId", ""));
		// Nothing listens on loopback port 1, so this post fails. It is handed the authenticator's
		// own response handler, so the failure reaches its retry dialog.
		new SgpHttpClient(host).postRequest(auth.responseHandler, "http://127.0.0.1:1/auth/create/", auth.params);
		StandIn.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
		AlertDialog retry = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(host.getString(R.string.SGP_MSG_ERR_NETWORK), shadowOf(retry).getMessage().toString());
		assertEquals(host.getString(R.string.SGP_CAPTION_RERTY), retry.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String answer = await();
		assertEquals("ok " + host.getBean().getOwnerId(), answer);
	}

	@Test
	public void unknownPlayerGetsTheServersErrorCodeAndABadEntry424() throws Exception {
		auth.startPlay(listener, "", "no-such-code", null);
		assertEquals("error 401", await());

		// The buffer is cleared, and the listener is set directly for a hand-made reply. Status
		// 200 with an entry holding only termId must give 424.
		result.setLength(0);
		auth.listener = listener;
		auth.responseHandler.onJsonReceived(new JSONObject("{\"status\":200,\"entry\":{\"termId\":\"t\"}}"));
		assertEquals("error 424", result.toString());
	}
}
