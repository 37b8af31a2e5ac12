/*
 * Shows a splash screen styled from SgpConfig and refreshes the push registration when an app ID
 * is configured. After 1000 ms it picks the next screen. NextScreenRunnable branches on the
 * new-user flag. For "1" it stores start-up flags in the default preferences, then checks the
 * opening movie name, owner ID and network. From those it starts the movie class, posts a prologue
 * check to the server, or opens the web view. For any other flag it opens SgpMovieActivity when no
 * owner ID is set and OPENING_MOVIE is non-blank, otherwise the web view.
 */
package com.solrodex.sgp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrodex.sgp.GcmRegistrationHelper;
import com.solrodex.sgp.R;
import com.solrodex.sgp.SgpApplication;
import com.solrodex.sgp.SgpConfig;
import com.solrodex.sgp.SgpHttpClient;
import com.solrodex.sgp.SgpUtility;
import com.solrodex.sgp.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * This class has a role to show splash view and start application.
 *
 */
public class SgpSplashActivity extends Activity
{
	
	final static String TAG=SgpSplashActivity.class.getSimpleName();
	private GcmRegistrationHelper registrar = null;
	AsyncTask<Void, Void, Void> registerTask;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SgpConfig config = SgpConfig.getInstance(this);
		
		setContentView(R.layout.sgp_splash_activity_layout);
		
		String bgColor = config.getBackgroundColor();
		if(bgColor != null && bgColor.length() > 0) {
			LinearLayout base = (LinearLayout)findViewById(R.id.sgpSplashBase);
			base.setBackgroundColor(Color.parseColor(bgColor));
		}
		
		//アプリページロゴ表示
		String logoName = config.getLogoName();
		if(logoName != null && logoName.length() > 0) {
			ImageView logo = (ImageView)findViewById(R.id.sgpSplashLogo);
			logo.setImageDrawable(config.getDrawable(logoName));
		}
		
