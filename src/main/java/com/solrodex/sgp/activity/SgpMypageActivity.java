/*
 * Shows a push message saved in the "pref" preferences and then hands off to the web view. With
 * view_type 1 the message appears as a popup dialog that can show over the lock screen. Any other
 * value shows a title screen and passes the message to SgpUtility.showPush. onNewIntent reads the
 * message, image URL, view type and an optional Base64 image. It uses the stored image, downloads
 * one through SgpHttpClient when the network is up, or shows the page without an image.
 * DelayedCallback is the shared exit: it closes any dialog, clears the window flags and calls
 * launchWebviewAndFinish.
 */
package com.solrodex.sgp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrodex.sgp.R;
import com.solrodex.sgp.SgpApplication;
import com.solrodex.sgp.SgpHttpClient;
import com.solrodex.sgp.SgpUtility;

/**
 * This class has a role to indicate push message and call SGP.
 *
 */
public class SgpMypageActivity extends Activity {
	
	final static String TAG=SgpMypageActivity.class.getSimpleName();
    
    /**
     * Lets the popup appear over the lock screen, dismiss the keyguard and turn the screen on.
     * They are added only for view_type 1 and cleared on exit and in onStop.
     */
    private final int windowFlags = 
    		WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
    		| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
    		| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
    
    private SgpApplication application = null;
    /**
     * Popup built by showPage for view_type 1. It is null when no popup is up, which
     * DelayedCallback and onNewIntent check before closing it.
     */
    private AlertDialog dialog = null;

	/**
	 * From the "view_type" preference: 1 selects the popup and lock-screen flags, and any other
	 * value selects the title screen. Values above 0 also make launchWebviewAndFinish open the web
	 * view.
	 */
	private int viewType = 0;
	/**
	 * Set to this activity in onCreate; the popup's touch handler and launchWebviewAndFinish use
	 * it to start screens.
	 */
	private Context context = null;
	private Intent intent = null;
	
	/**
	 * With viewType 0 or below the activity only finishes; with view_type 1 it first opens the web
	 * view with NEW_TASK and CLEAR_TOP.
	 */
	final void launchWebviewAndFinish() {
		if (viewType > 0) {
			Intent intent = new Intent(context, SgpWebviewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
		finish();
	}
	
	/**
	 * When an owner ID is set, the intent carries a "url" extra. It is made of the configured page
	 * URL followed by what appendSgpParams returns for "?", plus a "from" marker. Exceptions while
	 * starting are dropped, and the activity finishes either way.
	 */
	class WebviewLaunchRunnable implements Runnable {
		@Override
		public void run() {
			try {
				// WebViewLaunchActivity生成
				Intent intent = new Intent(getApplication(), SgpWebviewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				// WebView起動URL設定
				if (!application.isOwnerIdEmpty()) {
					SpannableStringBuilder sb = new SpannableStringBuilder();
					sb.append(application.getConfig().getPageUrl());
					sb.append(application.appendSgpParams("?"));
					intent.putExtra("url", sb.toString());
					intent.putExtra("from", "Starting from GCM");
				}
				
				// WebViewLaunchActivity起動
				startActivity(intent);
			}
			catch (Exception ae) {
			}
			// このActivityを終了
			finish();
		}
	}

	/**
	 * Common exit for both popup and title screen: it cancels any dialog, removes the lock-screen
	 * flags and calls launchWebviewAndFinish. It returns null as its callback result.
	 */
	class DelayedCallback implements SgpUtility.ICallback {
		@Override
		public Object run() {
			if (dialog != null) {
				dialog.cancel();
				dialog = null;
			}
			
	    	getWindow().clearFlags(windowFlags);
			launchWebviewAndFinish();
			return null;
		}
	}
	
	class DelayedRunnable implements Runnable {
		@Override
		public void run() {
			new DelayedCallback().run();
		}
	}

	/**
	 * Holds the message through the image download, so showPage receives the message together with
	 * whatever bitmap the client delivers.
	 */
	class BitmapCallback implements SgpHttpClient.BitmapCallback {
		private String message = null;
		
		public BitmapCallback(String str) {
			message = str;
		}
		
		@Override
		public void onBitmapLoaded(final Bitmap bitmap) {
			showPage(message, bitmap);
		}
	}
	
	/**
	 * For viewType 1 this inflates the popup layout into a dialog with a transparent window. Any
	 * other value sets the title layout and gives message and bitmap to showPush. A null bitmap
	 * leaves the popup image at its layout default.
	 */
	void showPage(String message, Bitmap bitmap) {
		switch(viewType) {
		case 1:
			//ポップアップ
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.sgp_push_view_layout, (ViewGroup)findViewById(R.id.sgpPushViewRoot));
			
			// ポップアップタイトルロゴ部
			TextView title = (TextView)layout.findViewById(R.id.sgpPushViewTitle);
	        title.setText(application.getConfig().getAppTitle());
	        title.invalidate();
	        
			// ポップアップ画像
			ImageView imageView = (ImageView)layout.findViewById(R.id.sgpPushViewImage);
			if (bitmap!=null) {
				imageView.setImageBitmap(bitmap);
			}
			// Touching the image opens showPush with no message or bitmap, and gives it a
			// DelayedCallback to continue. Returning false leaves the touch unconsumed.
			imageView.setOnTouchListener(new OnTouchListener(){

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					SgpUtility.ICallback callback = new DelayedCallback();
					SgpUtility.showPush(context,callback,null,null, application.getConfig().getAppTitle());
					return false;
				}
			});
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setAdjustViewBounds(true);
			imageView.invalidate();
	        
	        // メッセージ
	        TextView textView = (TextView)layout.findViewById(R.id.sgpPushViewMessage);
			textView.setTextColor(Color.WHITE);
	        if (message!=null) {
	            textView.setText(message);
	        }
	        else {
	        	//ないときは非表示
	            textView.setVisibility(View.GONE);
	        }
			// Touching the message text performs DelayedCallback's steps inline: cancel the popup,
			// clear the flags, then launchWebviewAndFinish.
			textView.setOnTouchListener(new OnTouchListener(){

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					dialog.cancel();
					dialog = null;
					getWindow().clearFlags(windowFlags);
					launchWebviewAndFinish();
					return false;
				}
			});
	        textView.invalidate();
	        
	        //レイアウトに適用
			layout.setBackgroundColor(Color.BLACK);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
	        layout.invalidate();

	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setView(layout);
	        // Neither back nor an outside touch closes the popup, so it ends only through its
	        // touch handlers or a later onNewIntent.
	        builder.setCancelable(false);

	        dialog = builder.create();
			// requestFeature has to come before the dialog installs its content, which happens on
			// show, so it sits between create and show.
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	        dialog.setCanceledOnTouchOutside(false);
	        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        dialog.show();
			break;

		default:
			setContentView(R.layout.sgp_title_activity_layout);
			
			String bgColor = application.getConfig().getTitleBackgroundColor();
			// Color.parseColor throws IllegalArgumentException for a string it cannot read, such
			// as a value outside the #RRGGBB or named-color forms.
			if (bgColor != null) {
				RelativeLayout sgpTitleBase = (RelativeLayout)findViewById(R.id.sgpTitleBase);
				sgpTitleBase.setBackgroundColor(Color.parseColor(bgColor));
			}
			
			ImageView titleImageView = (ImageView)findViewById(R.id.sgpTitleImageView);
			String titleImageName = application.getConfig().getTitleImageName();
			if (titleImageName != null && titleImageName.length() > 0) {
				titleImageView.setImageDrawable(application.getConfig().getDrawable(titleImageName));
			}
			
			SgpUtility.ICallback callback = new DelayedCallback();
			SgpUtility.showPush(this, callback, message, bitmap, application.getConfig().getAppTitle());
			break;
		}
	}
	
