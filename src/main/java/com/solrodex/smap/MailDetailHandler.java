/*
 * Handler that builds the mail detail layout when a message with what equal to 1 arrives. It looks
 * up the text and base layouts, has the activity build the frame into them, and then makes both
 * visible. Other message codes get only the default handling.
 */
package com.solrodex.smap;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

class MailDetailHandler extends Handler {
    final MailDetailActivity activity;
    
    MailDetailHandler(MailDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        
        if (msg.what == 1) {
            LinearLayout layoutText = (LinearLayout) activity.findViewById(activity.getResourceIdTypeId("layout_text"));
            LinearLayout layoutBase = (LinearLayout) activity.findViewById(activity.getResourceIdTypeId("layout_base"));
            activity.buildFrame(layoutText, layoutBase);
            
            // レイアウトを表示
            layoutText.setVisibility(View.VISIBLE);
            layoutBase.setVisibility(View.VISIBLE);
        }
    }
}
