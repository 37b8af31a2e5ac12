/*
 * Handler that, for any message, resets the illegal-transition preference to false, exits the app
 * through MyPageActivity, and then runs the default message handling.
 */
package com.solrodex.smap;

import android.os.Handler;
import android.os.Message;

import com.solrodex.smap.migration.PrefsManager;

class ExitHandler extends Handler {
    final MyPageActivity activity;
    
    ExitHandler(MyPageActivity mypageActivity) {
        activity = mypageActivity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        PrefsManager.getInstance().setIllegalTransition(false);
        activity.exitApp();
        super.handleMessage(msg);
    }
}
