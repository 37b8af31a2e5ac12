package com.solrodex.sgp.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that, on any touch, makes the mypage activity launch the webview and finish
 * itself.
 */
class MypageTouchListener implements View.OnTouchListener {

	final SgpMypageActivity activity;
	MypageTouchListener(SgpMypageActivity parent){
		activity = parent;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.launchWebviewAndFinish();
		return false;
	}

}
