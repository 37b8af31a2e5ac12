package com.solrodex.smap;

import android.view.View;

import com.solrodex.sgp.SgpUtility;

/**
 * "Use another account" (its section is hidden): switching through a sign-in service is not part
 * of this build, so the tap says so.
 */
class UseOtherAccountClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    UseOtherAccountClickListener(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    @Override
    public void onClick(View v) {
        SgpUtility.showAlert(activity.mActivity, activity.mConfig.getString("dialog_msg_account_not_available"));
    }
}
