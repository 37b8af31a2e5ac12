/*
 * Shows a banner image downloaded in the background beside a fixed button, and sends taps on
 * either view to one of two listeners. setup stores the URL and listeners, and refresh starts at
 * most one download at a time. The task's result arrives on the main thread and fills the image.
 * release cancels a download in flight and frees the bitmap, and a later refresh can fetch it
 * again.
 */
package com.solrodex.smap.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Home banner: an image fetched from the banner URL, and a "see all apps" button beside it. Until
 * the image has arrived (offline, or the server failed) the background shows, and a tap asks for
 * an internet connection.
 */
public class BannerView extends LinearLayout implements View.OnClickListener {

	private final ImageView bannerImage;
	private final ImageView nextButton;
	private String url;
	private View.OnClickListener seeAllApps;
	private View.OnClickListener needInternet;
	/**
	 * Non-null only once a download has decoded an image. It decides which listener a tap reaches,
	 * and it stops setup from covering the image with the background.
	 */
	private Bitmap bitmap;
	/**
	 * The download in flight, or null. It is cleared when the download ends or on release, which
	 * is what lets refresh start a new one.
	 */
	private BannerTask task;

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		bannerImage = new ImageView(context);
		bannerImage.setAdjustViewBounds(true);
		bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(bannerImage, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		nextButton = new ImageView(context);
		nextButton.setAdjustViewBounds(true);
		addView(nextButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		bannerImage.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	public void setup(Drawable background, Drawable next, String url, View.OnClickListener seeAllApps,
			View.OnClickListener needInternet) {
		this.url = url;
		this.seeAllApps = seeAllApps;
		this.needInternet = needInternet;
		if (bitmap == null) {
			bannerImage.setImageDrawable(background);
		}
		nextButton.setImageDrawable(next);
	}

	/**
	 * Fetches the banner image unless it is already shown or on its way.
	 */
	public void refresh() {
		// A failed download leaves bitmap null and task cleared, so the next refresh tries again.
		// A null or empty URL never starts one.
		if (bitmap == null && task == null && url != null && url.length() != 0) {
			task = new BannerTask();
			task.execute(url);
		}
	}

	public void release() {
		if (task != null) {
			task.cancel(true);
			task = null;
		}
		// The view lets go of the bitmap before it is recycled, so a recycled bitmap is not left
		// on screen.
		bannerImage.setImageDrawable(null);
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public void onClick(View v) {
		View.OnClickListener l = bitmap != null ? seeAllApps : needInternet;
		if (l != null) {
			l.onClick(v);
		}
	}

	private class BannerTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... urls) {
			HttpURLConnection con = null;
			try {
				con = (HttpURLConnection) new URL(urls[0]).openConnection();
				con.setConnectTimeout(10000);
				con.setReadTimeout(10000);
				// Any status but 200, any exception, or a body BitmapFactory cannot decode gives
				// null, which onPostExecute treats as no image.
				if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = con.getInputStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				return null;
			} finally {
				if (con != null) {
					con.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the main thread, so it may touch the views. A cancelled task does not get
			// here, because AsyncTask calls onCancelled instead.
			task = null;
			if (result != null) {
				bitmap = result;
				bannerImage.setImageBitmap(result);
			}
		}
	}
}
