/*
 * Lists the chapters held by LoadDataManager, one image row each. onCreate builds a
 * CharacterListAdapter over the chapter list, attaches it and installs a
 * StoryCharacterItemClickListener. onDestroy clears the fields. Each row's image comes from the
 * app's content directory through ImageLoader. The row's ImageView is shown only when the chapter
 * names an image and the bitmap loads.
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

/**
 * ストーリーキャラクター情報画面<br>
 * 
 */
public class StoryCharacterInfoActivity extends BaseActivity {

    /** リストビュー */
    private ListView listView;

    /** リストアダプタ */
    private ArrayAdapter<Chapter> adapter;

    /** Viewのインフレータ */
    private LayoutInflater inflater;

    /**
     * リストビューアイテムのクリックリスナを生成する
     * 
     * @return リスナ
     */
    private AdapterView.OnItemClickListener createItemClickListener() {
        // A new listener is created on each call, and onCreate calls this once.
        return new StoryCharacterItemClickListener(this);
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
                .getLayoutId("story_character_info_activity_layout"));

        setToolbarBack("page_title_story_info", null);

        setNavigationbar();

        // The inflater is kept in a field because the adapter's getView uses it to inflate each
        // new row.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listView = (ListView) findViewById(mConfig
                .getResourceId("lv_storyCharacterList", "id"));

        adapter = new CharacterListAdapter(this, LoadDataManager
                .getInstance().getChapters());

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
     * ストーリーキャラクター一覧画面アダプタ <br>
     * 
     */
    private class CharacterListAdapter extends ArrayAdapter {

        /** 表示項目 */
        private final List<Chapter> items;
        /** 描画するビューのコンテキスト */
        private final Context context;
        /** 画像ファイルのあるディレクトリのパス */
        private final String contentPath;

        /**
         * コンストラクタ
         * 
         * @param context
         *            コンテキスト
         * @param items
         *            アダプタの内容
         */
        public CharacterListAdapter(final Context context,
                final List<Chapter> items) {
            // The resource ID 0 passed to ArrayAdapter is not used for rows, because getView is
            // overridden and inflates its own layout.
            super(context, 0, items);
            this.items = items;
            this.context = context;
            // contentPath is computed once: the absolute files directory plus /content/. It is the
            // directory passed to ImageLoader for every chapter image.
            this.contentPath = context.getFilesDir().getAbsolutePath()
                    + "/content/";
        }

        public Chapter getItemAt(int position) {
            return items.get(position);
        }

        /*
         * (非 Javadoc)
         * 
         * @see android.widget.ArrayAdapter#getCount()
         */
        @Override
        public int getCount() {
            // The count comes from the chapter list given to the constructor, so an empty list
            // gives 0 and no rows.
            return items.size();
        }

        /*
         * (非 Javadoc)
         * 
         * @see android.widget.ArrayAdapter#getItem(int)
         */
        @Override
        public Object getItem(final int position) {
            // Returns the Chapter at that position. A position outside the list throws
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
        public View getView(final int position,
                final View convertView, final ViewGroup parent) {
            View view = convertView;
            // A null convertView means no row is available for reuse, so a new one is inflated
            // without a parent. Otherwise the reused row is overwritten.
            if (view == null) {
                view = inflater.inflate(mConfig
                        .getLayoutId("story_character_info_listview_layout"), null);
            }
            final Chapter chara = items.get(position);
            ImageView imageview = (ImageView) view
                    .findViewById(mConfig.getResourceId("iv_storyChara", "id"));
            // Every branch sets the visibility, so a recycled row never keeps the previous
            // chapter's state. A blank or null image name hides the image without loading
            // anything.
            if (StringUtils.isNotBlank(chara.getImageName())) {
                Bitmap bitmap = ImageLoader.loadBitmap(chara
                        .getImageName(), this.contentPath);
                if (bitmap != null) {
                    imageview.setImageBitmap(null);
                    imageview.setImageBitmap(bitmap);
                    imageview.setVisibility(View.VISIBLE);
                } else {
                    imageview.setVisibility(View.GONE);
                }
                // Sizing uses the full display width through the three-argument overload. It runs
                // only for named images, including the case where loading failed and the view is
                // hidden.
                adjustImageView(imageview, imageview.getDrawable(), SgpUtility.getDisplayWidth(context));
            }else{
                imageview.setVisibility(View.GONE);
            }
            return view;
        }
    }

}
