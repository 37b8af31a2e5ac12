/*
 * Plays an opening video from the app's raw resources and then moves on to the next screen. The
 * file comes from the "play_file" extra, or else from the OPENING_MOVIE config entry. onCreate
 * attaches prepared, completion, touch and error listeners, each given this activity, and
 * startNext uses the movedOn flag so it acts only once. onResume calls lockWake and starts or
 * resumes playback. onPause calls releaseWake, pauses and rewinds.
 */
package com.solrodex.sgp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.VideoView;

import com.solrodex.sgp.R;
import com.solrodex.sgp.SgpBaseActivity;

public class SgpMovieActivity extends SgpBaseActivity {

	/**
	 * Null after onDestroy, so the onPause and onResume guards skip all video work once playback
	 * has been stopped.
	 */
	VideoView videoView = null;
	
	/**
	 * Set by the first startNext call and never cleared, so any later call returns at once.
	 */
	private boolean movedOn = false;

	/**
	 * Acts once, however many touches or completions call it. With request_code 1 the activity
	 * only finishes. Otherwise the web view opens after 1000 ms, and only when the owner ID is
	 * empty. If an owner ID is set, nothing is started here.
	 */
	final void startNext() {
		if (movedOn) return;
		movedOn = true;
		// リクエストコードが1の場合は終了する
		if (getIntent().getIntExtra("request_code", 0) == 1) {
			finish();
		}
		else if (mApplication.isOwnerIdEmpty()) {
			new Handler().postDelayed(new WebviewLaunchRunnable(), 1000);
		}
	}
	
	private class WebviewLaunchRunnable implements Runnable {
		@Override
		public void run() {
			// WebView起動Activity生成
			Intent intent = new Intent(getApplication(), SgpWebviewActivity.class);
			// CLEAR_TOP removes activities above an existing web view instance in its task, and
			// NEW_TASK lets the intent built on the application context be started.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			
			// このActivityを終了
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			
		super.onCreate(savedInstanceState);
		
		//再生ファイル名
		String fileName = getIntent().getStringExtra("play_file");
		
		View view = getWindow().getDecorView();
		view.setBackgroundColor(Color.BLACK);
		view.setBackgroundDrawable(null);
		
        setContentView(R.layout.sgp_movie_activity_layout);

		videoView = (VideoView) findViewById(R.id.SgpVideoView);
		
		videoView.setPadding(0, 0, 0, 0);

		videoView.setOnPreparedListener(new MoviePreparedListener(this));
		videoView.setOnCompletionListener(new MovieCompletionListener(this));
		videoView.setOnTouchListener(new MovieTouchListener(this));
		videoView.setOnErrorListener(new MovieErrorListener(this));

		// ファイル名チェック
		if (fileName == null || fileName.trim().length() == 0) {
			// A missing or blank extra falls back to the config entry, which may itself be blank
			// and then leads straight to startNext.
			fileName = mConfig.getString("OPENING_MOVIE");
		}
		
		// 再生ファイルの存在チェック
		if (fileName == null || fileName.trim().length() <= 0) {
			// なければ次の処理へ
			startNext();
		}
		else {
			// The URI ends with the numeric id that mConfig resolves for the name in the "raw"
			// type, not with the file name itself.
			String path = "android.resource://" + getPackageName() + "/" +
					mConfig.getResourceId(fileName,"raw");
			// This only sets the source. Playback begins when onResume, which follows onCreate,
			// calls start.
			videoView.setVideoPath(path);
		}
	}

	@Override
	protected final void onDestroy() {
		if (videoView!=null) {
			videoView.stopPlayback();
			videoView=null;
		}
		super.onDestroy();
	}

	@Override
	public final void onPause() {
		if (videoView != null) {
			
			releaseWake();
			
			videoView.pause();
			// Rewinding to 0 makes a return to this activity play from the beginning rather than
			// from the paused position.
			videoView.seekTo(0);
		}
		
		super.onPause();
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		
		if (videoView != null) {

			lockWake();
			
			// After onPause has paused the video, isPlaying reports false, so start is the branch
			// taken on first show and on every return.
			if (videoView.isPlaying()) {
				videoView.resume();
			}
			else {
				videoView.start();
			}
		}
	}

}
