package com.solrodex.smap.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The "unread" badge laid over a button: shown or hidden, keeping its place in the layout.
 */
public class UnreadImageView extends ImageView {

	public UnreadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showUnread() {
		setVisibility(VISIBLE);
	}

	public void hideUnread() {
		setVisibility(INVISIBLE);
	}
}
