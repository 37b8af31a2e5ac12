/*
 * Lists one character's episodes. onCreate reads "characterId" from the launching intent, asks
 * LoadDataManager for that character's episodes, and binds them to the list view through the inner
 * StoryAdapter; row taps go to StoryInfoItemClickListener. Each row shows its story image, loaded
 * from the app's files/content folder, or hides the image view when there is no image name or
 * loading returns null. onDestroy nulls the view, adapter and inflater references before the
 * superclass runs.
 */
package com.solrodex.smap;

import android.content.Context;
import android.content.Intent;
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
import com.solrodex.smap.model.StoryItem;
import com.solrodex.smap.loader.LoadDataManager;
import com.solrodex.smap.migration.ImageLoader;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class StoryInfoActivity extends BaseActivity {
    
    private ListView listView;
    
    private ArrayAdapter<StoryItem> adapter;
    
    private LayoutInflater inflater;
    
    /**
     * キャラクターID
     */
    String characterId;
    
    /*
     * (非 Javadoc)
     * @see com.solrodex.smap.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        //レイアウト設定
        setContentView(mConfig.getLayoutId("story_info_activity_layout"));
        
        //ナビゲーションバーの設定
        setToolbarBack("page_title_story_info", null);
        setNavigationbar();
        
        //遷移先からキャラクターIDを取得
        Intent intent = getIntent();
        // The value is null when the extra is absent, and it is passed unchanged to getEpisodes.
        characterId = intent.getStringExtra("characterId");
        
        // The inflater must be assigned before setAdapter, because StoryAdapter.getView uses this
        // outer field to inflate new rows.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listView = (ListView) findViewById(mConfig.getResourceId("lv_storyList", "id"));
        adapter = new StoryAdapter(this, LoadDataManager.getInstance().getEpisodes(characterId));
        listView.setAdapter(adapter);
        listView.setScrollingCacheEnabled(false);
        listView.setOnItemClickListener(createItemClickListener());
    }
    
    /*
     * (非 Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        
        //GC対象とし、インスタンスを明示的にnullにする
        listView = null;
        adapter = null;
        inflater = null;
        
        //アクティビティの終了
        super.onDestroy();
    }
    
    private AdapterView.OnItemClickListener createItemClickListener() {
        return new StoryInfoItemClickListener(this);
    }
    
    /**
     * Counts, items and rows all come from the list given to the constructor, so that list must be
     * non-null; getCount calls size on it.
     */
    private class StoryAdapter extends ArrayAdapter {
        
        private final List<StoryItem> stories;
        
        private final Context context;
        
        private final String contentPath;
        
        /**
         * コンストラクタ.
         * 
         * @param context context
         * @param stories 表示するストーリー一覧
         */
        public StoryAdapter(Context context, List<StoryItem> stories) {
            // Resource ID 0 is passed because getView is overridden and inflates its own row
            // layout, so the base class never needs a layout resource.
            super(context, 0, stories);
            this.stories = stories;
            this.context = context;
            // The path is built once here and passed to ImageLoader.loadBitmap with each image
            // name, so images resolve under files/content/ in internal storage.
            contentPath = context.getFilesDir().getAbsolutePath() + "/content/";
        }
        
        /**
         * 引数で指定された番号のストーリーを返却.
         */
        public StoryItem getStory(int i) {
            return stories.get(i);
        }
        
        /**
         * 表示対象のストーリー数を返却.
         */
        @Override
        public int getCount() {
            return stories.size();
        }
        
        /**
         * 選択されたストーリーを返却.
         */
        @Override
        public Object getItem(int i) {
            return getStory(i);
        }
        
        /**
         * 指定位置のストーリーをビューとして返却.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled rows are reused, and the image view's visibility is set on every path
            // below, so a row never keeps an earlier position's visibility.
            if (view == null) {
                view = inflater.inflate(mConfig.getLayoutId("story_info_listview_layout"), null);
            }
            
            StoryItem item = stories.get(position);
            
            // ストーリー画像をセット
            ImageView storyImage = (ImageView) view.findViewById(mConfig.getResourceId("iv_story", "id"));
            
            // ストーリー画像の設定
            if (StringUtils.isNotBlank(item.getImageName())) {
                
                // If loading fails, the image is hidden.
                final Bitmap bitmap = ImageLoader.loadBitmap(item.getImageName(), contentPath);
                
                if (bitmap != null) {
                    storyImage.setImageBitmap(null);
                    storyImage.setImageBitmap(bitmap);
                    storyImage.setVisibility(View.VISIBLE);
                } else {
                    storyImage.setVisibility(View.GONE);
                }
                
                // Sizing uses the display width minus 10 and the values 5, 2, 5, 0. It runs after
                // both bitmap outcomes and reads whatever drawable the view currently holds.
                adjustImageView(storyImage, storyImage.getDrawable(), SgpUtility.getDisplayWidth(context) - 10,
                        new Integer[] { 5, 2, 5, 0 });
                
            } else {
                storyImage.setVisibility(View.GONE);
            }
            
            return view;
        }
    }
}
