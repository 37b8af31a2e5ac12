/*
 * Shows the terms of use in a WebView. onCreate prefers files/policy/html_tou.html in internal
 * storage, passing its absolute path into the configured format string, and falls back to a
 * configured asset URL when that file does not exist. onDestroy tears the WebView down before
 * calling the superclass.
 */
package com.solrodex.smap;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.io.File;

public class TermOfUseActivity extends BaseActivity {
    
    WebView webView;
    
    /*
     * (非 Javadoc)
     * @see com.solrodex.smap.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        //レイアウト読み込み
        setContentView(mConfig.getLayoutId("webview_layout"));
        
        //ナビゲーションバーの設定
        setToolbarBack("page_title_term_of_use", null);
        setNavigationbar();
        
        //WebView
        webView = (WebView) findViewById(getResourceIdTypeId("wv_mainView"));
        // The existence check runs on every creation, so a file placed in files/policy takes
        // effect the next time the screen opens.
        File file = new File(getFilesDir().getAbsolutePath() + "/policy/html_tou.html");
        
        mConfig.logDebug(TAG, "Path [ " + file.getAbsolutePath() + " ]");
        if (file.exists()) {
            mConfig.logDebug(TAG, "files/policy/にファイルが存在");
            // The configured format must take the absolute path as its only argument to form a
            // loadable URL.
            webView.loadUrl(String.format(mConfig.getString("html_file_path_policy_format"), file.getAbsolutePath()));
        } else {
            mConfig.logDebug(TAG, "assetsにファイルが存在");
            webView.loadUrl(mConfig.getString("html_file_path_term_of_use_guide"));
        }
        
    }
    
    /*
     * (非 Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        
        //WebViewに残っている画像などのリソースを解放
        RelativeLayout layoutWebViweBase = (RelativeLayout) findViewById(getResourceIdTypeId("layout_webViweBase"));
        // Loading is stopped and the callbacks are removed before the view is detached and
        // destroyed, since WebView.destroy is meant to follow removal from the view hierarchy. The
        // field is then nulled, which makes a second pass skip the block.
        if (webView != null) {
            //ロード中止/キャッシュクリア/画像開放/コールバック削除
            webView.stopLoading();
            webView.clearCache(true);
            webView.destroyDrawingCache();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            // 親ViewGroupから自らを排除
            if (layoutWebViweBase != null) {
                layoutWebViweBase.removeView(webView);
            }
            // 子ViewGroupを全て排除
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        
        super.onDestroy();
    }
}
