package com.solrodex.sgp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.google.android.gcm.GCMRegistrar;

/**
 * Registers the device with GCM and listens for this package's DISPLAY_MESSAGE broadcasts.
 * unregister undoes both.
 */
public class GcmRegistrationHelper {
	private Context context = null;
	// The screen that made the helper; a DISPLAY_MESSAGE is shown on it.
	final Context screen;
	AsyncTask<Void, Void, Void> registerTask;
	
	public GcmRegistrationHelper(Context context) {
		this.context = context.getApplicationContext();
		this.screen = context;
	}
	
	// メッセージ受信時の処理
	private final BroadcastReceiver messageReceiver = new DisplayMessageReceiver(this);

	public String register() {
		String retRegId = null;
		// Any exception is only printed. If it happens before the id is read, null is returned.
		try {
			// 端末・マニフェストチェック
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);
			
			// broadcastの受信設定
			String packageName = context.getApplicationContext()
					.getPackageName();
			String action = packageName + ".DISPLAY_MESSAGE";
			context.registerReceiver(messageReceiver, new IntentFilter(action));
			
			String regId = null;
			// 登録済みIDを取得。
			regId = GCMRegistrar.getRegistrationId(context);
			retRegId=regId;
			
			// 未登録の場合
			if (regId.equals("")) {
				// SENDER_IDで登録
				SgpConfig config=SgpConfig.getInstance(context);
				String senderid=config.getSenderId();
				GCMRegistrar.register(context, senderid);
				
			} else {
				if (GCMRegistrar.isRegisteredOnServer(context)) {
					// サーバー側で登録済みの場合
				} else {					
					//サーバーに登録する
					// Registered with GCM but not yet with the server. The task is kept so that
					// unregister can cancel it.
					registerTask = new ServerRegistrationTask(this, context, regId);
					registerTask.execute(null, null, null);					
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();			
		}	
		return retRegId;
	}
	
	public void unregister() {
		try {
			// サーバー登録タスクを中止する。
			if (registerTask != null) {
				registerTask.cancel(true);
			}
			
			// GCM解除
			context.unregisterReceiver(messageReceiver);
			GCMRegistrar.onDestroy(context);
		}
		catch (Exception e) {
			e.printStackTrace();
					
		}		
	}
}
