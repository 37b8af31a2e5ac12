package com.solrodex.smap;

import android.content.Intent;

import com.solrodex.smap.api.ScenarioDownloadApi;

class MailAttachmentCallback implements ScenarioDownloadApi.DownloadCallback {
    final MailBoxItemClickListener activity;
    
    MailAttachmentCallback(MailBoxItemClickListener item) {
        activity = item;
    }
    
    @Override
    public void onDownloadResult(int which, String extractedPath, String responseText) {
        // The flag is cleared on every result. The detail screen opens only when an extracted path
        // exists, passed as "filePath".
        MailBoxActivity.loaded = false;
        if (extractedPath != null) {
            Intent intent = activity.activity.getIntent();
            intent.putExtra("filePath", extractedPath);
            activity.activity.startActivity(intent);
        }
    }
}
