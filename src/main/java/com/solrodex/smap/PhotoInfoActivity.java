/*
 * Lists the chapters from LoadDataManager as image rows, followed by one extra bonus row that
 * opens PhotoBonusActivity. PhotoInfoAdapter builds each row with the activity's inflater. It
 * loads chapter images from the content folder and shows an unread mark based on LoadDataManager's
 * availability checks. Taps on chapter rows go to PhotoListItemClickListener, while the bonus
 * row's image handles its own tap. onResume rebuilds the adapter so the marks reflect current
 * data.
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
import com.solrodex.sgp.log.Logger;
import com.solrodex.smap.model.Chapter;
import com.solrodex.smap.loader.LoadDataManager;
import com.solrodex.smap.migration.ImageLoader;
import com.solrodex.smap.ui.UnreadImageView;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 写真一覧画面
 * 
 */
public class PhotoInfoActivity extends BaseActivity {
    /** ログタグ */
    static final String logTag = PhotoInfoActivity.class.getSimpleName();

    /** 画面部品 */
    private ListView photoList; // リスト
    private ArrayAdapter<Chapter> adapter; // アダプタ
    /**
     * Set in onCreate before any adapter exists; getView inflates new rows with it.
     */
    private LayoutInflater inflater; // inflator

    /** リストアダプタ */
    class PhotoInfoAdapter extends ArrayAdapter {
        private final List<Chapter> items;

        private final Context context;

        private final String contentDir;

        public PhotoInfoAdapter(Context context, List<Chapter> objects) {
            super(context, 0, objects);
            this.items = objects;
            this.context = context;

            // <filesDir>/content/, the folder chapter images are decoded from.
            contentDir = context.getFilesDir().getAbsolutePath() + "/content/";
        }

        public Chapter getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            // One more than the number of chapters, for the bonus row. With 3 chapters the count
            // is 4: positions 0 to 2 are chapters and position 3 is the bonus.
            return items.size() + 1; /* ボーナスページ分で +1 */
        }

        @Override
        public Object getItem(int position) {
            // Delegates to items.get, so it answers only for chapter positions below items.size().
            return getItemAt(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are recycled, so each branch below must reset whatever the other branch may
            // have changed on the same view.
            if (convertView == null) {
                convertView = inflater.inflate(mConfig.getLayoutId("photo_info_listview_layout"), null);
                Logger.debug(logTag, "viewがない場合生成");
            }
            ImageView imgview = (ImageView) convertView.findViewById(mConfig.getResourceId("iv_photo", "id"));
            UnreadImageView unreadView = (UnreadImageView) convertView.findViewById(mConfig.getResourceId("uiv_photoUnread",
                    "id"));

            // The bonus row sits at the position equal to the chapter count; its unread mark is on
            // when any content is available.
            if (position == items.size()) { /* ボーナスページ */

                // Shown again where this view was hidden for a chapter without an image.
                imgview.setVisibility(View.VISIBLE);
                imgview.setImageDrawable(mConfig.getDrawable("x02_06_bonus"));
                adjustImageView(imgview, imgview.getDrawable(), SgpUtility.getDisplayWidth(context));

                // The image takes the tap itself here, so it opens the bonus list instead of going
                // through the list's item listener.
                imgview.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // ボーナス一覧へ
                        Intent intent = new Intent(PhotoInfoActivity.this, PhotoBonusActivity.class);
                        PhotoInfoActivity.this.startActivity(intent);
                    }

                });

                unreadView.setImageDrawable(mConfig.getDrawable("x02_01_unread"));

                if (LoadDataManager.getInstance().hasAnyAvailable() == true) {
                    unreadView.showUnread();
                } else {
                    unreadView.hideUnread();
                }

                adjustImageView(imgview, imgview.getDrawable(), SgpUtility.getDisplayWidth(context));
            } else { /* 通常データ */
                Chapter chapter = items.get(position);
                // The row's tap opens the chapter, also where this view showed the bonus row.
                imgview.setOnClickListener(null);
                // Clearing the listener leaves the view clickable, so clickable is reset
                // explicitly.
                imgview.setClickable(false);

                if (StringUtils.isNotBlank(chapter.getImageFileName())) {
                    // Decoded from contentDir each time the row is bound; nothing is kept between
                    // binds.
                    Bitmap bitmap = ImageLoader.loadBitmap(chapter.getImageFileName(), contentDir);

                    // When decoding fails, the image is hidden.
                    if (bitmap != null) {
                        imgview.setImageBitmap(null);
                        imgview.setImageBitmap(bitmap);
                        imgview.setVisibility(View.VISIBLE);
                    } else {
                        imgview.setVisibility(View.GONE);
                    }

                    // UnreadImage
                    unreadView.setImageDrawable(mConfig.getDrawable("x02_01_unread"));

                    String characterId = chapter.getCharacterId();

                    // The mark follows whether this chapter's character has playable content.
                    if (LoadDataManager.getInstance().hasPlayableContent(characterId) == true) {
                        unreadView.showUnread();
                    } else {
                        unreadView.hideUnread();
                    }

                    adjustImageView(imgview, imgview.getDrawable(), SgpUtility.getDisplayWidth(context));
                } else {
                    // A chapter with a blank image file name shows neither the image nor the
                    // unread mark.
                    imgview.setVisibility(View.GONE);
                    unreadView.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }

    /**
     * リスト クリックイベント
     */
    private AdapterView.OnItemClickListener createItemClickListener() {
        // Returns a new listener object on each call; onCreate and onResume each install one.
        return new PhotoListItemClickListener(this);
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mConfig.getLayoutId("photo_info_activity_layout"));

        /*
         * ヘッダ関係
         */
        setToolbarBack("page_title_photo_info", null);

        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        /*
         * 写真リスト表示
         */
        photoList = (ListView) findViewById(mConfig.getResourceId("lv_photoList", "id"));
        List<Chapter> chapterList = LoadDataManager.getInstance().getChapters();
        // Logging only: each chapter's character id is written to the debug log.
        for (Chapter chapter : chapterList) {
            chapter.getCharacterId();
            Logger.debug(logTag, "getCharacterId = " + chapter.getCharacterId());
        }
        adapter = new PhotoInfoAdapter(this, chapterList);
        photoList.setAdapter(adapter);
        photoList.setScrollingCacheEnabled(false);
        photoList.setOnItemClickListener(createItemClickListener());

    };

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();

        // Reads getChapters again and replaces the adapter; on first launch this runs straight
        // after onCreate, so the list is set up twice.
        adapter = new PhotoInfoAdapter(this, LoadDataManager.getInstance().getChapters());
        photoList.setAdapter(adapter);
        photoList.setScrollingCacheEnabled(false);
        photoList.setOnItemClickListener(createItemClickListener());
    }

}
