/*
 * Lists the Costume entries from the LoadDataManager singleton as FAQ rows, each with an optional
 * image, and passes row taps to a FaqItemClickListener. The inner FaqListAdapter inflates rows
 * with the inflater that onCreate stores before attaching it. Images are read by name from
 * "content/" under the app's files directory through ImageLoader. onDestroy drops the list, the
 * adapter and the inflater.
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
import com.solrodex.smap.model.Costume;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class FaqListActivity extends BaseActivity {

	private ListView listView;
	private ArrayAdapter<Costume> adapter;
	private LayoutInflater inflater;
	
	/**
	 * Reads the Costume list passed in directly for counts, items and views.
	 */
	private class FaqListAdapter extends ArrayAdapter {
		private final List<Costume> faqs;
		private final Context context;
		private final String contentDir;

		public FaqListAdapter(final Context context, final List<Costume> faqs) {
			super(context, 0, faqs);
			this.faqs = faqs;
			this.context = context;
			// Computed once per adapter, with a trailing slash, as the folder handed to every
			// ImageLoader call.
			contentDir = context.getFilesDir().getAbsolutePath() + "/content/";
		}

		public Costume getItemAt(final int position) {
			return faqs.get(position);
		}

		@Override
		public int getCount() {			
			return faqs.size();
		}

		@Override
		public Object getItem(final int position) {
			return getItemAt(position);
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			
			if(convertView == null) {
				// Inflated only when there is no recycled row to reuse.
				convertView = inflater.inflate(mConfig.getLayoutId("faq_listview_layout"), null);
			}
			
			final Costume faq = faqs.get(position);
			final ImageView imageView = (ImageView)convertView.findViewById(mConfig.getResourceId("iv_faqImage", "id"));
			
			// Hidden until this entry's image loads, so a recycled row drops the one it showed.
			imageView.setVisibility(View.GONE);
			// A blank image name or a failed load leaves the view hidden, as set just above.
			if(StringUtils.isNotBlank(faq.getImageName())) {
				final Bitmap bitmap = ImageLoader.loadBitmap(faq.getImageName(), this.contentDir);
				if(bitmap != null) {
					imageView.setImageBitmap(null);
					imageView.setImageBitmap(bitmap);
					imageView.setVisibility(View.VISIBLE);
				}
			}
			
			// Runs for every row, including hidden ones. The width passed is the display width
			// less 10, so 1080 gives 1070, together with the array {5, 2, 5, 0}.
			adjustImageView(imageView, imageView.getDrawable(), SgpUtility.getDisplayWidth(context) - 10, new Integer[] {5, 2, 5, 0});

			return convertView;
		}
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(mConfig.getLayoutId("faq_list_activity_layout"));
		
		setToolbarBack("page_title_faq", null);
		setNavigationbar();
		
		// The adapter's getView depends on this, so it is set before setAdapter below.
		this.inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		listView = (ListView)findViewById(mConfig.getResourceId("lv_faqList", "id"));
		adapter = new FaqListAdapter(this, LoadDataManager.getInstance().getCostumes());
		
		listView.setAdapter(adapter);
		listView.setScrollingCacheEnabled(false);
		listView.setOnItemClickListener(createItemClickListener());
		
	}
	
	@Override
	protected void onDestroy() {
		// Once these are cleared, the adapter can no longer inflate rows.
		listView = null;
		adapter = null;
		inflater = null;
		super.onDestroy();
	}

	private AdapterView.OnItemClickListener createItemClickListener() {
		return new FaqItemClickListener(FaqListActivity.this);
	}

}
