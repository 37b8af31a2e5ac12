/*
 * Opens the character detail screen when a row in the character list is tapped, passing the row's
 * id as characterId.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solrodex.smap.model.Chapter;

import org.apache.commons.lang.StringUtils;

// キャラクター一覧から遷移先への選択時イベントを定義するためリスナクラスを作成
class CharacterItemClickListener implements AdapterView.OnItemClickListener {
    final CharacterInfoActivity activity;

    CharacterItemClickListener(CharacterInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row has to be a Chapter, because any other item type makes this cast throw.
        Chapter item = (Chapter) parent.getItemAtPosition(position);

        // A null row item, or one whose character detail is blank, opens nothing.
        if(item == null) {
            return;
        }

        // 次画面への遷移
        if (StringUtils.isNotBlank(item.getCharacterDetail())) {
            Intent intent = new Intent(activity, CharacterDetailActivity.class);
            intent.putExtra("characterId", item.getId());
            activity.startActivity(intent);
        }
    }
}
