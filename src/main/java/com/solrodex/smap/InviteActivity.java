/*
 * Builds the invite screen. It fills image views with drawables looked up by name, shows the
 * user's own invite code and the invite count from LoadDataManager's CommonData, and gives one
 * shared InviteClickListener to the copy, bonus, ok, Facebook, Twitter and mail images. The ids of
 * those six images are resolved at the start of onCreate and kept in fields. copyInviteCode copies
 * the own code to the clipboard, registerInviteId reads the code a friend entered and sends it
 * through InviteRequestTask, and openPhotoBonus starts PhotoBonusActivity.
 */
package com.solrodex.smap;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrodex.sgp.SgpUtility;
import com.solrodex.sgp.log.Logger;
import com.solrodex.smap.api.InviteRequestTask;
import com.solrodex.smap.loader.LoadDataManager;
import com.solrodex.smap.model.CommonData;
import com.solrodex.smap.scenario.ScenarioManager;

public class InviteActivity extends BaseActivity {

    /**
     * Tag for this class's Logger.debug calls.
     */
    static final String simpleName = InviteActivity.class.getSimpleName();

    /**
     * Resource ids of the six clickable images, filled at the top of onCreate; until then each
     * holds 0.
     */
    int copyButtonId;
    int bonusButtonId;
    int okButtonId;
    int facebookButtonId;
    int twitterButtonId;
    int mailButtonId;

    /**
     * One listener instance for all six buttons. It is created with the activity object, before
     * onCreate runs, and receives this activity.
     */
    View.OnClickListener clickListener = new InviteClickListener(this);

