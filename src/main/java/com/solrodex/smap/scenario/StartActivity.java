/*
 * Launch screen that sets up the shared preferences object and chooses the scenario database
 * before the main view is shown. onCreate follows one of two paths. On the common-prologue path it
 * takes the database name and path from the intent. On the other path it builds the list of
 * prologues from the current one onward and loads each prologue database in turn. With no prologue
 * left, it switches to the common-prologue path and starts InitialDataLoadActivity. An
 * SQLException during setup deletes the database file, resets the game data and shows dialog 2.
 */
package com.solrodex.smap.scenario;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.solrodex.sgp.SgpUtility;
import com.solrodex.sgp.log.Logger;
import com.solrodex.smap.BaseActivity;
import com.solrodex.smap.InitialDataLoadActivity;
import com.solrodex.smap.api.LaunchRecord;
import com.solrodex.smap.constants.GameConstants;
import com.solrodex.smap.loader.DatabaseManager;
import com.solrodex.smap.migration.DataFile;
import com.solrodex.smap.migration.ImageLoader;
import com.solrodex.smap.migration.PrefsManager;
import com.solrodex.smap.scenario.data.save.LocalSaveStore;
import com.solrodex.smap.scenario.data.mail.MailManager;
import com.solrodex.smap.scenario.result.ScenarioResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class StartActivity extends BaseActivity {

	private MainView mainView = null;
	public DataFile[] dataFiles = null;
	final static String TAG = StartActivity.class.getSimpleName();

	PrefsManager prefs = null;
	/**
	 * Static pointer to the running instance. onCreate sets it, and onDestroy clears it only while
	 * it still points to the activity being destroyed.
	 */
	private static Activity currentActivity = null;

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

    /**
     * Without a mounted external storage, setup is skipped and dialog 1 is shown.
     */
    private boolean isExternalStorageMounted() {

        boolean ret = false;

        String str = Environment.getExternalStorageState();

        if(str.equals(Environment.MEDIA_MOUNTED)) {
            ret = true;
        }
        return ret;
    }

	public static void setCurrentActivity(Activity currentActivity) {
		StartActivity.currentActivity = currentActivity;
	}
	/**
	 * ScenarioResultをHandlerに投げる
	 */
	public void postScenarioResult(ScenarioResult result, String message) {

		// Posting to the main looper runs ScenarioPostTask on the UI thread, whatever thread calls
		// this.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new ScenarioPostTask(this, message, result));
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only the release of the back key is intercepted. Its press and all other keys go to the
		// superclass.
		boolean ret = false;
		// バックキーが押されたらダイアログを出す
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
				event.getAction() == KeyEvent.ACTION_UP) {
			// ダイアログを出してキーの処理は実行しない
			if(mainView.canExit()) {
				// The exit confirmation appears only when the view reports it can exit. Otherwise
				// the release is swallowed.
				confirmExit();
			}
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	/**
	 * 初期化処理
	 */
	@Override
	protected synchronized void onCreate(Bundle b) {

		Logger.debug(TAG, "onCreate");

		// Set before the SgpUtility calls below, which read from currentActivity.
		setCurrentActivity(this);

		super.onCreate(b);

		prefs = PrefsManager.getInstance();
		// reloadPrefs is what binds the stores and the application context. getInstance alone may
		// return an object whose stores are null.
		prefs.reloadPrefs(this);
		prefs.setScenarioState(SgpUtility.getScenarioState(currentActivity));
		prefs.setSelectedIndex(SgpUtility.getSelectedIndex(currentActivity));
		
		GameConstants.DEFAULT_FILE_PATH = SgpUtility.getScenarioState(currentActivity);
		GameConstants.DEFAULT_DB_PATH = SgpUtility.getSelectedIndex(currentActivity);
		GameConstants.DEFAULT_SAVE_PATH = SgpUtility.getScenarioState(currentActivity);
		prefs.setScenarioColor( this.getResourceIdTypeColor( "scenario_color" ) );
		prefs.setScenarioChoicesColor( this.getResourceIdTypeColor( "scenario_choices" ) );
		prefs.setBookmarkColor( this.getResourceIdTypeColor( "bookmark_color" ) );

		Logger.debug(TAG, "異常遷移フラグを立てる");
		// Written to the default store at every launch, before any later step can return early.
		PrefsManager.getInstance().setIllegalTransition( true );

		Intent intent = getIntent();

		if( isExternalStorageMounted() ) {

			String db_file_path=null;
			try {
				String db_filename=null;
				// Only the exact string "true" selects the common path. A missing key reads as ""
				// and selects the prologue path.
				boolean isCommonPrologue = prefs.getString( "isCommonPrologue" ).equals("true");
				if(isCommonPrologue){
					db_filename = intent.getStringExtra("DB_NAME");
					db_file_path = intent.getStringExtra("db_file_path");
				}
				else{
					List<String> prologueList = new ArrayList<String>();
					String mailDbName  = null;
					boolean isAllPrologueMailOpen = false;
					// An empty current prologue means every prologue name is included.
					if(StringUtils.isEmpty(LocalSaveStore.getInstance().getCurrentPrologue())){
						isAllPrologueMailOpen = true;
					}

					// 現在のプロローグ以降を読み込み対象にする
					String[] prologueArray = ImageLoader.getPrologueNames(this.getApplicationContext());
					if(prologueArray != null){
						// Example: names [a, b, c] with current "b" give the list [b, c]. If the
						// current name is not found, the list stays empty.
						for(int i=0;i< prologueArray.length;i++ ){
							if(LocalSaveStore.getInstance().getCurrentPrologue().equals( prologueArray[i])){
								isAllPrologueMailOpen = true;
							}
							if(isAllPrologueMailOpen){
								prologueList.add(prologueArray[i]);
							}
						}
					}

					for(int i=0;i < prologueList.size();i++){
						// Each pass releases the previous DatabaseManager and loads the next
						// prologue file. After the loop, the instance holds the database of the
						// last entry.
						if( DatabaseManager.getInstance() != null ){
							DatabaseManager.getInstance().release();
						}
						DatabaseManager.initInstance(this.getApplicationContext(),this.getApplicationContext().getFilesDir().getAbsolutePath()+"/prologue/"+prologueList.get(i));
						DatabaseManager.getInstance().load();
						if( i== 0 ){
							mailDbName = prologueList.get(0);
						}
					}
					// With no prologue to read, the common-prologue flag is set in both stores, a
					// launch record of type "2" is written, and the initial data loader replaces
					// this screen.
					if(prologueList.size()==0){
						LocalSaveStore.getInstance().setCurrentPrologue("");
						prefs.putString("isCommonPrologue", "true");
						prefs.putAutosaveString ("isCommonPrologue", "true");
						LaunchRecord launchRecord = new LaunchRecord(this.getApplicationContext());
						launchRecord.record("2", System.currentTimeMillis());
						Intent newIntent = new Intent(this.getApplicationContext(), InitialDataLoadActivity.class);
						startActivity(newIntent);
						finish();
						return;
					}
					// The first entry becomes the current prologue. Example: [b, c] stores "b" as
					// current and [c] as the remaining list.
					prologueList.remove(0);
					LocalSaveStore.getInstance().setPrologueList(prologueList);
					LocalSaveStore.getInstance().setCurrentPrologue(mailDbName);
					db_filename = mailDbName;
				}

                prefs.putString( GameConstants.KEY_DB_NAME, db_filename );
				// On the prologue path, db_file_path stays null, so a null is stored here.
				prefs.putString( GameConstants.KEY_DB_FILE_PATH, db_file_path);


				// The old MailManager is released first, so that exactly one of the two init calls
				// below sets up the instance.
				if(MailManager.getInstance() != null){
					MailManager.getInstance().release();
				}
				if(!isCommonPrologue){
					MailManager.initPrologueInstance(this.getApplicationContext());
				}
				else{
					MailManager.initInstance(this.getApplicationContext());
				}

				setContentView(mConfig.getLayoutId("main"));
				mainView = findViewById(mConfig.getResourceId("SurfaceView01","id"));
			} catch(SQLException e) {
				// The path is non-null only on the common-prologue path, so the file is deleted
				// only there.
				if(db_file_path != null){
					File file = new File(db_file_path);
					if(file != null){
						file.delete();
					}
				}
				// DB初期化
				setGameDataInit();
				Dialog dialog = onCreateDialog(2);
				dialog.show();
			}
		} else {
			Dialog dialog = onCreateDialog(1);
			dialog.show();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		String title = "";
		String message = "";

		switch( id ) {
			case 1 :
				title  = mConfig.getString("dialog_title_media_not_found");
				message = mConfig.getString("dialog_msg_media_not_found");
				dialog = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setTitle( title )
				.setMessage( message )
				.setPositiveButton( getString(android.R.string.ok), new MediaNotFoundListener(this) )
				.create();
				break;

			case 2 : // プロローグのDBのデータ初期化に失敗した場合

				// When the prologue is not being read, the title stays "" and only the
				// unknown-error message is shown.
				if( isReadPrologue() ) {
					title = mConfig.getString("dialog_title_download_error");
					message = mConfig.getString("dialog_msg_download_error");
				} else {
					message = mConfig.getString("dialog_msg_invite_unkonwn_error");
				}
				dialog = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setTitle( title )
				.setMessage( message )
				.setPositiveButton( getString(android.R.string.ok), new DbErrorListener(this) )
				.create();
				break;

			default:
				break;
		}

		return dialog;
	}

	/**
	 * onDestroy
	 */
	@Override
	protected synchronized void onDestroy() {

		mainView = null;
		// The equality check keeps a newer activity that registered itself from being cleared by
		// an older one's destruction.
		if(getCurrentActivity() != null && getCurrentActivity().equals(this)) {
			setCurrentActivity(null);
		}

		super.onDestroy();
	}

	@Override
	public void onPause() {

		if (mainView != null) {
			// The surface view is hidden while paused and shown again in onResume.
			mainView.setVisibility(View.GONE);
		}
		super.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();
		if (mainView != null) {
			mainView.setVisibility(View.VISIBLE);
		}
	}
}
