/*
 * Shows the privacy policy in a WebView, preferring an HTML file under files/policy and falling
 * back to a configured URL when that file is absent; onDestroy tears the WebView down before the
 * activity goes.
 */
package com.solrodex.smap;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.io.File;

/**
 * プライバシーポリシー画面
 * 
 */
public class PrivacyPolicyActivity extends BaseActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mConfig.getLayoutId("webview_layout"));
        setToolbarBack("page_title_privacy_policy", null);
        setNavigationbar();

        webView = (WebView) findViewById(getResourceIdTypeId("wv_mainView"));

        // Fixed path <filesDir>/policy/html_policy.html; when it exists, its absolute path is
        // inserted into the "html_file_path_policy_format" pattern to form the URL.
        File file = new File(getFilesDir().getAbsolutePath() + "/" + "policy/html_policy.html");
        mConfig.logDebug(TAG, "Path [ " + file.getAbsolutePath() + " ]");

        if (file.exists()) {
            mConfig.logDebug(TAG, "files/policy/にファイルが存在");
            webView.loadUrl(String.format(mConfig.getString("html_file_path_policy_format"), file.getAbsolutePath()));
        } else {
            mConfig.logDebug(TAG, "assetsにファイルが存在");
            // Fallback URL taken as it is from the config string; the log text names assets as its
            // source.
            webView.loadUrl(mConfig.getString("html_file_path_policy"));
        }

    };

    /**
     * WebViewを破棄する
     */
    @Override
    public void onDestroy() {

        RelativeLayout layout = (RelativeLayout) findViewById(getResourceIdTypeId("layout_webViweBase"));

        // Clients are detached and the view is removed from its parent before destroy(), since a
        // WebView should leave the view hierarchy before it is destroyed.
        if (webView != null) {
            webView.stopLoading();
            webView.clearCache(true);
            webView.destroyDrawingCache();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            // BaseLayoutからWebViewが開放されていなければ取り除く
            if (layout != null) {
                layout.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // super.onDestroy comes last, so BaseActivity's teardown runs after the WebView is gone.
        super.onDestroy();
    }

}
