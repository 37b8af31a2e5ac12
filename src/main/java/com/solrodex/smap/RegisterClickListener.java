package com.solrodex.smap;

import android.view.View;
import android.widget.EditText;

import com.solrodex.sgp.SgpUtility;

/**
 * Registration button: the name must pass the format and NG-word checks before it is stored.
 */
class RegisterClickListener implements View.OnClickListener {
    final NameRegistrationActivity activity;

    RegisterClickListener(NameRegistrationActivity nameRegistrationActivity) {
        activity = nameRegistrationActivity;
    }

    @Override
    public void onClick(View v) {
        String error = checkName(activity,
                (EditText) activity.findViewById(activity.getResourceIdTypeId("et_firstName")),
                (EditText) activity.findViewById(activity.getResourceIdTypeId("et_lastName")));
        if (error != null) {
            SgpUtility.showAlert(activity.mActivity, error);
        } else {
            activity.registerName();
        }
    }

    /**
     * The message for a name that fails BaseActivity's checks (1 to 10 characters each; the first
     * name not a tag, the last name not a user id), or null when it passes.
     */
    static String checkName(BaseActivity activity, EditText firstName, EditText lastName) {
        String first = firstName.getText().toString();
        String last = lastName.getText().toString();
        if (!activity.checkNameFormat(first, last)) {
            return activity.mConfig.getString("dialog_msg_name_format_error");
        }
        if (!activity.checkFirstNameNgWord(first) || !activity.checkLastNameNGWord(last)) {
            return activity.mConfig.getString("dialog_msg_name_ng_word_error");
        }
        return null;
    }
}
