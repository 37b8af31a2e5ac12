/*
 * Lists the chapters held by the LoadDataManager singleton, one image row per chapter, and passes
 * taps to a BuyStoryItemClickListener. onCreate fetches the LayoutInflater that the inner
 * StoryListAdapter uses to build rows, and only then attaches the adapter. onDestroy clears the
 * inflater, the adapter and the list. Each row loads its picture by file name from "content/"
 * under the app's files directory through ImageLoader.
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

public class BuyStoryInfoActivity extends BaseActivity {

	static final String simpleName = BuyStoryInfoActivity.class.getSimpleName();
	private ListView listView;
	private ArrayAdapter<Chapter> storyAdapter;
	private LayoutInflater inflater;
	
	/**
	 * Keeps its own reference to the chapter list it is given, and getCount, getItem and getView
	 * all read that list directly.
	 */
	private class StoryListAdapter extends ArrayAdapter {
		private final List<Chapter> characters;
		private final Context context;
		private final String contentDir;

		public StoryListAdapter(final Context context, final List<Chapter> characters) {
			super(context, 0, characters);
			this.characters = characters;
			this.context = context;
			// Computed once per adapter with a trailing slash, for example files dir "/x/files"
			// gives "/x/files/content/", and passed as the base folder to every ImageLoader call.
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
			
			// A recycled row still carries the previous chapter's bitmap and visibility until the
			// branches below set them again for this chapter.
			if(convertView == null) {
				convertView = inflater.inflate(mConfig.getLayoutId("buy_story_listview_layout"), null);
			}
			
			final Chapter character = characters.get(position);
			final ImageView imageView = (ImageView)convertView.findViewById(mConfig.getResourceId("iv_character", "id"));
			
			if(StringUtils.isNotBlank(character.getBuyStoryImage())) {
				final Bitmap bitmap = ImageLoader.loadBitmap(character.getBuyStoryImage(), this.contentDir);
				// If the bitmap fails to load, the image is hidden.
				if(bitmap != null) {
					imageView.setImageBitmap(null);
					imageView.setImageBitmap(bitmap);
					imageView.setVisibility(View.VISIBLE);
				} else {
					imageView.setVisibility(View.GONE);
				}
				// Runs whether or not the load worked, sizing the view from whatever drawable it
				// now holds against the full display width.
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

		setContentView(mConfig.getLayoutId("buy_story_activity_layout"));
		
		setToolbar("page_title_buy_story", null);
		setNavigationbar();
		
		// getView inflates rows through this field, so it has to be set before setAdapter below.
		this.inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		listView = (ListView)findViewById(mConfig.getResourceId("lv_characterList", "id"));
		storyAdapter = new StoryListAdapter(this, LoadDataManager.getInstance().getChapters());

		listView.setAdapter(storyAdapter);
		listView.setScrollingCacheEnabled(false);
		listView.setOnItemClickListener(createItemClickListener());
		
	}

	@Override
	protected void onDestroy() {
		// Once these are cleared, getView can no longer inflate rows.
		listView = null;
		storyAdapter = null;
		inflater = null;
		super.onDestroy();
	}
	
	private AdapterView.OnItemClickListener createItemClickListener() {
		return new BuyStoryItemClickListener(BuyStoryInfoActivity.this);
	}

}
