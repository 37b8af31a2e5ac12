/*
 * Lists the invitation bonus stills with their title and state, and opens an earned one enlarged.
 * onCreate fills two parallel lists from the shared common data: first the invitee entries, then
 * the inviter extras. BonusAdapter reads both lists by position, and the click handler reads them
 * the same way.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrodex.smap.loader.LoadDataManager;
import com.solrodex.smap.migration.ImageLoader;
import com.solrodex.smap.model.CommonData;
import com.solrodex.smap.model.CommonEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 写真ボーナス一覧 (友達招待の特典スチル)<br>
 * 招待した側 (inviter) と招待された側 (invitee) の特典
 */
public class PhotoBonusActivity extends BaseActivity {

	/** 特典と、その種類 (invitee / inviter) */
	final List<CommonEntry> entries = new ArrayList<CommonEntry>();
	/**
	 * Same index as entries: types.get(i) is the "still_type" sent for entries.get(i), so both
	 * lists must always be added to together.
	 */
	final List<String> types = new ArrayList<String>();

	/**
	 * Row views over entries; the row id is just the position.
	 */
	class BonusAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return entries.size();
		}

		@Override
		public Object getItem(int position) {
			return entries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row is reused, and every field below is set again so no value from its
			// previous entry is left behind.
			if (v == null) {
				v = LayoutInflater.from(PhotoBonusActivity.this).inflate(mConfig.getLayoutId("photo_bonus_listview_layout"), null);
			}
			CommonEntry entry = entries.get(position);
			ImageView photo = (ImageView) v.findViewById(mConfig.getResourceId("iv_photo", "id"));
			// Only an earned bonus is read from the content folder; a locked one never touches the
			// disk.
			Bitmap bitmap = entry.isAvailable()
					? ImageLoader.loadBitmap(entry.getFileName(), getFilesDir().getAbsolutePath() + "/content/") : null;
			if (bitmap != null) {
				photo.setImageBitmap(bitmap);
			} else {
				// With no bitmap, an earned entry whose file could not be loaded shows the tap
				// image, and a locked one shows the key image.
				photo.setImageDrawable(mConfig.getDrawable(entry.isAvailable() ? "x00_photo_tap" : "x00_photo_key"));
			}
			((TextView) v.findViewById(mConfig.getResourceId("tv_photoTitle", "id"))).setText(entry.getTitle());
			((TextView) v.findViewById(mConfig.getResourceId("tv_bonusState", "id"))).setText(
					mConfig.getString(entry.isAvailable() ? "text_photo_bonus_available" : "text_photo_bonus_locked"));
			return v;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mConfig.getLayoutId("photo_bonus_activity_layout"));
		setToolbarBack("page_title_photo_bonus", null);

		// Invitee entries come first, so with 3 entries and 2 extras, positions 0 to 2 are
		// "invitee" and 3 to 4 are "inviter".
		CommonData data = LoadDataManager.getInstance().getCommonData();
		for (CommonEntry entry : data.getEntries()) {
			entries.add(entry);
			types.add("invitee");
		}
		for (CommonEntry entry : data.getExtraEntries()) {
			entries.add(entry);
			types.add("inviter");
		}

		ListView list = (ListView) findViewById(mConfig.getResourceId("lv_bonusList", "id"));
		list.setAdapter(new BonusAdapter());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only a bonus the player has earned opens.
				if (entries.get(position).isAvailable()) {
					Intent intent = new Intent(PhotoBonusActivity.this, PhotoEnlargeActivity.class);
					// The type tells PhotoEnlargeActivity which bonus set the id belongs to.
					intent.putExtra("still_type", types.get(position));
					intent.putExtra("photo_still_id", entries.get(position).getId());
					startActivity(intent);
				}
			}
		});
	}
}
