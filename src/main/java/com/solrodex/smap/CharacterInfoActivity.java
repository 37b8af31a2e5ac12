/*
 * Lists the chapters from the LoadDataManager singleton with each chapter's list image, and passes
 * row taps to a CharacterItemClickListener. The inner CharacterListAdapter builds rows with the
 * inflater that onCreate stores before it attaches the adapter. onDestroy drops that inflater with
 * the list and adapter. Pictures come from "content/" under the app's files directory via
 * ImageLoader, and the view is hidden when a chapter has no list image or it can't be loaded.
 */
package com.solrodex.smap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrodex.sgp.SgpUtility;
import com.solrodex.smap.loader.LoadDataManager;
import com.solrodex.smap.migration.ImageLoader;
import com.solrodex.smap.model.Chapter;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CharacterInfoActivity extends BaseActivity {

	private ListView listView;
	private ArrayAdapter<Chapter> adapter;
	private LayoutInflater inflater;
	
	/**
	 * Holds the chapter list passed in and serves getCount, getItem and getView straight from it.
	 */
	private class CharacterListAdapter extends ArrayAdapter {
		private final List<Chapter> characters;
		private final Context context;
		private final String contentDir;

		public CharacterListAdapter(final Context context, final List<Chapter> characters) {
			super(context, 0, characters);
			this.characters = characters;
			this.context = context;
			// Built once per adapter, ending in a slash, and used as the folder for every row's
			// ImageLoader lookup.
			contentDir = context.getFilesDir().getAbsolutePath() + "/content/";
		}

		public Chapter getItemAt(final int position) {
			return characters.get(position);
		}

		@Override
		public int getCount() {			
			return characters.size();
		}

		@Override
		public Object getItem(final int position) {
			return getItemAt(position);
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			
			if(convertView == null) {
				// Only runs when the ListView has no row to recycle. A recycled row arrives with
				// the last chapter's state, which the branches below overwrite.
				convertView = inflater.inflate(mConfig.getLayoutId("character_info_listview_layout"), null);
			}
			
			final Chapter character = characters.get(position);
			final ImageView imageView = (ImageView)convertView.findViewById(mConfig.getResourceId("iv_character", "id"));
			

			// A null, empty or whitespace-only image name skips loading and hides the view.
			if(StringUtils.isNotBlank(character.getListImage())) {
				final Bitmap bitmap = ImageLoader.loadBitmap(character.getListImage(), this.contentDir);
				// If the bitmap fails to load, the image is hidden.
				if(bitmap != null) {
					imageView.setImageBitmap(null);
					imageView.setImageBitmap(bitmap);
					imageView.setVisibility(View.VISIBLE);
				} else {
					imageView.setVisibility(View.GONE);
				}
				// Sized against the full display width from the drawable the view holds now, even
				// when the load failed and the view was hidden.
				adjustImageView(imageView, imageView.getDrawable(), SgpUtility.getDisplayWidth(context));
			}
			else {
				imageView.setVisibility(View.GONE);
			}
			
			return convertView;
		}
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(mConfig.getLayoutId("character_info_activity_layout"));
		
		setToolbarBack("page_title_character_info", null);
		
		// Must be set before setAdapter, since the adapter inflates every new row through it.
		this.inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		listView = (ListView)findViewById(mConfig.getResourceId("lv_characterList", "id"));
		adapter = new CharacterListAdapter(this, LoadDataManager.getInstance().getChapters());
		
		listView.setAdapter(adapter);
		listView.setScrollingCacheEnabled(false);
		listView.setOnItemClickListener(createItemClickListener());
		
	}
	
	@Override
	protected void onDestroy() {
		// After these are cleared, no new rows can be inflated.
		listView = null;
		adapter = null;
		inflater = null;
		super.onDestroy();
	}

	private AdapterView.OnItemClickListener createItemClickListener() {
		return new CharacterItemClickListener(CharacterInfoActivity.this);
	}

}
