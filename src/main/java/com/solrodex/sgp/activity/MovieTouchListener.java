/*
 * Touch listener that lets any touch skip the movie: playback is stopped first, then the activity
 * moves to its next step.
 */
package com.solrodex.sgp.activity;

import android.view.MotionEvent;
import android.view.View;

class MovieTouchListener implements View.OnTouchListener {

	final SgpMovieActivity activity;
	
	MovieTouchListener(SgpMovieActivity parent){
		activity = parent;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		activity.videoView.stopPlayback();
		activity.startNext();
		return false;
	}

}
