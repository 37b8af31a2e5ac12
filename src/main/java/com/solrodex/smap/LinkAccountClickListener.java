package com.solrodex.smap;

import android.view.View;

import com.solrodex.sgp.SgpUtility;

/**
 * "Link your accounts" (its section is hidden): linking to a sign-in service is not part of this
 * build, so the tap says so.
 */
class LinkAccountClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    LinkAccountClickListener(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    @Override
    public void onClick(View v) {
        SgpUtility.showAlert(activity.mActivity, activity.mConfig.getString("dialog_msg_account_not_available"));
    }
}
