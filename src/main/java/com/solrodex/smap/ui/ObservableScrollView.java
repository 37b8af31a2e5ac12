/*
 * A ScrollView that calls one optional listener after each change of scroll position, without
 * passing the positions on. Setting a listener replaces the one before, and null stops the calls.
 */
package com.solrodex.smap.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener when it has scrolled.
 */
public class ObservableScrollView extends ScrollView {

	public interface ScrollListener {
		void onScrolled();
	}

	private ScrollListener listener;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(ScrollListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			listener.onScrolled();
		}
	}
}
