/*
 * Handles the server's answer to an album purchase registration. On failure it shows an error and
 * ends the progress. On success it fetches the album's files in the background, then rebuilds the
 * list so it shows as bought.
 */
package com.solrodex.smap;

import android.os.AsyncTask;
import android.view.View;

import com.solrodex.sgp.SgpUtility;
import com.solrodex.smap.api.PurchaseRegistApi;
import com.solrodex.smap.loader.ApiClient;
import com.solrodex.smap.loader.LoadDataManager;
import com.solrodex.smap.model.AlbumItem;

import java.io.File;

/**
 * 写真アルバム購入の登録結果<br>
 * 成功したらアルバムのスチルとサムネイルを取得し、一覧を購入済みで表示し直す
 */
public class PurchaseCallback implements PurchaseRegistApi.RegistListener {
	final PhotoDetailActivity activity;

	public PurchaseCallback(PhotoDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRegistFinished(boolean result, String productId) {
		activity.logDebug("onRegistFinished: result: " + result);
		// The progress is dismissed here on failure; on success it stays up until onPostExecute.
		if (!result) {
			activity.showPurchaseError();
			activity.dismissProgress();
			return;
		}
		SgpUtility.showMessage(activity.mActivity, activity.mConfig.getString("dialog_msg_purchase_complete"));
		// The product id doubles as the album section id for the lookup in doInBackground.
		new StillFetchTask().execute(productId);
	}

	/** The album's stills and thumbnails into the still cache, where the list looks for them. */
	class StillFetchTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... productIds) {
			String cache = activity.getCacheDir().getAbsolutePath() + "/stillCache/";
			// Every photo of the section is fetched, whether or not it is already cached.
			for (AlbumItem item : LoadDataManager.getInstance().findSectionById(productIds[0]).getPhotos()) {
				fetch(item.getFileName(), cache);
				// Thumbnails go to the Thumbnail subfolder of the same cache.
				fetch(item.getThumbnailName(), cache + "Thumbnail/");
			}
			return null;
		}

		private void fetch(String name, String dir) {
			ApiClient.download(activity.mConfig.getBaseUrl() + "images/" + name, new File(dir, name));
		}

		@Override
		protected void onPostExecute(Void v) {
			// The scroll position is saved as the first visible index plus the pixel offset of its
			// view, for example index 5 scrolled 40 px up gives top -40.
			int first = activity.photoListView.getFirstVisiblePosition();
			View top = activity.photoListView.getChildAt(0);
			activity.photoListView.setAdapter(activity.createAlbumAdapter());
			// An empty list has no child, so the offset falls back to 0.
			activity.photoListView.setSelectionFromTop(first, top == null ? 0 : top.getTop());
			// Dismissed only after the list is rebuilt, so the user cannot act on the unbought
			// list.
			activity.dismissProgress();
		}
	}
}
