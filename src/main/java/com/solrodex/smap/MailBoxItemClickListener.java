/*
 * Opens a mail's detail screen once its attachment has downloaded. A tap builds a
 * MailDetailActivity intent carrying the character and mail IDs and stores it as the activity's
 * intent. It then starts a download, unless one is already running.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solrodex.smap.api.ScenarioDownloadApi;
import com.solrodex.smap.model.MailItem;

class MailBoxItemClickListener implements AdapterView.OnItemClickListener {
    final MailBoxActivity activity;
    
    MailBoxItemClickListener(MailBoxActivity mailBoxActivity) {
        activity = mailBoxActivity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MailItem mail = activity.mails.get(position);
        Intent intent = new Intent(activity.getApplicationContext(), MailDetailActivity.class);
        
        intent.putExtra("characterId", mail.getCharacterId());
        intent.putExtra("mailId", mail.getMailId());
        // The intent is parked with setIntent so that MailAttachmentCallback can read it back, add
        // "filePath", and start it.
        activity.setIntent(intent);
        // While the static flag is set, no second download starts, but the stored intent is still
        // replaced, so the mail tapped last is the one that opens.
        if (!MailBoxActivity.isDownloading) {
            MailBoxActivity.isDownloading = true;
            ScenarioDownloadApi api = new ScenarioDownloadApi(activity.mActivity, new MailAttachmentCallback(this));
            api.download(mail.getFileName());
        }
    }
}
