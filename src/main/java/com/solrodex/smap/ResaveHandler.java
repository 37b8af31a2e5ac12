package com.solrodex.smap;

import android.os.Handler;
import android.os.Message;

/**
 * Ends the app after the reboot alarm is set; RebootReceiver then starts it again.
 */
class ResaveHandler extends Handler {
    final ResaveDialogListener parent;

    ResaveHandler(ResaveDialogListener resaveDialogListener) {
        parent = resaveDialogListener;
    }

    @Override
    public void handleMessage(Message msg) {
        parent.activity.exitApp();
        super.handleMessage(msg);
    }
}
