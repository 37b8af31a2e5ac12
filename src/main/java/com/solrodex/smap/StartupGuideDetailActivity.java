/*
 * Shows one startup guide as a local HTML page in a WebView. onCreate reads the guideId extra from
 * the launching Intent and loads a URL built from mConfig's format string, the content directory
 * and that ID. onDestroy stops and tears the WebView down before the base class finishes.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

/**
 * スタートアップガイド詳細
 * 
 */
public class StartupGuideDetailActivity extends BaseActivity {

    /** Webview */
    WebView webView;

    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mConfig.getLayoutId("webview_layout"));

        setToolbarBack("page_title_guide", null);

        setNavigationbar();

        final Intent receivedIntent = getIntent();
        final String guideId = receivedIntent.getStringExtra("guideId");

        webView = (WebView) findViewById(mConfig.getResourceId("wv_mainView", "id"));

        // The format string receives two arguments in order: the files directory with /content/
        // appended, then guideId.
        webView.loadUrl(String.format(
                mConfig.getString("html_file_path_startup_guide_format"),
                getFilesDir()
                        + "/content/",
                guideId));
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        RelativeLayout layout = (RelativeLayout) findViewById(getResourceIdTypeId("layout_webViweBase"));

        // The null check, together with the final null assignment, makes a second pass skip the
        // teardown. The view is removed from its parent before destroy() is called.
        if (this.webView != null) {
            this.webView.stopLoading();
            this.webView.clearCache(true);
            this.webView.destroyDrawingCache();
            this.webView.setWebChromeClient(null);
            this.webView.setWebViewClient(null);
            if (layout != null) {
                layout.removeView(this.webView);
            }
            this.webView.removeAllViews();
            this.webView.destroy();
            this.webView = null;
        }
        super.onDestroy();
    }

}
