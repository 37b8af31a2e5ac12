/*
 * An ArrayAdapter of titles whose drop-down rows reuse the closed spinner's layout, with each
 * title placed in the given text view.
 */
package com.solrodex.smap.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 写真詳細のシナリオ選択スピナー: 選択中と一覧の行に同じレイアウトを使う
 */
public class ScenarioSpinnerAdapter extends ArrayAdapter<String> {

	public ScenarioSpinnerAdapter(Context context, int layoutId, int textViewId, List<String> titles) {
		super(context, layoutId, textViewId, titles);
		setDropDownViewResource(layoutId);
	}
}
