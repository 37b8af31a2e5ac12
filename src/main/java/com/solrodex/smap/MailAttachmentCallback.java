package com.solrodex.smap;

import android.content.Intent;

import com.solrodex.smap.api.ScenarioDownloadApi;

class MailAttachmentCallback implements ScenarioDownloadApi.DownloadCallback {
    final MailBoxItemClickListener listener;
    
    MailAttachmentCallback(MailBoxItemClickListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onDownloadResult(int which, String extractedPath, String responseText) {
        // The flag is cleared on every result. The detail screen opens only when an extracted path
        // exists, passed as "filePath".
        MailBoxActivity.isDownloading = false;
        if (extractedPath != null) {
            Intent intent = listener.activity.getIntent();
            intent.putExtra("filePath", extractedPath);
            listener.activity.startActivity(intent);
        }
    }
}
