/*
 * Answers the network-error retry dialog. The positive button resends the authenticator's stored
 * url and params through a new client with the same response handler; any other choice reports
 * error 0 as a cancel.
 */
package com.solrodex.sgp;

import android.content.DialogInterface;

class RetryDialogListener implements SgpUtility.DialogCallback {
    final AuthResponseHandler owner;

    RetryDialogListener(AuthResponseHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onDialogResult(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            new SgpHttpClient(owner.owner.host).postRequest(owner.owner.responseHandler, owner.owner.url, owner.owner.params);
        } // リトライで「いいえ」の場合、キャンセル扱い
        else if(owner.owner.listener != null) {
            owner.owner.listener.onAuthError(0);
        }
    }
}