		//Push通知に必要なRegistrationIDを取得。アプリＩＤの有無で判断。ネットワーク未接続可、通信ありを問わず登録済みＩＤがあれば更新を呼ぶ。
		try {
			// An exception anywhere in the registration block, including the app ID lookup, is
			// printed, and the delayed transition below still runs.
			String appId = config.getAppId();
			if(appId.length() > 0) {
				//アプリＩＤ存在時に処理
				Logger.debug(TAG,"アプリIDあり");
				registrar = new GcmRegistrationHelper(this);
				String regId = registrar.register();
				registrar.unregister();
				
				// A null or blank ID skips the update. Otherwise GcmRegisterTask runs on every
				// launch with the application context and that ID.
				if (regId != null && regId.trim().length() > 0){
						//登録済みRegID Log出力
						SgpConfig.getInstance(this).logDebug(getClass().getSimpleName(),
								"registering device already" + " (regId = " + regId + ")");
					Context context = getApplicationContext();

					//更新処理　（日数や日時など関係無く毎回更新）
					registerTask = new GcmRegisterTask(this,context,regId);
					registerTask.execute(null, null, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
				
		
		//次の画面へ遷移
		new Handler().postDelayed(new NextScreenRunnable(), 1000);
	}
	
	class NextScreenRunnable implements Runnable {
		final SgpSplashActivity splashActivity = SgpSplashActivity.this;

		@Override
		public void run() {
			SgpApplication application = SgpApplication.getInstance(SgpSplashActivity.this);


			Logger.debug(TAG, "run");
		// compareTo("1") == 0 matches only the exact string "1".
		if(application.getConfig().getNewUserFlag().compareTo("1") == 0) {
				Logger.debug(TAG, "新規の場合、共通プリファレンスに情報を保持");
		
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = pref.edit();
				// illigal_transition is reset on each new-user start. isFirstStarting and
				// isCommonPrologue are seeded only when no owner ID is set.
				editor.putBoolean("illigal_transition", false);
			if (application.isOwnerIdEmpty()) {
				editor.putString("isFirstStarting", "true");
				editor.putString("isCommonPrologue", "false");
				}
				// apply writes to disk in the background, but the values are visible at once to
				// later reads, such as the offline branch below.
				editor.apply();
			
					//設定からオープニング動画ファイル名を取得
					String opMovie = application.getConfig().getOpeningMovie();
					Logger.debug(TAG, "opMovie = " + opMovie);

					if (opMovie != null && opMovie.length() != 0) {
						//アプリIDがない場合をチェック
						if (application.isOwnerIdEmpty()) {
							//Movie再生
							Intent intent = new Intent();
							// The opening movie setting is used as a class name in this package;
							// if it names no declared activity, startActivity throws.
							intent.setClassName(getApplication().getPackageName(), opMovie);
							startActivity(intent);
							finish();
						} 
						else {
							//   アプリIDがある場合
							//   現在接続しているネットワークの性質を判定する。
							Context context = getApplicationContext();

							if (SgpUtility.isNetworkAvailable(context)) {
								//   a. 接続可の場合
								Logger.info(TAG, "ネットワーク接続可の場合");

								//   POST通信でアプリIDを渡して共通プロローグ読了判定をする。
								SgpConfig config = SgpConfig.getInstance(context);

								//共通プロローグを読了しているかどうか確認のＡＰＩ
								ArrayList<NameValuePair> nvpList = new ArrayList<NameValuePair>();
								nvpList.add(new BasicNameValuePair("identifier", application.getConfig().getIdentifier()));
								nvpList.add(new BasicNameValuePair("authCode", application.getOwnerId()));
								// The server's answer goes to SplashPrologueCallback, so this
								// branch neither starts a screen nor finishes the splash itself.
								SgpHttpClient cli = new SgpHttpClient(context);
								cli.postRequest(new SplashPrologueCallback(this)
								, config.getServerUrl() + "scenario/is_common_readend/", nvpList);

							} else {
								Logger.info(TAG, "ネットワーク接続不可の場合");

								//   b.接続不可の場合
								//   共通プロローグなのか、編集ページなのかの判定をする必要がありますので、これを保持しているプリファレンスファイルをチェック

								//   b-1. 共通プロローグと判定された場合
								SharedPreferences pref2 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
								// Defaults to "false" when the key was never written, so the
								// opening movie plays in that case.
								String isCommonPrologue = pref2.getString("isCommonPrologue", "false");

								SharedPreferences pref3 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
								SharedPreferences.Editor editor3 = pref3.edit();
								// Writes back the value just read, so the key exists afterwards; a
								// missing key is stored as "false".
								editor3.putString("isCommonPrologue", String.valueOf(isCommonPrologue));
								editor3.apply();

								Intent intent = null;
								if ("true".equals(isCommonPrologue)) {
									//   WebViewで共通プロローグを表示
									intent = new Intent(getApplication(), SgpWebviewActivity.class);

								} else {
									//   b-2. 編集ページだと思われる場合
									//   オープニングムービーを再生
									intent = new Intent();
									intent.setClassName(getApplication().getPackageName(), opMovie);
								}

								startActivity(intent);
								finish();
							}
						}
					} else {
						// f.その他の場合(OPがないケース)
						// Webページを表示
						Intent intent = new Intent(getApplication(), SgpWebviewActivity.class);
						// Unlike the non-new-user branch, this intent carries no NEW_TASK or
						// CLEAR_TOP flags.
						startActivity(intent);
						Logger.debug(TAG, "SgpSplashActivity finish");
						finish();
					}
				}else	{
				Logger.info(TAG, "WebViewアプリ");
				// SgpMovieActivity reads this same key when it receives no play_file extra, so a
				// non-blank value here is what it plays.
				String startFile = application.getConfig().getString("OPENING_MOVIE");
				Intent intent = null;
				if (application.isOwnerIdEmpty()) {
					if (startFile != null && startFile.trim().length() > 0) {
						intent = new Intent(getApplication(), SgpMovieActivity.class);
					} else {
						intent = new Intent(getApplication(), SgpWebviewActivity.class);
					}
				} else {
					intent = new Intent(getApplication(), SgpWebviewActivity.class);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}

		}

	}
}
