/*
 * Reads the first and last name fields of the settings screen and checks them with
 * RegisterClickListener.checkName. It either shows the returned error or saves the pair to
 * ScenarioManager and confirms with an alert.
 */
package com.solrodex.smap;

import android.view.View;
import android.widget.EditText;

import com.solrodex.sgp.SgpUtility;
import com.solrodex.smap.scenario.ScenarioManager;

/**
 * Settings' name change: stores the edited name after the same checks as registration.
 */
class ChangeAccountClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    ChangeAccountClickListener(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    @Override
    public void onClick(View v) {
        EditText first = (EditText) activity.findViewById(activity.getResourceIdTypeId("et_firstName"));
        EditText last = (EditText) activity.findViewById(activity.getResourceIdTypeId("et_lastName"));
        // A non-null result is the message to show; null means both names passed the checks.
        String error = RegisterClickListener.checkName(activity, first, last);
        if (error != null) {
            SgpUtility.showAlert(activity.mActivity, error);
        } else {
            // Both names are saved in one call, before the completion alert appears.
            ScenarioManager.getInstance().setPlayerName(first.getText().toString(), last.getText().toString());
            SgpUtility.showAlert(activity.mActivity, activity.mConfig.getString("dialog_msg_name_change_complete"));
        }
    }
}
