/*
 * Dialog callback that acts only on the positive button: it asks the API client to delete the
 * activity's mail and then finishes the detail screen. Other buttons leave the screen open.
 */
package com.solrodex.smap;

import android.app.AlertDialog;

import com.solrodex.sgp.SgpUtility;
import com.solrodex.smap.loader.ApiClient;

class MailDetailExitCallback implements SgpUtility.DialogCallback {
    final MailDetailActivity activity;
    
    MailDetailExitCallback(MailDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDialogResult(int which) {
        if (which == AlertDialog.BUTTON_POSITIVE) {
            ApiClient.getInstance().deleteMail(activity.mail);
            
            activity.finish();
        }
    }
}
