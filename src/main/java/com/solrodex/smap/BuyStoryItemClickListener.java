/*
 * Opens the story detail screen when a row in the purchase list is tapped, passing the row's id
 * under the characterId extra.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solrodex.sgp.log.Logger;
import com.solrodex.smap.model.Chapter;

import org.apache.commons.lang.StringUtils;

// 購入一覧から遷移先への選択時イベントを定義するためリスナクラスを作成
class BuyStoryItemClickListener implements AdapterView.OnItemClickListener {
    final BuyStoryInfoActivity activity;

    BuyStoryItemClickListener(BuyStoryInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are cast to Chapter, so the adapter behind this list has to supply Chapter items or
        // the cast throws.
        Chapter item = (Chapter) parent.getItemAtPosition(position);

        if(item == null) {
            return;
        }

        // 次画面への遷移
        if (StringUtils.isNotBlank(item.getStoryInfo())) {
            Intent intent = new Intent(activity, BuyStoryDetailActivity.class);
            Logger.debug(BuyStoryInfoActivity.simpleName, "to BuyStoryDetailActivity");

            intent.putExtra("characterId", item.getId());

            activity.startActivity(intent);
        }
    }
}
