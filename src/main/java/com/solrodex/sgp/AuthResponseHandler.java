/*
 * Interprets the JSON reply to PlayAuthenticator's request and reports the outcome to that
 * authenticator's listener. A status of 0 means there was no usable reply, and it opens a retry
 * dialog. Any status other than 200 or 201 goes to onAuthError. On success the entry's fields are
 * stored in the host's bean, and then onAuthSuccess is called. JSON errors report 424, and any
 * other exception reports 900.
 */
package com.solrodex.sgp;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

class AuthResponseHandler implements SgpHttpClient.JsonCallback {
    final PlayAuthenticator owner;

    AuthResponseHandler(PlayAuthenticator owner) {
        this.owner = owner;
    }

    @Override
    public void onJsonReceived(JSONObject response) {
        try {
            int status = 0;
            if (response != null) {
                // SgpHttpClient adds the HTTP code to the reply under status; a null response,
                // which is the client's sign of failure, keeps the value 0.
                status = (Integer) response.get("status");
            }

            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_CREATED) {

                if (status == 0) {
                    // ネットワークエラー

                    String caption[] = {owner.host.getApplicationContext().getString(R.string.SGP_CAPTION_RERTY), owner.host.getApplicationContext().getResources().getString(android.R.string.cancel)};
                    String message = owner.host.getString(R.string.SGP_MSG_ERR_NETWORK);
                    // The retry listener reaches the authenticator's stored request through this
                    // handler.
                    SgpUtility.showDialog(owner.host, new RetryDialogListener(this), message, null, caption);

                } else {
                    // サーバーエラー
                    if(owner.listener != null) {
                        owner.listener.onAuthError(status);
                    }
                }
            } else {

                // A missing entry, termId or authCode key throws JSONException, as the blank
                // checks below do, and gives code 424.
                JSONObject entry = (JSONObject) response.get("entry");

                String termId = (String) entry.get("termId");
                if (termId == null || termId.trim().length() == 0) {
                    throw new JSONException("termId is null");
                }

                String authCode = (String) entry.get("authCode");
                if (authCode == null || authCode.trim().length() == 0) {
                    throw new JSONException("authCode is null");
                }

                String googleId = entry.has("googleId") ? (String) entry.get("googleId") : null;
                String invitationCode = entry.has("invitationCode") ? (String) entry.get("invitationCode") : null;
                // An absent status means 0; a value that is not a numeric string throws and gives
                // 900.
                int isMember = entry.has("status") ? Integer.parseInt((String) entry.get("status")) : 0;

                // The bean is filled before the listener runs, so onAuthSuccess can already read
                // the stored values.
                owner.host.getBean().setTermId(termId);
                owner.host.getBean().setAuthInfo(authCode,googleId);
                owner.host.getBean().setInvitationCode(invitationCode);
                owner.host.getBean().setStatus(isMember);

                if(owner.listener != null) {
                    owner.listener.onAuthSuccess(termId, authCode);
                }
            }
        } catch (JSONException e) {
            owner.host.getConfig().logError("SgpAuthActivity", e.getMessage());
            if(owner.listener != null) {
                owner.listener.onAuthError(424);
            }
        } catch (Exception e) {
            owner.host.getConfig().logError("SgpAuthActivity", e.getMessage());
            if(owner.listener != null) {
                owner.listener.onAuthError(900);
            }
        }
    }
}
