package com.solrodex.sgp.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that, on any touch, makes the mypage activity open the webview and finish itself.
 */
class MypageTouchDismissListener implements View.OnTouchListener {

	final SgpMypageActivity activity;

	MypageTouchDismissListener(SgpMypageActivity parent){
		activity = parent;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.launchWebviewAndFinish();
		return false;
	}

}
