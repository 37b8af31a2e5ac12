/*
 * Tells the user that mail has arrived. onCreate fills a message text from config and sets up two
 * image buttons decoded from bundled assets: one opens the mail box and one closes the screen.
 * Releasing the back key opens the exit confirmation instead of running the default back handling.
 */
package com.solrodex.smap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrodex.sgp.SgpUtility;

import java.io.IOException;
import java.io.InputStream;

/**
 * メールを受け取ったことをユーザーに知らせるアクティビティ
 * 
 */
public class YouHaveGotMailActivity extends BaseActivity {
    
    /**
     * Assetsに格納されている画像情報から画像のビットマップを取得.
     * @param String IMAGE_NAME : 画像名.
     * @return Bitmap : 取得したビットマップ.
     */
    public Bitmap loadAsset(String IMAGE_NAME) {
        
        // The method returns null when the asset cannot be opened or decoded. An IOException is
        // swallowed, and try-with-resources closes the stream on both paths.
        Bitmap mapImage = null;
        
        try (InputStream in = getResources().getAssets().open(IMAGE_NAME)) {
            mapImage = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
        }
        
        return mapImage;
    }
    
    /*
     * (非 Javadoc)
     * @see com.solrodex.smap.BaseActivity#dispatchKeyEvent(android.view.KeyEvent)
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        
        //戻ったときの動き
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // ダイアログを表示
            this.confirmExit();
            // super is skipped for the back release, so the default key-up back handling does not
            // run; only the key-down still reaches it.
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
    
    /*
     * (非 Javadoc)
     * @see com.solrodex.smap.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        //レイアウト設定
        setContentView(mConfig.getLayoutId("you_have_got_mail_activity_layout"));
        
        //TEXTVIEW
        TextView getMailMessage = (TextView) findViewById(getResourceIdTypeId("tv_getMailMessageText"));
        getMailMessage.setText(mConfig.getString("you_have_got_mail_message"));
        // COMPLEX_UNIT_PX takes the value as raw pixels, so no density scaling is applied here.
        getMailMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSizetoPicsel());
        getMailMessage.setTextColor(getResourceIdTypeColor("site_color"));
        
        //MAIN MAIL BOX Button
        ImageView mailBoxBtn = (ImageView) findViewById(getResourceIdTypeId("iv_gotoMailBoxBtn"));
        mailBoxBtn.setImageBitmap(null);
        mailBoxBtn.setImageBitmap(loadAsset("commons/x00_01_btn_mail_goto.png"));
        // Each button is sized to half the display width using integer division, for example 360
        // on a 720-pixel-wide display. The skip button differs only in its second value, 30
        // instead of 0.
        adjustImageView(mailBoxBtn, mailBoxBtn.getDrawable(), (SgpUtility.getDisplayWidth(this) / 2), new Integer[] {
                5, 0, 5, 5 });
        mailBoxBtn.setOnClickListener(new MailBoxClickListener(this));
        
        //SKIP BUTTON
        ImageView skipBtn = (ImageView) findViewById(getResourceIdTypeId("iv_skipMailBoxBtn"));
        skipBtn.setImageBitmap(null);
        skipBtn.setImageBitmap(loadAsset("commons/x00_01_btn_mail_skip.png"));
        adjustImageView(skipBtn, skipBtn.getDrawable(), (SgpUtility.getDisplayWidth(this) / 2), new Integer[] {
                5, 30, 5, 5 });
        skipBtn.setOnClickListener(new CloseClickListener(this));
        
    }
    
    /*
     * (非 Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        
        //アクティビティの終了
        super.onDestroy();
    }
}
