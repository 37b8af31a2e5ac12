/*
 * Serves as the base screen for the app's activities. On creation it sets full-screen mode, the
 * title bar choice, and a background color or image from SgpConfig, and makes itself the shared ad
 * manager if none is set; start, resume, stop and destroy are then forwarded to that ad manager.
 * It builds the options menu and routes menu picks and the back key to version, exit and
 * clear-data dialogs, whose listeners call back into exitApp. Touches are fed to a gesture
 * detector whose callbacks subclasses may override, and keep-screen-on is set by lockWake and
 * cleared on pause and on exit.
 */
package com.solrodex.sgp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrodex.sgp.activity.SgpWebviewActivity;

import java.util.Locale;

public abstract class SgpBaseActivity extends Activity implements OnGestureListener {
	
	/**
	 * Set in initActivity to the runtime subclass's simple name and passed as the tag by the
	 * logging helpers below.
	 */
	public String TAG=null;
	/**
	 * Set to this activity in initActivity; the dialog and copy listeners reach the activity
	 * through it.
	 */
	public SgpBaseActivity mActivity=null;
	public SgpApplication mApplication=null;
	public SgpConfig mConfig=null;
	
	/**
	 * Created once in initActivity with this activity as its listener; onTouchEvent passes every
	 * touch to it.
	 */
	protected GestureDetector mGestureDetector = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The one-argument onCreate always hides the title bar; use the two-argument form to get
		// the custom title.
		initActivity(true);
	}
	
	/* タイトルバーの有無を指定して生成する */
	protected void onCreate(Bundle savedInstanceState,boolean isNoTitle) {
		super.onCreate(savedInstanceState);
		initActivity(isNoTitle);
	}
	
	/**
	 * Must run before a subclass adds its content, since Android rejects requestWindowFeature once
	 * content exists; both onCreate forms call it right after super.onCreate.
	 */
	private void initActivity(boolean isNoTitle){
		if(mGestureDetector == null){
			mGestureDetector = new GestureDetector(this, this);
		}
		TAG=this.getClass().getSimpleName();
		String val=null;
		mActivity=this;
		mApplication=SgpApplication.getInstance(mActivity);
		mConfig=mApplication.getConfig();
		// Only the first activity to initialize while no ad manager is set becomes it; later
		// activities leave it in place.
		if(mApplication.getAdManager()==null){
			mApplication.setAdManager(this);
		}
		//フルスクリーン表示に設定
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Windowフラグをクリア
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// タイトルバーの表示設定
		if(isNoTitle) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}
		View v=getWindow().getDecorView();
		// A null or empty color falls back to black; otherwise the string goes to
		// Color.parseColor, so "#FF0000" gives red.
		val=mConfig.getBackgroundColor();
		if(val!=null && val.length()>0){
			v.setBackgroundColor(Color.parseColor(val));
		}else{
			v.setBackgroundColor(Color.BLACK);
		}
		val=mConfig.getBackgroundImageName();
		if(val!=null && val.length()>0){
			// An image, when named and found, replaces the background color set above; a missing
			// drawable keeps the color.
			Drawable dra=mConfig.getDrawable(val);
			if(dra!=null){
				v.setBackgroundDrawable(dra);
			}
		}
	}
	
	/**
	 * Fills the custom title bar, so it only works when initActivity requested
	 * FEATURE_CUSTOM_TITLE, that is when onCreate was called with isNoTitle false.
	 */
	protected void viewTitleIcon(){
		// タイトルアイコン表示
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, SgpResources.LayoutRes.sgp_titlebar_layout);
		ImageView appIcon = (ImageView)this.findViewById(SgpResources.IdRes.sgpTitlebarIcon);
		appIcon.setImageResource(mConfig.getIconResId());
		TextView titleText = (TextView)this.findViewById(SgpResources.IdRes.sgpTitlebarTitle);
		titleText.setText(mConfig.getAppTitle());
		String strColor=mConfig.getTitleTextColor();
		if(strColor!=null){
			titleText.setTextColor(Color.parseColor(strColor));
		}
	}
	
	public void onResume() {
		super.onResume();
		// Each lifecycle hook checks for an ad manager before forwarding, since none may be set.
		if(mApplication.getAdManager()!=null){
			mApplication.getAdManager().onActivityResume(mActivity);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mApplication.getAdManager()!=null){
			mApplication.getAdManager().onActivityDestroy(mActivity);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(mApplication.getAdManager()!=null){
			mApplication.getAdManager().onActivityStart(mActivity);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(mApplication.getAdManager()!=null){
			mApplication.getAdManager().onActivityStop(mActivity);
		}
	}

	
	public boolean onCreateOptionsMenu(Menu menu) {
		
		//デフォルトoptions menu 読み込み
		MenuInflater inf=getMenuInflater();
		inf.inflate(SgpResources.MenuRes.sgp_menu_layout, menu);
		
		//初期化オプションメニュー表示
		if(mConfig.isInitEnabled()){
			// The init item gets id Menu.FIRST, which matches none of the ids handled in
			// onOptionsItemSelected and so falls through to confirmDelete.
			menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, getString(SgpResources.StringRes.SGP_CAPTION_INIT))
			.setIcon(android.R.drawable.ic_menu_delete);
		}
		
		//履歴メニューの表示可否を決定する
		MenuItem miHistory=menu.findItem(SgpResources.IdRes.sgpMenuItemHistory);
		// History shows only when all of these hold: this is an SgpWebviewActivity, the type id is
		// "2", the owner id and term id are both non-empty, and init is enabled; for example, type
		// "2" with an empty term id hides it.
		boolean isVisible=false;
		if((this instanceof SgpWebviewActivity) && mConfig.getTypeId().compareTo("2")==0){
			isVisible=true;
			if(mApplication.getOwnerId().equals("") || mApplication.getTermId().equals("")){
				isVisible=false;
			}
		}
		if(mConfig.isInitEnabled()!=true){
			isVisible=false;
		}
		if(miHistory!=null){
			miHistory.setVisible(isVisible);
		}
		return super.onCreateOptionsMenu(menu);
	}



	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on both down and up but acts only on ACTION_UP, so one press runs
		// backCallerActivity once; every other key goes to the default dispatch.
		boolean isHandled=true;
		int keyCode = event.getKeyCode();
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			if(event.getAction()==KeyEvent.ACTION_UP) {
				backCallerActivity();
			}
		}else{
			isHandled = super.dispatchKeyEvent(event);
		}
		
		return isHandled;
		
	}

	//呼び出し元Activityに戻る
	protected void backCallerActivity(){
		// A positive "resultCode" extra means another screen started this one for a result, so
		// RESULT_OK is returned to it; with 0 or no extra the user is asked whether to exit the
		// app.
		if (this.getIntent().getIntExtra("resultCode", 0) > 0) {
			returnCaller(Activity.RESULT_OK,null);
			finish();
		} else {
			confirmExit();
		}
	}
	
	protected void returnCaller(int resultCode,Intent data) {
		setResult(resultCode,data);
		finish();
	}

	// メニュー項目選択時のイベント
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == SgpResources.IdRes.sgpMenuItemAbout) {
			viewVersion();
		} else if (item.getItemId() == SgpResources.IdRes.sgpMenuItemExit) {
			confirmExit();
		}
		else if(item.getItemId() == SgpResources.IdRes.sgpMenuItemHistory) {
			;
		}
		else {
			// Any other item, including the init item added in onCreateOptionsMenu, asks whether
			// to clear the data.
			confirmDelete();
		}
		return true;
	}
	
	// 画面の向きが横向きかどうか調べる
	public boolean isLandscape(){
		return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
	}
	
	// バージョン情報表示
	private void viewVersion() {
		int build=0;
		try{
			//バージョン情報確認ダイアログ表示
			String title=mConfig.getAppTitle();
			LayoutInflater factory = LayoutInflater.from(this);
			View layout = factory.inflate(SgpResources.LayoutRes.sgp_version_dialog_layout, null);
			build=mConfig.getBuildNumber();
			// Version name "1.2" with build 34 gives "Version 1.2  (build 34)", while a build of 0
			// or less leaves only "Version 1.2"; Locale.US keeps the digits in ASCII.
			String build_info=String.format("Version %s", mConfig.getVersionName());
			if(build>0){
				build_info=build_info+String.format(Locale.US,"  (build %d)",build);
			}
			TextView versionInfo=(TextView)layout.findViewById(SgpResources.IdRes.sgpVersionBuild);
			versionInfo.setText(build_info);
			// Without a client id, both the invite label and its base layout are hidden; the copy
			// button still gets the id, which may be null or empty.
			String clientId=mApplication.getClientId();
			if(clientId!=null && clientId.length()>0){
				TextView versionInvite=(TextView)layout.findViewById(SgpResources.IdRes.sgpVersionInvite);
				versionInvite.setText(clientId);
			}else{
				TextView versionInvite=(TextView)layout.findViewById(SgpResources.IdRes.sgpVersionLabelInvite);
				versionInvite.setVisibility(View.GONE);
				RelativeLayout versionInviteBase=(RelativeLayout)layout.findViewById(SgpResources.IdRes.sgpVersionInvitBase);
				versionInviteBase.setVisibility(View.GONE);
			}
			// With no owner extra, the linked label and its value are both hidden.
			String ownerExtra=mApplication.getOwnerExtra();
			TextView versionInvite=(TextView)layout.findViewById(SgpResources.IdRes.sgpVersionLinked);
			if(ownerExtra!=null && ownerExtra.length()>0){
				versionInvite.setText(ownerExtra);
			}else{
				versionInvite=(TextView)layout.findViewById(SgpResources.IdRes.sgpVersionLabelLinked);
				versionInvite.setVisibility(View.GONE);
				versionInvite=(TextView)layout.findViewById(SgpResources.IdRes.sgpVersionLinked);
				versionInvite.setVisibility(View.GONE);
			}
			Button btnCopy=(Button)layout.findViewById(SgpResources.IdRes.sgpVersionCopyButton);
			btnCopy.setOnClickListener(new VersionCopyListener(this, clientId));
			SgpUtility.showCustomDialog(this, null, null, title, new String[] {getString(android.R.string.ok)}, layout);
		}catch(Exception e){
			logError(e.getMessage());
		}
	}
	
	// ログのデバッグ出力
	public void logDebug(String msg) {
		// Messages are dropped while mConfig is null, as before initActivity runs.
		if(mConfig!=null) {
			mConfig.logDebug(TAG, msg);
		}
	}
	
	// ログのエラー出力
	public void logError(String msg) {
		if(mConfig!=null) {
			mConfig.logError(TAG, msg);
		}
	}
	
	// ログの警告出力
	public void logWarn(String msg) {
		if(mConfig!=null) {
			mConfig.warn(TAG, msg);
		}
	}

	/**
	 * 終了時に確認ダイアログを表示する
	 */
	protected void confirmExit() {
		// ExitConfirmListener calls exitApp only when the positive button is chosen.
		SgpUtility.showConfirmDialog(this, new ExitConfirmListener(this), mActivity.getString(SgpResources.StringRes.SGP_MSG_CONFIRM_EXIT));
	}

	
	/**
	 * 削除時に確認ダイアログを表示する
	 */
	protected void confirmDelete() {
		// DeleteConfirmListener clears the stored data and exits on the positive button.
		SgpUtility.showConfirmDialog(this, new DeleteConfirmListener(this), mActivity.getString(SgpResources.StringRes.SGP_MSG_CONFIRM_INIT));
	}

	/**
	 * アプリを終了する
	 */
	protected void exitApp() {
		// W-ロックを解除
		releaseWake();
		// 画面を背面に移す
		moveTaskToBack(true);
		// プロセスを終了する
		android.os.Process.killProcess(android.os.Process.myPid());			
	}
	
	// アプリケーションBean取得用(Activity用)
	public SgpApplication getBean() {
		return mApplication; 
	}
	
	// configを取得(Activity用)
	public SgpConfig getConfig() {
		return mConfig;
	}
	
	// 画面点灯ロックの解除
	public void releaseWake() {
		// W-ロックを解除
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
	}
	
	// ロックの設定
	public void lockWake() {
		// W-ロックを設定
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
	}
	
	// PAUSE
	public void onPause() {
		// ロックを解除して抜ける
		releaseWake();
		// Keep-screen-on set by lockWake is cleared on each pause, so a screen that needs it must
		// set it again after resuming.
		super.onPause();
	}
	/**
	 * The gesture callbacks default to doing nothing and returning false; subclasses override the
	 * ones they need.
	 */
	public boolean onDown(MotionEvent e) {
		
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	public void onShowPress(MotionEvent e) {
	}
	
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		return false;
	}
	public void onLongPress(MotionEvent e) {
	}
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Touches that the detector reports as handled stop here; the rest go to the default
		// handling.
		if (mGestureDetector != null && mGestureDetector.onTouchEvent(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	// デバッグ表示(何もしない)
	public void showDebugDialog(Activity activity,String message)	{}

	// エラーメッセージ表示
	public void showMessageDialog(String message)	{
		SgpUtility.showErrorDialog(this, message,null);
	}
}
