/*
 * Touch handler for the title background: any touch event opens the first-play screen through
 * playNew, and returning false leaves the event unconsumed.
 */
package com.solrodex.sgp.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class WebviewTitleTouchListener implements View.OnTouchListener{
	final SgpWebviewActivity activity;

	WebviewTitleTouchListener (SgpWebviewActivity parent){
		activity = parent;
	}
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.playNew();
		return false;
	}

}
