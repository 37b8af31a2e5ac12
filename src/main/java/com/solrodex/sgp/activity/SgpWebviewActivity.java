/*
 * Entry activity that decides on create whether to hand off at once to the configured native start
 * class or to run the title and first-play screens first. onCreate builds the PlayAuthenticator,
 * then continueCreate reads the start URL, checks the app id and either calls playContinue, shows
 * the title through viewTitle, or resumes a stored play through the authenticator. Touching the
 * title leads to playNew, whose start button begins a new play; auth results return through
 * WebviewStartListener, which calls playContinue. playState and ready are shared with those helper
 * listeners.
 */
package com.solrodex.sgp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solrodex.sgp.PlayAuthenticator;
import com.solrodex.sgp.SgpBaseActivity;
import com.solrodex.sgp.SgpResources;
import com.solrodex.sgp.SgpUtility;
import com.solrodex.sgp.log.Logger;

/**
 * タイトル画面と初回画面を表示し、ネイティブの開始クラスを起動するアクティビティ。.
 */
public class SgpWebviewActivity extends SgpBaseActivity {

	/**
	 * タグ用デバッグメッセージ：クラスの名前を設定.
	 */
	static final String TAG = SgpWebviewActivity.class.getSimpleName();

	/**
	 * Created in onCreate just before continueCreate, whose resume branch calls startPlay on it.
	 */
	PlayAuthenticator authenticator = null;
	/**
	 * 0 is idle; FirstButtonClickListener sets 1 when it starts a play, and WebviewStartListener
	 * treats both 1 and 2 as a new play.
	 */
	int playState = 0;
	/**
	 * When true, the next gain of window focus posts the resume dialog, and the flag is cleared so
	 * it fires once.
	 */
	private boolean pendingResume = false;
	/**
	 * One listener instance shared by the resume path here and by FirstButtonClickListener's new
	 * play.
	 */
	PlayAuthenticator.AuthListener authListener = new WebviewStartListener(this);
	/**
	 * Gates the long-press options menu: true on the wait and first screens, false on the title
	 * screen and while a new play is starting.
	 */
	boolean ready = false;

	/**
	 * Type 0 shows the configured title image, any other type hides it. Types 97, 98 and 99 show a
	 * storage, play-limit or unsupported error dialog whose callback exits the app; every other
	 * type, including 0, sets up the blinking tap image and a touch listener that leads to
	 * playNew.
	 */
	private void viewTitle(int type) {
		try {
			setContentView(SgpResources.LayoutRes.sgp_title_activity_layout);
			ready = false;
			String color = mConfig.getTitleBackgroundColor();
			// Color.parseColor throws on a malformed color string; the catch below swallows it and
			// shows it only in debug builds of the config.
			if (color != null) {
				((RelativeLayout) findViewById(SgpResources.IdRes.sgpTitleBase))
						.setBackgroundColor(Color.parseColor(color));
			}
			ImageView sgpTitleImage = (ImageView) findViewById(SgpResources.IdRes.sgpTitleImageView);
			if (type == 0) {
				String fileName = mConfig.getTitleImageName();
				if (fileName != null && fileName.length() > 0) {
					sgpTitleImage.setImageDrawable(mConfig.getDrawable(fileName));
				}
			} else {
				sgpTitleImage.setVisibility(View.GONE);
			}
			int messageId = -1;
			switch (type) {
			case 97:
				messageId = SgpResources.StringRes.SGP_MSG_ERR_EXTERNAL_STORAGE;
				SgpUtility.showAlertDialog(mActivity,
						new ExternalStorageErrorCallback(this), mActivity.getString(messageId));
				break;
			case 98:
				messageId = SgpResources.StringRes.SGP_MSG_ERR_LIMIT_PLAY;
				SgpUtility.showAlertDialog(mActivity, new LimitPlayErrorCallback(this),
						mActivity.getString(messageId));
				break;
			case 99:
				messageId = SgpResources.StringRes.SGP_MSG_ERR_UNSUPPORTED;
				SgpUtility.showAlertDialog(mActivity,
						new UnsupportedErrorCallback(this), mActivity.getString(messageId));
				break;
			default:
				ImageView sgpTapImage = (ImageView) findViewById(SgpResources.IdRes.sgpTitleImageTap);
				String fileName = mConfig.getTitleTapImageName();
				if (fileName != null && fileName.length() > 0) {
					Drawable back = mConfig.getDrawable(fileName);
					// With no drawable or no tap view the layout keeps its defaults, but the
					// animation below still runs.
					if (back != null && sgpTapImage != null) {
						sgpTapImage.setImageDrawable(back);
						// The tap image is scaled to 60% of the display width, keeping its aspect
						// ratio: on a 1080-pixel-wide display with a 300x100 drawable, scrw is
						// 648, scale 2.16 and scrh 216.
						float scrw = SgpUtility.getDisplayWidth(mActivity)
								* 0.6f;
						float scale = scrw / back.getIntrinsicWidth();
						float scrh = back.getIntrinsicHeight() * scale;
						sgpTapImage.getLayoutParams().width = (int) scrw
								+ 0;
						// The bottom margin below is 8% of the display height, for example 153
						// pixels on a 1920-pixel display after truncation.
						sgpTapImage.getLayoutParams().height = (int) scrh + 0;
						((ViewGroup.MarginLayoutParams) sgpTapImage
								.getLayoutParams()).bottomMargin = (int) (SgpUtility
								.getDisplayHeight(mActivity) * 0.08f);
						sgpTapImage.setScaleType(ImageView.ScaleType.FIT_XY);
						sgpTapImage.invalidate();
					}
				}
				// Fades from opaque to transparent over one second and back, repeating forever, so
				// the tap hint blinks.
				AlphaAnimation anime = new AlphaAnimation(1.0f, 0.0f);
				anime.setDuration(1000);
				anime.setRepeatMode(Animation.REVERSE);
				anime.setRepeatCount(Animation.INFINITE);
				sgpTapImage.startAnimation(anime);
				((RelativeLayout) findViewById(SgpResources.IdRes.sgpTitleBase))
						.setOnTouchListener(new WebviewTitleTouchListener(this));
			}

		} catch (Exception e) {
			// Every failure while building the title is swallowed; only a debug config shows it as
			// a message dialog.
			if (mConfig.isDebug()) {
				showMessageDialog("SgpWebviewActivity.viewTitle: error :"
						+ e.getMessage());
			}
		}
	}

