/*
 * Opens an unlocked story photo enlarged. The tapped view's tag gives the index into the adapter's
 * photos, and the photo's data goes to PhotoEnlargeActivity as extras.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.view.View;

import com.solrodex.smap.model.ScenarioPhoto;

/**
 * ストーリー写真の行選択: 解放済みの写真を拡大表示する
 */
class PhotoItemClickListener implements View.OnClickListener {
	final PhotoDetailActivity.PhotoListAdapter adapter;
	final PhotoDetailActivity activity;

	PhotoItemClickListener(PhotoDetailActivity.PhotoListAdapter adapter, PhotoDetailActivity activity) {
		this.adapter = adapter;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Precondition: the tag holds the row index as decimal text, for example "2" for the third
		// photo.
		ScenarioPhoto photo = adapter.photos.get(Integer.parseInt(v.getTag().toString()));
		// A locked photo has no still to show.
		if (photo.isLocked()) {
			return;
		}
		Intent intent = new Intent(activity, PhotoEnlargeActivity.class);
		intent.putExtra("still_type", "story");
		// The character comes from the detail screen, not from the photo.
		intent.putExtra("photo_character_id", activity.characterId);
		// Id, message, title and file name all go along, so the enlarged screen has everything to
		// show this photo.
		intent.putExtra("photo_still_id", photo.getId());
		intent.putExtra("photo_message", photo.getMessage());
		intent.putExtra("photo_title", photo.getTitle());
		intent.putExtra("photo_file_name", photo.getFileName());
		activity.startActivity(intent);
	}
}
