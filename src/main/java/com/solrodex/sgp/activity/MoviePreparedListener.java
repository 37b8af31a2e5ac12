/*
 * Prepared listener that starts playback as soon as the MediaPlayer has finished preparing the
 * movie.
 */
package com.solrodex.sgp.activity;

import android.media.MediaPlayer;

class MoviePreparedListener implements MediaPlayer.OnPreparedListener {

	final SgpMovieActivity activity;
	
	MoviePreparedListener(SgpMovieActivity parent){
		activity = parent;
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

}
