/*
 * Lists news titles from LoadDataManager in a ListView whose rows come from an inner ArrayAdapter,
 * with taps going to NewsItemClickListener. The adapter keeps the list it was given and answers
 * count and items straight from it. getView reuses recycled rows, inflating news_listview_layout
 * only when none is offered, and sets every text property on each call. onDestroy clears the view,
 * adapter and inflater fields before the superclass runs.
 */
package com.solrodex.smap;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrodex.smap.loader.LoadDataManager;
import com.solrodex.smap.model.Item;

import java.util.List;

/**
 * 「お知らせ一覧」画面を表すアクティビティ.
 */
public class NewsListActivity extends BaseActivity {
    /*--------------------------------------------------------------------------------------------*/
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 描画設定.
        setContentView(mConfig.getLayoutId("news_list_activity_layout"));
        //ツールバー部の設定
        setToolbarBack("page_title_news_info", null);
        setNavigationbar();

        // インフレータの取得
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // ListViewの設定
        listView = (ListView) findViewById(mConfig.getResourceId("lv_newsList", "id"));
        adapter = new NewsItemAdapter(this, LoadDataManager.getInstance().getNewsList());
        listView.setAdapter(adapter);
        listView.setScrollingCacheEnabled(false);

        // ItemClickListener の設定.
        listView.setOnItemClickListener(createItemClickListener());
    }

    /*--------------------------------------------------------------------------------------------*/
    /**
     * クリックリスナーを生成する.
     * @return クリックリスナー
     */
    private AdapterView.OnItemClickListener createItemClickListener() {
        return new NewsItemClickListener(this);
    }

    /*--------------------------------------------------------------------------------------------*/
    /**
     * アダプタ.
     */
    private class NewsItemAdapter extends ArrayAdapter {
        /** お知らせ一覧. */
        private final List<Item> items;

        /**
         * コンストラクタ.
         * @param context コンテキスト
         * @param newsList お知らせリスト
         */
        public NewsItemAdapter(final Context context, final List<Item> newsList) {
            // Resource ID 0 is passed because getView is overridden and inflates its own row
            // layout, so the superclass's row resource is never used.
            super(context, 0, newsList);
            items = newsList;
        }

        /**
         * お知らせを取得する.
         * @param position 取得位置
         * @return お知らせ
         */
        public Item getItemAt(final int position) {
            // A position outside the list throws IndexOutOfBoundsException, as List.get does.
            return items.get(position);
        }

        /*----------------------------------------------------------------------------------------*/
        @Override
        public int getCount() {
            // Count and items come from the stored list, not from the superclass.
            return items.size();
        }

        /*----------------------------------------------------------------------------------------*/
        @Override
        public Object getItem(final int position) {
            return getItemAt(position);
        }

        /*----------------------------------------------------------------------------------------*/
        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View rowView = convertView;
            // 初回のみビューを生成する
            if (null == rowView) {
                rowView = inflater.inflate(mConfig.getLayoutId("news_listview_layout"), null);
            }

            Item item = items.get(position); // 対象のデータを取得

            // 一度Viewに設定したデータをリサイクルしている

            // TextViewに取得したデータを設定
            TextView title = (TextView) rowView.findViewById(mConfig.getResourceId("tv_newsItem", "id"));
            // Because rows are reused, every property is set again so no text or style from an
            // earlier item carries over; a title longer than two lines ends in an ellipsis.
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setLines(2);
            title.setText(item.getTitle());
            title.setTextColor(getResourceIdTypeColor("news_list_color"));
            title.setBackgroundResource(getResourceIdTypeDrawable("x02_04_newsbase"));
            // Padding is in pixels: 25 on the left, none on the other sides.
            title.setPadding(25, 0, 0, 0);

            return rowView;
        }
    }

    /*--------------------------------------------------------------------------------------------*/
    @Override
    protected void onDestroy() {
        listView = null;
        adapter = null;
        inflater = null;
        super.onDestroy();
    }

    /*--------------------------------------------------------------------------------------------*/
    /** 画面リストビュー. */
    private ListView listView;
    /** アダプタ. */
    private ArrayAdapter<Item> adapter;
    /** ビューをリソースから生成するインフレータ. */
    private LayoutInflater inflater;
}
