/*
 * Opens the debug utility when, in a debug build, a scroll starts in the left tenth of the screen
 * and reaches past a third of its width. All other gestures are accepted without any action.
 */
package com.solrodex.smap;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.solrodex.sgp.SgpUtility;
import com.solrodex.smap.migration.DebugUtils;

/**
 * デバッグユーティリティを起動するためのジェスチャーリスナー
 */
class GameGestureListener implements GestureDetector.OnGestureListener {
	final BaseActivity activity;

	GameGestureListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true from onDown lets the detector go on to report scrolls and flings.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// A scroll without its starting event is ignored.
		if (e1 == null)
			return true;
		if (activity.mConfig.isDebug()) {
			// Integer division: on a 1080-pixel-wide display the scroll must start at x ≤ 108 and
			// the current point must be at x ≥ 360.
			if (e1.getX() <= SgpUtility.getDisplayWidth(activity.mActivity) / 10 && e2.getX() >= SgpUtility.getDisplayWidth(activity.mActivity) / 3) {
				// デバッグユーティリティを開く
				DebugUtils.getInstance(activity).start();
				activity.logDebug("start debugUtils");
				return false;
			}
		}
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}
}
