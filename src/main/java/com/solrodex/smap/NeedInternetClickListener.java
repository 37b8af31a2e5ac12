/*
 * Click handler that shows a dialog on the MyPage activity with the configured
 * "dialog_msg_need_internet_access" text; the click does nothing else.
 */
package com.solrodex.smap;

import android.view.View;

import com.solrodex.sgp.SgpUtility;

class NeedInternetClickListener implements View.OnClickListener {
    final MyPageActivity activity;
    
    NeedInternetClickListener(MyPageActivity mypageActivity) {
        activity = mypageActivity;
    }
    
    @Override
    public void onClick(View v) {
        SgpUtility.showDialog(activity.mActivity, activity.mConfig.getString("dialog_msg_need_internet_access"));
    }
}
