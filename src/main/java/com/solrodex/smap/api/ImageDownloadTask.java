package com.solrodex.smap.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.solrodex.smap.loader.ApiClient;

import java.io.File;

/**
 * Downloads a detail image (URL, file name, width, height) into the content folder and shows it
 * in the image view while that view still waits for this URL (its tag); then hides the progress
 * view and runs onDone, if any.
 */
public class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
	final Activity activity;
	final ImageView imageView;
	final View progress;
	final Runnable onDone;
	private String url;

	public ImageDownloadTask(Activity activity, ImageView imageView, View progress, Runnable onDone) {
		this.activity = activity;
		this.imageView = imageView;
		this.progress = progress;
		this.onDone = onDone;
	}

	/** A width and height above 0 scale the image to that size. */
	@Override
	protected Bitmap doInBackground(String... params) {
		url = params[0];
		File file = new File(activity.getFilesDir() + "/content/", params[1]);
		if (!file.exists() && !ApiClient.download(url, file)) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		int width = Integer.parseInt(params[2]);
		int height = Integer.parseInt(params[3]);
		if (bitmap != null && width > 0 && height > 0) {
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (url.equals(imageView.getTag())) {
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
			imageView.setVisibility(View.VISIBLE);
		}
		progress.setVisibility(View.GONE);
		if (onDone != null) {
			onDone.run();
		}
	}
}
