package com.solrodex.smap;

import android.content.Intent;

import com.solrodex.smap.api.ScenarioDownloadApi;

class MailAttachmentCallback implements ScenarioDownloadApi.DownloadCallback {
    final MailBoxItemClickListener listener;
    
    MailAttachmentCallback(MailBoxItemClickListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onDownloadResult(int statusCode, String path, String scenarioId) {
        // The flag is cleared on every result. The detail screen opens only when a path
        // exists, passed as "filePath".
        MailBoxActivity.isDownloading = false;
        if (path != null) {
            Intent intent = listener.activity.getIntent();
            intent.putExtra("filePath", path);
            listener.activity.startActivity(intent);
        }
    }
}