	/**
	 * 待機画面を表示し、起動状態に応じて処理を振り分ける.
	 */
	private void continueCreate() {
		Logger.debug(TAG, "continueCreate");
		try {
			setContentView(SgpResources.LayoutRes.sgp_wait_activity_layout);
			// Set before initialization so a long press can open the options menu on the wait
			// screen.
			ready = true;

			try {
				// If initialization throws, the storage error is shown and closes the app.
				SgpUtility.initialize(this);
			} catch (Exception e) {
				viewTitle(97);
				return;
			}

			Intent myintent = getIntent();
			String url = null;
			try {
				// getStringExtra yields null when the intent has no "url" extra, and that null is
				// still passed on to setStartUrl.
				url = myintent.getStringExtra("url");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Logger.info(TAG, "url =  "+url);
			mApplication.setStartUrl(url);
			// An empty app id skips authentication entirely and goes straight to the native start
			// class.
			if (mConfig.getAppId().length() == 0) {
				Logger.info(TAG, "アプリIDなし playContinue");
				playContinue();
				return;
			}
			int nid = 0;
			try {
				// A non-numeric id such as "abc" fails parsing and leaves nid at 0, which takes
				// the same skip path as an id of "0".
				nid = Integer.parseInt(mConfig.getAppId());
			} catch (Exception e) {
			}
			if (nid == 0) {
				Logger.info(TAG, "nid == 0 playContinue");
				playContinue();
				return;
			}
			// A first play shows the title screen; otherwise any pending recovery runs before the
			// stored play is resumed with its player and session ids.
			if (mApplication.isFirstPlay() == true) {
				Logger.info(TAG, "新規");
				viewTitle(0);
			} else {
				Logger.info(TAG, "継続 リカバリー");
				if (mApplication.needsRecovery() == true) {
					mApplication.recover();
				}
				// authenticator is created in onCreate before this runs.
				authenticator.startPlay(authListener, mApplication.getPlayerId(), mApplication.getSessionId(), null);
			}
		} catch (Exception e) {
			if (mConfig.isDebug()) {
				showMessageDialog("SgpWebviewActivity.onCreate: error :"
						+ e.getMessage());
			}
		}
	}

	/**
	 * 初回処理.
	 */
	final void playNew() {
		// The first screen's four image views are filled from the parallel arrays rid and
		// filename, so both arrays must stay in the same order.
		setContentView(SgpResources.LayoutRes.sgp_first_activity_layout);
		ready = true;
		try {
			int[] rid = { SgpResources.IdRes.sgpFirstInfo,
					SgpResources.IdRes.sgpFirstBtnMD,
					SgpResources.IdRes.sgpFirstBtnFFTV,
					SgpResources.IdRes.sgpFirstBtnFFT };
			String[] filename = { mConfig.getFirstInfoImageName(), mConfig.getFirstBtnMDImageName(),
					mConfig.getFirstBtnFFTVImageName(), mConfig.getFirstBtnFFTImageName() };

			String color = mConfig.getFirstBackgroundColor();
			if (color != null) {
				((RelativeLayout) findViewById(SgpResources.IdRes.sgpFirstBase))
						.setBackgroundColor(Color.parseColor(color));
			}
			for (int i = 0; i < rid.length; i++) {
				ImageView img;
				img = (ImageView) findViewById(rid[i]);
				// A view with no configured image is made INVISIBLE, so it still holds its place
				// in the layout.
				if (filename[i] != null && filename[i].length() > 0) {
					img.setImageDrawable(mConfig.getDrawable(filename[i]));
					switch (i) {
					// Index 1, the MD button, also gets a bottom margin of 4% of the display
					// height, for example 76 pixels on a 1920-pixel display.
					case 1:
						((ViewGroup.MarginLayoutParams) img.getLayoutParams()).bottomMargin = (int) (SgpUtility.getDisplayHeight(mActivity) * 0.04f);
						img.invalidate();
						break;
					default:
						break;
					}
				} else {
					img.setVisibility(View.INVISIBLE);
					img.invalidate();
				}
			}
			// Reset to 0 before wiring the button so that its first click starts a play; only the
			// FFT button gets a listener.
			playState = 0;
			ImageButton sgpFirstBtnFFT = (ImageButton) findViewById(SgpResources.IdRes.sgpFirstBtnFFT);
			sgpFirstBtnFFT.setOnClickListener(new FirstButtonClickListener(this));
		} catch (Exception e) {
			if (mConfig.isDebug()) {
				showMessageDialog("SgpWebviewActivity.playNew: error :"
						+ e.getMessage());
			}
		}
	}

	/**
	 * メインの処理に戻る
	 */
	final void playContinue() {
		// Resets playState and the application state, launches the configured native start class
		// inside this app's package, then finishes this activity so it is not left on the back
		// stack.
		Logger.info(TAG, "playContinue");
		try {
			playState = 0;
			mApplication.resetState();
			Intent intent = new Intent();
			intent.setClassName(mActivity.getApplication()
					.getPackageName(), mConfig.getNativeStartClassName());
			Logger.debug(TAG, "mConfig.getNativeStartClassName() = "
					+ mConfig.getNativeStartClassName());
			mActivity.startActivity(intent);
			finish();
		} catch (Exception e) {
			if (mConfig.isDebug()) {
				showMessageDialog("SgpWebviewActivity.playContinue: error :"
						+ e.getMessage());
			}
		}
	}

	/**
	 * アプリ自体を終了する
	 */
	public void closeApp() {
		// Called by the three error dialog callbacks to exit the app.
		exitApp();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(TAG, "onCreate");
		authenticator = new PlayAuthenticator(this);
		continueCreate();
	}

	@Override
	public void onLongPress(MotionEvent ev) {
		// Ignored while ready is false, that is on the title screen and while a new play is
		// starting.
		if (ready) mActivity.openOptionsMenu();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState (Bundle outState) { 
		super.onSaveInstanceState (outState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onWindowFocusChanged (boolean hasFocus){
		// Posted with a 500 ms delay so the dialog appears after the window has settled.
		if(hasFocus && pendingResume) {
			pendingResume = false;
			Handler handler = new Handler();
			handler.postDelayed(new ResumeToastRunnable(), 500);
		}
	}

	class ResumeToastRunnable implements Runnable{
		@Override
		public void run(){
			// The dialog is dismissed in the same run that shows it.
			Dialog dialog = SgpUtility.showDialog(mActivity, "Resume!");
			dialog.dismiss();
		}
	}
}
