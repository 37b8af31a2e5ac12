/*
 * Lists the startup guides held by LoadDataManager. onCreate wraps the guide list in a
 * GuideListAdapter, attaches it to the ListView and installs a StartupGuideItemClickListener for
 * taps. The adapter builds each row from a reused or newly inflated layout. It loads the guide's
 * image from the app's content directory through ImageLoader and shows the image only if a bitmap
 * came back. onDestroy clears the view, adapter and inflater fields.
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
import com.solrodex.smap.model.GuideItem;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * スタートアップガイド一覧画面 <br>
 * 
 */
public class StartupGuideListActivity extends BaseActivity {

    /** リストビュー */
    private ListView listView;

    /** リストアダプタ */
    private android.widget.ArrayAdapter<GuideItem> adapter;

    /** レイアウトインフレクタ */
    private LayoutInflater inflater;

    /**
     * リストのアイテムクリックのリスナ<br>
     * 
     * @return リスナ
     */
    private AdapterView.OnItemClickListener createItemClickListener() {
        // A new listener is created on each call, and onCreate calls this once.
        return new StartupGuideItemClickListener(this);
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mConfig
                .getLayoutId("startup_guide_activity_layout"));

        setToolbarBack("page_title_guide", null);

        setNavigationbar();

        // The inflater is kept in a field because the inner adapter's getView uses it for every
        // new row.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listView = (ListView) findViewById(mConfig
                .getResourceId("lv_startupGuideListView", "id"));
        adapter = new GuideListAdapter(this, LoadDataManager.getInstance()
                .getStartupGuides());
        listView.setAdapter(adapter);

        listView.setScrollingCacheEnabled(false);
        listView.setOnItemClickListener(createItemClickListener());
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // Drops the references before the base class finishes. getView reads the inflater from
        // this same field.
        listView = null;
        adapter = null;
        inflater = null;
        super.onDestroy();
    }

    /**
     * スタートアップガイドのリストアダプター
     */
    private class GuideListAdapter extends ArrayAdapter {

        /** 表示項目 */
        private final List<GuideItem> items;
        /** 描画するビューのコンテキスト */
        private final Context context;
        /** 画像ファイルのあるディレクトリのパス */
        private final String contentPath;

        /**
         * コンストラクタ
         * 
         * @param context
         *            Context
         * @param items
         *            GuideItemのリスト
         */
        public GuideListAdapter(final Context context,
                final List<GuideItem> items) {
            // The resource ID 0 passed to ArrayAdapter is not used for rows, because getView is
            // overridden and inflates its own layout.
            super(context, 0, items);
            this.items = items;
            this.context = context;
            // contentPath is computed once: the absolute files directory plus /content/. It is the
            // directory passed to ImageLoader for every guide image.
            this.contentPath = context.getFilesDir().getAbsolutePath()
                    + "/content/";
        }

        public GuideItem getItemAt(int position) {
            return this.items.get(position);
        }

        /*
         * (非 Javadoc)
         * 
         * @see android.widget.ArrayAdapter#getCount()
         */
        @Override
        public int getCount() {
            // The count comes from the list given to the constructor, so an empty guide list gives
            // 0 and no rows.
            return items.size();
        }

        /*
         * (非 Javadoc)
         * 
         * @see android.widget.ArrayAdapter#getItem(int)
         */
        @Override
        public Object getItem(final int position) {
            // Returns the GuideItem at that position. A position outside the list throws
            // IndexOutOfBoundsException from List.get.
            return getItemAt(position);
        }

        /*
         * (非 Javadoc)
         * 
         * @see android.widget.ArrayAdapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        @Override
        public View getView(final int position, final View convertView,
                final ViewGroup parent) {
            View view = convertView;

            // A null convertView means no row is available for reuse, so a new one is inflated
            // without a parent. Otherwise the reused row's views are overwritten below.
            if (view == null) {
                view = inflater.inflate(mConfig
                        .getLayoutId("startup_guide_listview_layout"), null);
            }

            GuideItem guide = items.get(position);
            ImageView imageview = (ImageView) view
                    .findViewById(mConfig
                            .getResourceId("iv_startupGuideImage", "id"));
            // Hidden until this guide's image loads, so a recycled row drops the one it showed.
            imageview.setVisibility(View.GONE);
            // A blank or null image name skips loading, which leaves the image hidden.
            if (StringUtils.isNotBlank(guide.getImageName())) {
                Bitmap bitmap = ImageLoader.loadBitmap(guide.getImageName(),
                        this.contentPath);
                if (bitmap != null) {
                    // Clears the view's previous bitmap before setting the new one.
                    imageview.setImageBitmap(null);
                    imageview.setImageBitmap(bitmap);
                    imageview.setVisibility(View.VISIBLE);
                }
            }
            // Runs for every row, hidden or not. It sizes to the display width minus 10, so 1080
            // px gives 1070 px, with {5, 2, 5, 0}.
            adjustImageView(imageview, imageview.getDrawable(), (SgpUtility.getDisplayWidth(context) - 10), new Integer[]{5, 2, 5, 0});
            return view;
        }

    }
}