	private void fetchImage(String message, String imageUrl) {
		SgpHttpClient.BitmapCallback callback = new BitmapCallback(message);
		new SgpHttpClient(this).loadImage(callback, imageUrl);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		application = SgpApplication.getInstance(this);
		// context and application are set first because the display paths started here read them.
		onNewIntent(getIntent());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		//プリファレンスに保存されたプッシュメッセージを表示
		if (this.intent == null) {
			super.onNewIntent(intent);
			
			// A popup left from an earlier message is dismissed before the new one is read.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			
			//プリファレンスから表示内容を取得
			viewType = 0;
			String message = null;
			String surl = null;
			String sBitmap = null;
			// An exception while reading is dropped, keeping whatever values were read before it.
			// viewType stays 0 if the failure came before view_type.
			try {
				SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
				
				message = pref.getString("message", null);
				surl = pref.getString("image_url", null);
				viewType = pref.getInt("view_type", 0);
				sBitmap = pref.getString("base64", null);
			}
			catch(Exception ae) {
			}
			
			switch(viewType) {
			 case 1:
				 // Only the popup may show over the lock screen and wake the device.
				 getWindow().addFlags(windowFlags);
				 break;
			 default:
				 break;
			}				
		
			// No message goes straight on to launchWebviewAndFinish. A stored Base64 image is
			// considered only when image_url is also non-empty. Without one, the image is
			// downloaded when online, or the message is shown alone.
			if (message!=null && message.length()!=0) {
				if (surl!=null && surl.length()!=0) {
					Bitmap bitmap = null;
					if(sBitmap!=null && sBitmap.length()>0) {
						try {
							// Decoded with the URL-safe, no-wrap Base64 alphabet. A decode
							// exception or unreadable bytes leave bitmap null, and the page still
							// shows.
							byte[] byBitmap = Base64.decode(sBitmap, Base64.URL_SAFE | Base64.NO_WRAP);
							bitmap = BitmapFactory.decodeByteArray(byBitmap, 0, byBitmap.length);
						}
						catch(Exception ae) {
						}
						
						showPage(message, bitmap);
					}
					else if(SgpUtility.isNetworkAvailable(this)) {
						//http通信
						fetchImage(message, surl);
					}
					else
					{
						showPage(message, null);
					}
				}
				else {
					//Imageパスがない場合ここ
					showPage(message, null);
				}
			}
			else {
				//テキストがなければWebiewへ
				launchWebviewAndFinish();
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Clears the lock-screen flags whenever the activity leaves the screen, so they do not
		// outlive a popup that was never touched.
		getWindow().clearFlags(windowFlags);
	}
}
