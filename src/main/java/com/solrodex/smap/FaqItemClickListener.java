/*
 * Opens the FAQ detail screen for the tapped row, passing the row item's id as the faqId extra.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solrodex.smap.model.Costume;

// FAQ一覧から遷移先への選択時イベントを定義するためリスナクラスを作成
class FaqItemClickListener implements AdapterView.OnItemClickListener {
    final FaqListActivity activity;

    FaqItemClickListener(FaqListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are cast to Costume, so the list adapter has to hold Costume items; a null row item
        // returns without navigating.
        Costume item = (Costume) parent.getItemAtPosition(position);

        if(item == null) {
            return;
        }

        // 次画面への遷移
            Intent intent = new Intent(activity, FaqDetailActivity.class);
            intent.putExtra("faqId", item.getId());
            activity.startActivity(intent);
    }
}
