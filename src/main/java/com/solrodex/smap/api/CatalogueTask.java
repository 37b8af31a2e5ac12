package com.solrodex.smap.api;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.solrodex.smap.BaseActivity;
import com.solrodex.smap.loader.ApiClient;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * A stage of the load pipeline: downloads the files that its part of the catalogue names and that
 * are not on the device yet (GET images/&lt;name&gt; of the server URL), with a progress dialog
 * when asked, then tells its listener. A file that fails stays missing; the load goes on.
 */
public abstract class CatalogueTask extends AsyncTask<Object, Integer, Void> {
	/** Told on the UI thread when the stage is done. */
	public interface Listener {
		void onFinished();
	}

	final BaseActivity activity;
	boolean progress;
	Listener listener;
	private ProgressDialog dialog;
	private final List<File> files = new ArrayList<File>();

	CatalogueTask(BaseActivity activity, boolean progress, Listener listener) {
		this.activity = activity;
		this.progress = progress;
		this.listener = listener;
	}

	/** Adds the files that one element of the catalogue names. */
	abstract void collect(Object element);

	/** Same as execute, for the sync stages. */
	public void start(Listener listener, List<?> list, boolean progress) {
		this.listener = listener;
		this.progress = progress;
		execute(list.toArray());
	}

	void add(String dir, String name) {
		if (StringUtils.isNotBlank(name)) {
			files.add(new File(dir, name));
		}
	}

	void content(String name) {
		add(activity.getFilesDir() + "/content/", name);
	}

	/** A still and its thumbnail, in the still cache. */
	void still(String name, String thumbnail) {
		add(activity.getCacheDir() + "/stillCache/", name);
		add(activity.getCacheDir() + "/stillCache/Thumbnail/", thumbnail);
	}

	/** The content page that the format setting names for this id. */
	void page(String formatKey, String id) {
		String format = activity.getConfig().getString(formatKey);
		if (format != null && id != null) {
			content(String.format(format, "", id).replace("file://", ""));
		}
	}

	@Override
	protected void onPreExecute() {
		if (progress) {
			dialog = new ProgressDialog(activity);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMessage(activity.getConfig().getString("download_message"));
			dialog.setCancelable(false);
			dialog.setMax(100);
			dialog.show();
		}
	}

	@Override
	protected Void doInBackground(Object... elements) {
		for (Object element : elements) {
			collect(element);
		}
		String url = activity.getConfig().getServerUrl() + "images/";
		for (int i = 0; i < files.size(); i++) {
			File file = files.get(i);
			try {
				if (!file.exists()) {
					ApiClient.download(url + URLEncoder.encode(file.getName(), "UTF-8"), file);
				}
			} catch (java.io.UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
			publishProgress((i + 1) * 100 / files.size());
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (dialog != null) {
			dialog.setProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		if (dialog != null) {
			dialog.dismiss();
		}
		listener.onFinished();
	}
}
