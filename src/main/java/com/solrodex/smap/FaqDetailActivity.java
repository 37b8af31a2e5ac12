/*
 * Shows one FAQ page in a WebView from an HTML file under the app's "content/" folder, chosen by
 * the "faqId" extra. When it is started by an ACTION_VIEW intent whose URI host is "mailto", or
 * whose host is the package name with "test" and "dev" stripped and whose path is "/mailto", it
 * first opens a mail app with an inquiry message and calls finish. onDestroy detaches and destroys
 * the WebView.
 */
package com.solrodex.smap;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.solrodex.sgp.SgpUtility;

import java.util.Locale;

public class FaqDetailActivity extends BaseActivity {
	WebView webView;
	
	/**
	 * The body is the "inquiry_mail_text_format" string filled in order with invite code,
	 * "manufacturer model", OS release, app version name and locale country. It goes out as
	 * ACTION_SENDTO with a bare "mailto:" URI and the address in EXTRA_EMAIL, and an alert is
	 * shown when no app accepts it.
	 */
	private void sendInquiryMail() {

		String inviteCode = getInviteCode();
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;
		String osVersion = android.os.Build.VERSION.RELEASE;
		String releaseVersionName = String.valueOf(getConfig().getVersionName());
		String country = Locale.getDefault().getCountry();

		String device = manufacturer + " " + model;

		String messageBody = String.format(mConfig.getString("inquiry_mail_text_format"), inviteCode, device, osVersion, releaseVersionName, country);

		try {
			Intent email = new Intent(Intent.ACTION_SENDTO);
			email.setData(Uri.parse("mailto:"));
			email.putExtra(Intent.EXTRA_EMAIL, new String[] {mConfig.getString("inquiry_mail_address")});
			email.putExtra(Intent.EXTRA_TEXT, messageBody);
			startActivity(email);
		} catch (ActivityNotFoundException e) {
            SgpUtility.showAlert(mActivity, mConfig.getString("dialog_msg_invite_call_mailer_error"));
		}
		
	}

	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			final Uri uri = getIntent().getData();
			// Every occurrence is removed, so "com.solrodex.smapdevtest" becomes
			// "com.solrodex.smap".
			final String actPackageName = getPackageName().replace("test", "").replace("dev", "");

			// finish does not return from onCreate, so the layout and page load below still run
			// after the mail intent is sent.
			if (uri != null && uri.getHost().equals("mailto")) {
				sendInquiryMail();
				finish();
			} else if (uri != null && uri.getHost().equals(actPackageName) && "/mailto".equals(uri.getPath())) {
				sendInquiryMail();
				finish();
			}
		}

		setContentView(mConfig.getLayoutId("webview_layout"));
        setToolbarBack("page_title_faq", null);
		setNavigationbar();

        String faqId = getIntent().getStringExtra("faqId");

        webView = (WebView)findViewById(mConfig.getResourceId("wv_mainView", "id"));
        // The format receives the content folder path and the faqId, in that order.
        webView.loadUrl(String.format(mConfig.getString("html_file_path_faq_format"), getFilesDir() + "/content/", faqId));
    }
	
	@Override
	public void onDestroy() {
		// The base layout is looked up so the WebView can be removed from it before destroy. All
		// of the WebView steps are skipped when webView was never set.
		final RelativeLayout layout = (RelativeLayout)findViewById(getResourceIdTypeId("layout_webViweBase"));
		if(webView != null) {
			webView.stopLoading();
			webView.clearCache(true);
			webView.destroyDrawingCache();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			if(layout != null) {
				layout.removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
	


}
