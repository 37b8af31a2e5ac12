package com.solrodex.smap;

import android.content.Intent;
import android.view.View;

import com.solrodex.smap.migration.ImageLoader;
import com.solrodex.smap.model.AlbumItem;

/**
 * アルバム写真の行選択: 購入済みなら拡大表示、未購入なら購入する
 */
class AlbumItemClickListener implements View.OnClickListener {
	final PhotoDetailActivity.AlbumAdapter adapter;
	final PhotoDetailActivity activity;

	AlbumItemClickListener(PhotoDetailActivity.AlbumAdapter adapter, PhotoDetailActivity activity) {
		this.adapter = adapter;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AlbumItem item = adapter.albumPhotos.get(Integer.parseInt(v.getTag().toString()));
		// Coming soon
		if (item.getStatus() == 1) {
			return;
		}
		// Owned as the list shows it: the thumbnail is in the still cache.
		if (ImageLoader.loadThumbnail(activity, item.getThumbnailName(),
				activity.getCacheDir().getAbsolutePath() + "/stillCache/Thumbnail/") == null) {
			activity.purchase(item.getProductId());
			return;
		}
		Intent intent = new Intent(activity, PhotoEnlargeActivity.class);
		intent.putExtra("still_type", "album");
		intent.putExtra("photo_character_id", activity.characterId);
		intent.putExtra("photo_product_id", item.getProductId());
		// The enlarge screen looks the item up by its option id.
		intent.putExtra("photo_still_id", item.getId());
		activity.startActivity(intent);
	}
}
