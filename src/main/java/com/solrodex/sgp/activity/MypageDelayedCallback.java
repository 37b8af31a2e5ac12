/*
 * Dialog callback that, whatever the result, schedules the mypage activity's DelayedRunnable to
 * run 100 ms later.
 */
package com.solrodex.sgp.activity;

import android.os.Handler;

import com.solrodex.sgp.SgpUtility;

class MypageDelayedCallback implements SgpUtility.DialogCallback {

	final SgpMypageActivity activity;

	MypageDelayedCallback(SgpMypageActivity parent){
		activity = parent;
	}

	@Override
	public void onDialogResult(int result) {
		// The Handler binds to the calling thread's looper, so this must be called on a thread
		// that has one, such as the UI thread.
		Handler h = new Handler();
		h.postDelayed(activity.new DelayedRunnable(), 100);
	}
}
