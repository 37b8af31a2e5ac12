/*
 * Shows one news article in a WebView loaded from a local path built from the newsId extra, and
 * tears that WebView down when the activity is destroyed.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

/**
 * 「お知らせ」の詳細を表示するアクティビティ.
 */
public class NewsDetailActivity extends BaseActivity {
    /*--------------------------------------------------------------------------------------------*/
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 描画設定.
        setContentView(mConfig.getLayoutId("webview_layout"));
        //ツールバー部の設定
        setToolbarBack("page_title_news_detail", null);
        setNavigationbar();
        // WebView構築
        Intent intent = getIntent();
        String newsId = intent.getStringExtra("newsId");
        // ▲ idからURLを作成し、HTMLを表示
        webView = (WebView) findViewById(mConfig.getResourceId("wv_mainView", "id"));
        // The config format gets the content directory and newsId; a missing extra leaves newsId
        // null, which String.format writes as the text "null".
        webView.loadUrl(String.format(mConfig.getString("html_file_path_news_format"),
                getFilesDir() + "/content/", newsId));
    }

    /*--------------------------------------------------------------------------------------------*/
    @Override
    public void onDestroy() {
        // ▲ メモリのリークを防ぐ処理 その１（WebViewをdetachする）
        RelativeLayout baseLayout = (RelativeLayout) findViewById(
                getResourceIdTypeId("layout_webViweBase"));

        // ▲ WebView の破棄
        if (webView != null) {
            // Teardown stops loading, drops both clients, detaches the view from its parent and
            // destroys it, then nulls the field so a later call skips this block.
            webView.stopLoading();
            webView.clearCache(true);
            webView.destroyDrawingCache();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            if (baseLayout != null) {
                baseLayout.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /*--------------------------------------------------------------------------------------------*/
    /** WebView. */
    WebView webView;

}
