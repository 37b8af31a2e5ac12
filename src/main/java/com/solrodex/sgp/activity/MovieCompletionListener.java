/*
 * Completion listener that moves the movie activity on to its next step once playback reaches the
 * end.
 */
package com.solrodex.sgp.activity;

import android.media.MediaPlayer;

class MovieCompletionListener implements MediaPlayer.OnCompletionListener {

	final SgpMovieActivity activity;
	
	MovieCompletionListener(SgpMovieActivity parent){
		activity = parent;
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.startNext();
	}

}