    /**
     * Sets layout params to the drawable's intrinsic size and scales a left margin from a width of
     * 640: left = (int)(54 × screenWidth / 640 + 0.5) + 12, right = 10. For a 1080-wide screen the
     * scale is 1.6875, 54 × 1.6875 + 0.5 = 91.625, which truncates to 91, so the left margin is
     * 103. Returns without change when the view or drawable is null.
     */
    private void setImageMargin(final ImageView imageView, Drawable drawable) {
        if(imageView == null) return;
        if(drawable == null) return;

        int screenWidth = SgpUtility.getDisplayWidth(this.getApplicationContext());
        int bitmapWidth = drawable.getIntrinsicWidth();
        int bitmapHeight = drawable.getIntrinsicHeight();
        float scale = 1.0f * screenWidth / 640.0f;
        int defaultMargin = (int) (54.0f * scale + 0.5);

        try {
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bitmapWidth, bitmapHeight);
            params.setMargins(defaultMargin + 12, 0, 10, 0);
            imageView.setLayoutParams(params);
        } catch (ClassCastException e) {
            // nothing
        }
    }

    /**
     * False for null or zero-length text. Text of only spaces counts as not empty and is sent as
     * typed.
     */
    private boolean isNotEmpty( String string ){
        if(string == null) return false;
        if(string.length() == 0) return false;
        if(string.length() == 0) return false;
        return true;
    }

    /**
     * Below API 11 the older android.text.ClipboardManager is used, because ClipData and the newer
     * ClipboardManager need Honeycomb. Either way the completion alert is shown afterwards.
     */
    public void copyInviteCode() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            copyToLegacyClipboard();
        } else {
            copyToClipboard();
        }

        SgpUtility.showAlert(mActivity, mConfig.getString("dialog_msg_invite_copy_complete"));
    }
    /**
     * Only reached through copyInviteCode on Honeycomb or later; the annotation lets the API 11
     * clipboard calls pass the lint level check.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void copyToClipboard() {
            final ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            // "invitation code" is the clip's label; the code returned by getInviteCode is the
            // clip's text.
            final ClipData clipData = ClipData.newPlainText("invitation code", getInviteCode());
            clipboard.setPrimaryClip(clipData);
    }
    public void copyToLegacyClipboard() {
            final android.text.ClipboardManager clipboard = (android.text.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(getInviteCode());
    }

    /**
     * The task and listener are created before the input is read. With empty input nothing is sent
     * and only the input-error alert appears.
     */
    public void registerInviteId()
    {
        // 友達を招待ID登録
        final InviteRequestTask task = new InviteRequestTask(this);
        final InviteRegistrationListener listener = new InviteRegistrationListener(this);
        
        // 入力した文字列を取得する
        final EditText invitationCodeText = (EditText)findViewById(mConfig.getResourceId("et_invitationCode", "id"));
        final String inviteId = invitationCodeText.getText().toString();
        
        if(isNotEmpty(inviteId) )
        {
            // API呼び出し
        	Logger.debug(simpleName, "\u62db\u5f85ID\u306e\u767b\u9332API\u306e\u30b3\u30fc\u30eb inviteId = " + inviteId);
            // User id and key are read from the ScenarioManager singleton at call time and sent
            // with the entered code and the listener.
            task.register(listener, inviteId, ScenarioManager.getInstance().getUserId(), ScenarioManager.getInstance().getUserKey());
        }
        else
        {
            // 招待コードが未入力
        	SgpUtility.showAlert(mActivity, mConfig.getString("dialog_msg_invite_id_input_error"));
        }
    }
    
    /**
     * Started from the application context; if no matching activity is found, the stack trace is
     * printed and nothing else happens.
     */
    public void openPhotoBonus() {
        final Intent intent = new Intent(getApplicationContext(), PhotoBonusActivity.class);
        try {
            startActivity(intent);
        } catch(ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These only resolve ids by name, so they can run before setContentView. The views
        // themselves are found after the layout is set.
        this.copyButtonId = getResourceIdTypeId("iv_copyBtn");
        this.bonusButtonId = getResourceIdTypeId("iv_bonusBtn");
        this.okButtonId = getResourceIdTypeId("iv_okBtn");
        this.facebookButtonId = getResourceIdTypeId("iv_facebookBtn");
        this.twitterButtonId = getResourceIdTypeId("iv_twitterBtn");
        this.mailButtonId = getResourceIdTypeId("iv_mailBtn");

        setContentView(mConfig.getLayoutId("invite_activity_layout"));
        
        setToolbarBack("page_title_invite", null);
        setNavigationbar();
        
        // Keeps the soft keyboard hidden when the screen opens, even though the layout has input
        // fields.
        this.getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        // ヘッダ
        // 説明テキスト
        ImageView iv_inviteInfo	= (ImageView)findViewById(getResourceIdTypeId("iv_inviteInfo"));
        final Drawable inviteInfoDrawable = mConfig.getDrawable("x04_04_text_00");
        iv_inviteInfo.setImageDrawable(inviteInfoDrawable);
        // Text images are sized to the display width less 24 with a four-value array, for example
        // 1080 gives 1056. The ok button below gets half the width (540) and the bonus button the
        // width less 120 (960).
        adjustImageView(iv_inviteInfo, iv_inviteInfo.getDrawable(), SgpUtility.getDisplayWidth(mActivity) - 24, new Integer[] {0, 20, 0, 10});

        // 特典
        ImageView iv_inviteTitle = (ImageView)findViewById(getResourceIdTypeId("iv_inviteTitle"));
        final Drawable inviteTitleDrawable = mConfig.getDrawable("x04_04_friendbonus");
        iv_inviteTitle.setImageDrawable(inviteTitleDrawable);
        adjustImageView(iv_inviteTitle, iv_inviteTitle.getDrawable(), SgpUtility.getDisplayWidth(mActivity) - 24, new Integer[] {0, 20, 0, 10});
        
        // 招待コード
        String inviteCode = this.getInviteCode();
        EditText et_inviteCode = (EditText)findViewById(mConfig.getResourceId("et_inviteCode", "id"));
        et_inviteCode.setText(inviteCode);
        // All three fields take their pixel font size from getTextSizetoPicsel.
        et_inviteCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSizetoPicsel());
        // Only the own-code field goes through adjustTextCopy; the other two fields use
        // adjustText.
        adjustTextCopy(et_inviteCode);

        // 招待コード　コピー
        ImageView iv_copyBtn = (ImageView)findViewById(this.copyButtonId);
        final Drawable copyDrawable = mConfig.getDrawable("x04_04_copy");
        iv_copyBtn.setImageDrawable(copyDrawable);
        iv_copyBtn.setOnClickListener(this.clickListener);

        // 友達の数
        ImageView iv_inviteNoTitle = (ImageView)findViewById(getResourceIdTypeId("iv_inviteNoTitle"));
        final Drawable inviteNoTitleDrawable = mConfig.getDrawable("x04_04_friends");
        iv_inviteNoTitle.setImageDrawable(inviteNoTitleDrawable);
        adjustImageView(iv_inviteNoTitle, iv_inviteNoTitle.getDrawable(), SgpUtility.getDisplayWidth(mActivity) - 24, new Integer[] {0, 20, 0, 10});

        // Stays 0 when there is no manager or no CommonData, so the count field then shows "0".
        int inviteNum = 0;
        LoadDataManager loadDataManager = LoadDataManager.getInstance();
        if(loadDataManager != null) {
            CommonData commonData = loadDataManager.getCommonData();
            if(commonData != null) {
                inviteNum = commonData.getInviteCount();
                Logger.debug(simpleName, "invite_num = " + inviteNum);
            }
        }
        
        // 招待された人数
        EditText et_inviteNum = (EditText)findViewById(mConfig.getResourceId("et_inviteNum", "id"));
        et_inviteNum.setText(String.valueOf(inviteNum));
        et_inviteNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSizetoPicsel());
        adjustText(et_inviteNum);

        // 招待コードの渡し方
        ImageView iv_inviteMessageText = (ImageView)findViewById(getResourceIdTypeId("iv_inviteMessageText"));
        final Drawable inviteMessageTextDrawable = mConfig.getDrawable("x04_04_methods");
        iv_inviteMessageText.setImageDrawable(inviteMessageTextDrawable);
        adjustImageView(iv_inviteMessageText, iv_inviteMessageText.getDrawable(), SgpUtility.getDisplayWidth(mActivity) - 24, new Integer[] {0, 20, 0, 10});

        // ①友達の招待ID入力
        EditText et_invitationCode = (EditText)findViewById(mConfig.getResourceId("et_invitationCode", "id"));
        et_invitationCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSizetoPicsel());
        adjustText(et_invitationCode);

        // 招待 facebook
        ImageView iv_facebookBtn = (ImageView)findViewById(this.facebookButtonId);
        final Drawable facebookDrawable = mConfig.getDrawable("x02_01_facebook");
        iv_facebookBtn .setImageDrawable(facebookDrawable);
        iv_facebookBtn.setOnClickListener(this.clickListener);
        // Only the Facebook button gets setImageMargin. The Twitter and mail buttons keep their
        // layout params unchanged here.
        setImageMargin(iv_facebookBtn, iv_facebookBtn.getDrawable());

        // 招待 twitter
        ImageView iv_twitterBtn = (ImageView)findViewById(this.twitterButtonId);
        final Drawable twitterDrawable = mConfig.getDrawable("x02_01_twitter");
        iv_twitterBtn.setImageDrawable(twitterDrawable);
        iv_twitterBtn.setOnClickListener(this.clickListener);

        // 招待 mail
        ImageView iv_mailBtn = (ImageView)findViewById(this.mailButtonId);
        final Drawable mailDrawable = mConfig.getDrawable("x02_01_mail");
        iv_mailBtn.setImageDrawable(mailDrawable);
        iv_mailBtn.setOnClickListener(this.clickListener);

        ImageView iv_invitationLine = (ImageView)findViewById(getResourceIdTypeId("iv_invitationLine"));
        // The same "x02_01_line" drawable is used again for iv_bonusLine further down.
        final Drawable lineDrawable = mConfig.getDrawable("x02_01_line");
        iv_invitationLine.setImageDrawable(lineDrawable);

        ImageView iv_invitationText = (ImageView)findViewById(getResourceIdTypeId("iv_invitationText"));
        final Drawable invitaionTextDrawable = mConfig.getDrawable("x04_04_text_01");
        iv_invitationText.setImageDrawable(invitaionTextDrawable);
        adjustImageView(iv_invitationText, iv_invitationText.getDrawable(), SgpUtility.getDisplayWidth(mActivity) - 24, new Integer[] {0, 20, 0, 20});

        ImageView iv_okBtn = (ImageView)findViewById(this.okButtonId);
        final Drawable okDrawable = mConfig.getDrawable("x04_04_btn_ok");
        iv_okBtn.setImageDrawable(okDrawable);
        iv_okBtn.setOnClickListener(this.clickListener);
        // Half the display width, with the array {0, 20, 0, 20} as for the text image above it.
        adjustImageView(iv_okBtn, iv_okBtn.getDrawable(), SgpUtility.getDisplayWidth(mActivity) / 2, new Integer[] {0, 20, 0, 20});

        ImageView iv_bonusLine = (ImageView)findViewById(getResourceIdTypeId("iv_bonusLine"));
        final Drawable bonusLineDrawable = mConfig.getDrawable("x02_01_line");
        iv_bonusLine.setImageDrawable(bonusLineDrawable);

        ImageView iv_bonusText = (ImageView)findViewById(getResourceIdTypeId("iv_bonusText"));
        final Drawable bonusTextDrawable = mConfig.getDrawable("x04_04_text_02");
        iv_bonusText.setImageDrawable(bonusTextDrawable);
        adjustImageView(iv_bonusText, iv_bonusText.getDrawable(), SgpUtility.getDisplayWidth(mActivity) - 24, new Integer[] {0, 20, 0, 20});

        ImageView iv_bonusBtn = (ImageView)findViewById(this.bonusButtonId);
        final Drawable bonusDrawable = mConfig.getDrawable("x04_04_btn_bonus");
        iv_bonusBtn.setImageDrawable(bonusDrawable);
        iv_bonusBtn.setOnClickListener(this.clickListener);
        // Display width less 120, so 1080 gives 960.
        adjustImageView(iv_bonusBtn, iv_bonusBtn.getDrawable(), SgpUtility.getDisplayWidth(mActivity) - 120, new Integer[] {0, 20, 0, 10});
    }
}
