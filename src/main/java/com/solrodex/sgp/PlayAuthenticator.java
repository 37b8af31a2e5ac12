/*
 * Builds and sends the authentication request that starts play, and forwards the result to an
 * AuthListener. When no auth code is known, startPlay sends a create request; otherwise it sends a
 * get request for the existing player, which is skipped when configuration allows the stored code
 * to be reused. The chosen url, params and listener, along with the response handler made with the
 * object, sit in package-visible fields. AuthResponseHandler and RetryDialogListener read those
 * fields to report results and to resend the same request after a network error.
 */
package com.solrodex.sgp;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PlayAuthenticator {
    SgpBaseActivity host = null;
    String url = null;
    ArrayList<NameValuePair> params = null;
    AuthListener listener = null;
    SgpHttpClient.JsonCallback responseHandler = new AuthResponseHandler(this);

    public interface AuthListener {
        void onAuthSuccess(String termId, String authCode);
        void onAuthError(int status);
    }

    public PlayAuthenticator(SgpBaseActivity host) {
        this.host = host;
    }

    private void requestPlay(AuthListener listener, String termId, String authCode
            , String googleId, String invitationCode, boolean isEducated, boolean isPlayed
    ) {
        try {
            this.listener = listener;
            SgpHttpClient client = new SgpHttpClient(host);
            
            // Each call builds a new list, and the retry path resends whatever this field holds at
            // that moment.
            params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("marketType", host.getConfig().getMarketType()));

            //新規プレイか否か
            boolean isNewPlay = ((authCode == null || authCode.length() == 0)) ? true : false;
            // isPlayed forces the get path even when there is no auth code; startPlay always
            // passes false.
            if(isPlayed) isNewPlay = false;

            if (isNewPlay) {
              host.getConfig().logDebug("SgpAuthActivity", "新規プレイ");

              url = host.getConfig().getAuthUrl() + "create/";
              params.add(new BasicNameValuePair("termId", termId));

              if (googleId != null && googleId.length() > 0) {
                  params.add(new BasicNameValuePair("googleId", googleId));
              }

              if (invitationCode != null && invitationCode.length() > 0) {
                  params.add(new BasicNameValuePair("invitationCode", invitationCode));
              }

            } else {
                host.getConfig().logDebug("SgpAuthActivity", "続きからプレイ");

                // With skip flag "1" and no auth needed, the stored code is reported to a set
                // listener at once, and no request is sent.
                if (host.getConfig().getAuthSkipFlag().compareTo("1") == 0 && SgpUtility.needsAuthRequest(host) == false) {

                  // 現在の認証コードを使う場合
                  if(listener != null) {
                      listener.onAuthSuccess(termId, authCode);
                  }
                  return;

                } else {

                  url = host.getConfig().getAuthUrl() + "get/";

                  params.add(new BasicNameValuePair("termId", termId));

                  // The player is identified by googleId only when there is no auth code, and
                  // otherwise by the code itself.
                  if ((authCode == null || authCode.length() == 0)) {
                      params.add(new BasicNameValuePair("googleId", googleId));
                  } else {
                      params.add(new BasicNameValuePair("authCode", authCode));
                  }
                }
            }

            // Every request that is actually sent carries both the market type and the device
            // warning value.
            params.add(new BasicNameValuePair("warningDevice", host.getConfig().getWarningDevice(host)));

            host.getConfig().logDebug("SgpAuthActivity", "startPlay[" + url + "]");

            client.postRequest(responseHandler, url, params);
        } catch (Exception e) {
            // Exceptions are only printed, so the listener gets no callback for them.
            e.printStackTrace();
        }
    }

    public void startPlay(AuthListener listener, String termId, String authCode, String googleId) {
        // The invitation code is null and both flags are false, so the path depends only on
        // whether authCode is empty and on the skip check.
        this.requestPlay(listener, termId, authCode, googleId, null, false, false);
    }
}
