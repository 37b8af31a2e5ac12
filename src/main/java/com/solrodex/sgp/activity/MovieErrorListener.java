/*
 * Error listener for movie playback; returning false reports the error as unhandled, so
 * MediaPlayer then calls its completion listener.
 */
package com.solrodex.sgp.activity;

import android.media.MediaPlayer;

class MovieErrorListener implements MediaPlayer.OnErrorListener {

	final SgpMovieActivity activity;

	MovieErrorListener(SgpMovieActivity parent){
		activity = parent;
	}
	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
	}


}
