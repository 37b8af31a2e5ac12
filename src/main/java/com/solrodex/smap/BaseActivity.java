/*
 * Shared base for the app's game screens. On create it prepares the API client and ad manager,
 * chooses a window background by the exact activity class, dims the system bars and installs a
 * gesture detector that every touch must pass first. On resume and pause it resumes or pauses ads,
 * resends pending incentives, reports connection counts, reloads data or returns to my page, and
 * checks the version, skipping most of this on first start and on the exit path. Its helpers scale
 * views against a 320-px-wide design basis using the display width, build toolbars from config
 * drawables, open share targets, and load a scenario database, asking first when an autosave
 * exists. A fixed set of intent string extras is saved and restored across instance state.
 */
package com.solrodex.smap;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solrodex.sgp.SgpBaseActivity;
import com.solrodex.sgp.SgpConfig;
import com.solrodex.sgp.SgpUtility;
import com.solrodex.sgp.log.Logger;
import com.solrodex.smap.api.LaunchRecord;
import com.solrodex.smap.constants.FileConstants;
import com.solrodex.smap.constants.GameConstants;
import com.solrodex.smap.model.PendingIncentive;
import com.solrodex.smap.model.StoryItem;
import com.solrodex.smap.loader.ApiClient;
import com.solrodex.smap.loader.ConnectCountReporter;
import com.solrodex.smap.loader.DatabaseManager;
import com.solrodex.smap.loader.LoadDataManager;
import com.solrodex.smap.migration.AdManager;
import com.solrodex.smap.migration.PrefsManager;
import com.solrodex.smap.scenario.StartActivity;
import com.solrodex.smap.scenario.ScenarioManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

/**
 * Toolbar, footer and header helpers look up views by id name and use the result without a null
 * check, so a subclass must only call them when its layout really contains those ids; onStop is
 * final here, so subclasses cannot override it.
 */
public abstract class BaseActivity extends SgpBaseActivity {

    /**
     * Stays null until onCreate builds it; dispatchTouchEvent checks for null so touches that
     * arrive earlier go straight to super.
     */
    GestureDetector mDebugGestureDetector;

    /**
     * Holds only the continue/replay dialog from showConfirmDialog; the overwrite dialog is not
     * kept in any field.
     */
    AlertDialog mDialog;

    /**
     * GestureDetector.onTouchEvent returns what this listener's callbacks return, so these return
     * values decide in dispatchTouchEvent whether a touch reaches the views at all.
     */
    GestureDetector.OnGestureListener mDebugGestureListener = new GameGestureListener(this);

    /**
     * Null-safe; a recycled bitmap can no longer be drawn, so it must already be detached from
     * every view.
     */
    private final void RecycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle(); // ビットマップを解放
        }
    }

    /**
     * The drawable is cast to BitmapDrawable, so it must be null or a BitmapDrawable; any other
     * Drawable type makes the cast throw ClassCastException.
     */
    private final void ResycleDrawable(Drawable d) {
        if (d != null) {
            RecycleBitmap(((BitmapDrawable) d).getBitmap());
        }
    }

    /**
     * ツールバーのボタンのサイズを調整する
     */
    private void adjustToolbarButton(ImageButton btn) {
        // タイトルバー高さ,origin保持
        int _btnWidth = btn.getDrawable().getIntrinsicWidth();
        // The button keeps its own aspect ratio while its height is set to the header image's
        // height scaled to screen width, so it lines up with the bar from setToolbarBackground.
        int _btnHeight = btn.getDrawable().getIntrinsicHeight();
        Drawable drawable = mConfig.getDrawable("x00_00_header_android");

        //headerタイトルバーの画像は1:1で表示にするため高さを合わせて幅を調整する。
        float ratio = ((1.0f * SgpUtility.getDisplayWidth(mActivity)) / drawable.getIntrinsicWidth()); // 変更後のサイズ
        // Example: display 720 px and a 640x88 header give ratio 1.125 and a toolbar height of
        // (int)99.0 = 99.
        int _toolbarHeight = (int) (ratio * drawable.getIntrinsicHeight()); // 変更後のサイズ
        ViewGroup.LayoutParams lp = btn.getLayoutParams(); // 変更後のサイズにする。幅は、同じ比率にする。
        lp.height = _toolbarHeight;
        // Continuing the example, an 80x88 button icon gets width (int)(80 * 99/88) = 90, with the
        // same proportions as the icon.
        lp.width = (int) (_btnWidth * ((1.0f * _toolbarHeight) / _btnHeight));

        return;
    }

    /**
     * Reapplied from onCreate and from every onWindowFocusChanged, not only once.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void changeLowProfileMode() {
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    /**
     * Runs from onResume only when the intent has no exit flag, no illegal transition is pending
     * and this is not the first start; the comparison and the dialog are left entirely to
     * LoadDataManager.
     */
    private void checkVersion() {
        LoadDataManager mgr = LoadDataManager.getInstance();
        String serverVersion = mgr.getMetaVersion();
        Logger.debug(TAG, "checkVersion version = " + serverVersion);
        if (mgr.isVersionUp(serverVersion, SgpConfig.getInstance(getApplicationContext()).getVersionCode())) {
            mgr.showUpdateDialog(this);
        }
    }

    /**
     * Walks the view tree depth-first from the content root in onDestroy, removing background
     * callbacks so the drawables no longer point back at the views.
     */
    private final void cleanupView(View view) {
        if (view == null)	{
            return;
        }

        // 背景のコールバックを外す
        Drawable d = view.getBackground();
        if (d != null)	{
            d.setCallback(null);
        }

        // The order of the instanceof tests matters: ImageButton extends ImageView, so it is
        // tested first and only one branch runs per view.
        if (view instanceof ImageButton)	{
            ImageButton vv = (ImageButton) view;
            vv.setImageDrawable(null);
            ResycleDrawable(vv.getDrawable());
        }
        else if (view instanceof ImageView)	{
            ImageView vv = (ImageView) view;
            vv.setImageDrawable(null);
            ResycleDrawable(vv.getDrawable());
        } else if (view instanceof SeekBar) {
            SeekBar vv = (SeekBar) view;
            vv.setProgressDrawable(null);
            vv.setThumb(null);
            ResycleDrawable(vv.getProgressDrawable());
        } else if (view instanceof TextView) {
            TextView vv = (TextView) view;
            vv.setBackgroundDrawable(null);
            ResycleDrawable(vv.getBackground());
        } else if (view instanceof Button) {
            Button bt = (Button) view;
            bt.setBackgroundDrawable(null);
            ResycleDrawable(bt.getBackground());
        }

        view.setBackgroundDrawable(null);

        // Recurses into every child, so the whole hierarchy below the root is cleaned in one call.
        if (view instanceof ViewGroup)	{
            ViewGroup vg = (ViewGroup) view;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; ++i)	{
                cleanupView(vg.getChildAt(i));
            }
        }
    }

    /**
     * 同じselectorIdで作成
     */
    private View createConrfimDialogView(String filePath) {

        // Builds a vertical, centered layout of two full-width buttons; both click listeners get
        // this activity and the same file path, and only their class decides what each choice
        // does.
        Logger.debug(TAG, "createConrfimDialogView");

        LinearLayout layout = new LinearLayout(this);
        Button continueBtn = new Button(this);
        Button replayBtn = new Button(this);

        layout.addView(continueBtn);
        layout.addView(replayBtn);

        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT
                , LinearLayout.LayoutParams.WRAP_CONTENT));

        // 続き
        continueBtn.setText("Continue");
        continueBtn.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT));

        continueBtn.setOnClickListener(new ContinueClickListener(this, filePath));

        // replay
        replayBtn.setText("Replay from Ch.1");
        replayBtn.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT));

        replayBtn.setOnClickListener(new ReplayClickListener(this, filePath));

        return layout;

    }

    /**
     * メール文字列作成
     */
    private String createMailText(String code) {
        // The config format string takes two %s arguments in this order, the invite code then the
        // download URL; a format with fewer placeholders drops the extra value and one with more
        // throws.
        return String.format(mConfig.getString("share_mail_text_format")
                , code
                , mConfig.getString("share_download_url"));
    }

    /**
     * twitter文字列作成
     */
    private String createTwitterText(String code) {
        // Same argument order as the mail text; callTwitter URL-encodes the result before putting
        // it into the share URL.
        return String.format(mConfig.getString("share_twitter_submit_text_format")
                , code
                , mConfig.getString("share_download_url"));

    }

    /**
     * URLエンコード
     */
    public static String encodeUrl(String s) throws UnsupportedEncodingException {
        // Form encoding as used by URLEncoder: spaces become "+" and reserved characters become
        // %XX, e.g. "a b&c" turns into "a+b%26c"; UTF-8 is always supported, but the checked
        // exception still has to be declared.
        return URLEncoder.encode(s, "UTF-8");
    }

    /**
     * 自動保存があるかanswerで返す
     * @return
     *       ある。yes
     */
    private boolean isAutoSave() {
        // The answer decides in loadGame(String, boolean) whether a confirm dialog is shown before
        // loading.
        return ScenarioManager.getInstance().isAutoSave();
    }

    /**
     * mcwのType情報
     * @return
     * 		1:使う
     * 		0, 1以外:使わない
     */
    public static boolean isMcwType(Context context) {
        // Only the exact string "1" counts; a missing key (null), "01" or "true" all give false.
        SgpConfig conf = SgpConfig.getInstance(context);
        String type = conf.getString("mcw_type");
        return "1".equals(type);
    }

    /**
     * Unlike the "1"-style flags, a missing key means true, while any set value goes through
     * Boolean.parseBoolean, so "TRUE" gives true but "1" gives false.
     */
    public static boolean isPrologueCharaDisplayType(Context context) {

        SgpConfig conf = SgpConfig.getInstance(context);
        String type = conf.getString("prologue_chara_display");

        conf.logDebug("BaseActivity.isPrologueCharaDisplayType(context)"
                , "prologue_chara_display: " + type);

        return type == null ? true : Boolean.parseBoolean(type);
    }

    /**
     * 音があるかどうかのType情報
     * @return
     * 		1:使う
     * 		0, 1以外:使わない
     */
    public static boolean isSoundType(Context context) {
        // Static twin of the instance isSoundType for callers that only have a Context; only "1"
        // enables sound.
        SgpConfig conf = SgpConfig.getInstance(context);
        String type = conf.getString("sound_type");
        return "1".equals(type);
    }

    /**
     * ツールバーの戻るボタンを設定する
     */
    private void setToolbarBackBtn() {

        // backボタン
        ImageButton back_btn = (ImageButton)findViewById(getResourceIdTypeId("ib_backBtn"));
        // Loads the back icon first so adjustToolbarButton reads this icon's intrinsic size, not
        // the layout default's.
        back_btn.setImageDrawable(mConfig.getDrawable("x00_00_back_android"));

        // ボタンサイズ調整
        adjustToolbarButton(back_btn);
    }

    /**
     * ツールバーの背景をセットする
     */
    private void setToolbarBackground() {
        // レイアウト
        RelativeLayout layout = (RelativeLayout)findViewById(getResourceIdTypeId("layout_header"));

        // タイトルバーの画像
        Drawable background_img = mConfig.getDrawable("x00_00_header_android");
        // The layout's width is forced to the full screen width and its height is scaled to keep
        // the header image at 1:1 proportions.
        layout.setBackgroundDrawable(background_img);

        // タイトルバーの背景サイズ調整
        //headerタイトルバーの画像は1:1で表示にするため高さを合わせて幅を調整する。
        int _screenWidth = SgpUtility.getDisplayWidth(mActivity);
        float ratio = ((1.0f * _screenWidth) / background_img.getIntrinsicWidth()); // 変更後のサイズ
        // Example: a 1080-px screen and a 640x96 header give ratio 1.6875 and height (int)162.0 =
        // 162.
        int _imgHeight = (int) (ratio * background_img.getIntrinsicHeight()); // 変更後のサイズ
        ViewGroup.LayoutParams lp = layout.getLayoutParams(); // 変更後のサイズにする。幅は、画面の幅にする
        lp.height = _imgHeight;
        lp.width = _screenWidth;

        return;
    }


    /**
     * ツールバーの削除ボタンを設定する
     */
    private void setToolbarDeleteBtn() {
        // Same sizing rule as the back button, so both buttons end up equally tall.
        ImageButton delete_btn = (ImageButton)findViewById(getResourceIdTypeId("ib_deleteBtn"));
        delete_btn.setImageDrawable(mConfig.getDrawable("x00_00_delete_android"));

        // ボタンサイズ調整
        adjustToolbarButton(delete_btn);

    }

    /**
     * ツールバーの保存ボタンを設定する
     */
    private void setToolbarSaveBtn() {
        // 保存ボタン
        ImageButton save_btn = (ImageButton)findViewById(getResourceIdTypeId("ib_saveBtn"));
        save_btn.setImageDrawable(mConfig.getDrawable("x00_00_save_android"));

        // ボタンサイズ調整
        adjustToolbarButton(save_btn);

        // 写真保存可能フラグ0の場合はボタンを非表示にする
        String isPhotoSaveType = mConfig.getString("photo_save_type");
        // Only an exact "0" hides the button, so a missing key leaves it shown; INVISIBLE rather
        // than GONE keeps its space, so the rest of the toolbar does not shift.
        String unSavePlasype = "0";

        if (unSavePlasype.equals(isPhotoSaveType)) {
            save_btn.setVisibility(View.INVISIBLE);			//未サービス時
        }

    }

    /**
     * ツールバーのタイトルをセットする
     * @param titleKey
     */
    private void setToolbarTitle(String titleKey, Object[] args) {
        // タイトル
        TextView pagetitle = (TextView)findViewById(getResourceIdTypeId("tv_pagetitle"));
        // The text size is set in raw pixels at display width / 20, truncated: 720 px wide gives
        // 36 px.
        pagetitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSizetoPicsel());
        // With null args the config string is used as is; otherwise it is a format string filled
        // with args.
        if (args == null) {
            pagetitle.setText(mConfig.getString(titleKey));
        } else {
            pagetitle.setText(String.format(mConfig.getString(titleKey), args ));
        }
        pagetitle.setTextColor(getResourceIdTypeColor("header_title_color"));
    }


    /**
     * confirm
     */
    private void showConfirmDialog(String filePath) {

        // Reached from loadGame when an autosave exists and the chosen file is the scenario the
        // autosave started from; cancel goes to CancelClickListener, the choices come from
        // createConrfimDialogView.
        Logger.debug(TAG, "showConfirmDialog");

        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle("Confirm");

        adb.setView(createConrfimDialogView(filePath));

        adb.setNegativeButton(android.R.string.cancel, new CancelClickListener(this));
        mDialog = adb.create();
        mDialog.show();
    }

    /**
     * confirmDialog
     * 上書き確認
     */
    private void showOverWhiteConfirmDialog(String filePath) {

        // Shown when an autosave exists and loading would replace it; only the OK listener
        // receives the file path.
        Logger.debug(TAG, "showOverWhiteConfirmDialog");

        AlertDialog.Builder adb = new AlertDialog.Builder(this);

        PrefsManager pm = PrefsManager.getInstance();
        // KEY_CHAPTER has to be stored before this runs, since equals is called on the value; "0"
        // selects the prologue message.
        String chapter = pm.getString(GameConstants.KEY_CHAPTER);
        String msg;

        // プロローグの場合と本編の時
        if (chapter.equals("0")) {
            // For the prologue, the character line appears only when isPrologueCharaDisplayType is
            // true; otherwise only the scenario name is shown.
            if (isPrologueCharaDisplayType()) {
                msg = String.format(" %s\n %s"
                        , pm.getString("NOW_ADV_CHARACTER")
                        , pm.getString(GameConstants.KEY_SCENARIO_NAME));
            } else {
                msg = String.format("%s"
                        , pm.getString(GameConstants.KEY_SCENARIO_NAME));
            }
        } else {

            // In the main story the message always lists character, scenario name and chapter,
            // e.g. " Alice\n Night\n Chapter: 3".
            msg = String.format(" %s\n %s\n Chapter: %s"
                    , pm.getString("NOW_ADV_CHARACTER")
                    , pm.getString(GameConstants.KEY_SCENARIO_NAME)
                    , pm.getString(GameConstants.KEY_CHAPTER));
        }

        // 文字列
        adb.setMessage(mConfig.getString("dialog_msg_overwhite_confirm")
                + "\n\n" + msg);
        adb.setNegativeButton(android.R.string.cancel, new OverwriteCancelListener(this));
        adb.setPositiveButton(android.R.string.ok, new OverwriteOkListener(this, filePath));

        // 作成して表示
        adb.create().show();

    }



    /**
     * ImageViewの高さを調整する
     */
    public void adjustImageView(ImageView iv, Drawable d, int width) {
        // Default margins of 5 px on each side, taken as raw pixels without getSize scaling.
        Integer[] margins = {5, 5, 5, 5};
        adjustImageView(iv, d, width, margins);
    }

    /**
     * ImageViewの高さを調整する
     */
    public void adjustImageView(ImageView iv, Drawable d, int width, Integer[] margins) {
        // Default gravity is centered.
        adjustImageView(iv, d, width, margins, Gravity.CENTER);
    }

    public void adjustImageView(ImageView iv, Drawable d, int width, Integer[] margins, int gravity) {

        // Any invalid argument makes the method return without changing the view; margins must
        // hold exactly left, top, right, bottom.
        if (iv == null || d == null || margins == null || margins.length != 4) return;

        // 元の比率を崩さないようにImageViewの高さを調整する
        float imageOriginalWidth = d.getIntrinsicWidth();
        float imageOriginalHeight = d.getIntrinsicHeight();
        // Height keeps the drawable's aspect ratio and is rounded by +0.5: width 300 with a
        // 200x150 drawable gives 225.0 + 0.5, so 225. A drawable with no intrinsic size reports
        // -1, which gives a negative height.
        int height = (int) ((width / imageOriginalWidth)*imageOriginalHeight + 0.5);

        try {
            // These are LinearLayout params, so their gravity and margins mean what they should
            // only when the parent is a LinearLayout.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.setMargins(margins[0], margins[1], margins[2], margins[3]);
            params.gravity = gravity;
            iv.setLayoutParams(params);
        } catch (ClassCastException e) {
        }
    }


    /**
     * veiwのLayoutのテキストボックスのマージンを調整する
     */
    public void adjustText(EditText txt) {
        if (txt == null) {
            return;
        }

        // キャラクター画像の幅に合わせる(表示範囲の幅が640の想定) px
        int marginLeft = (int) (0.08125f * SgpUtility.getDisplayWidth(getApplicationContext()) + 0.5);

        try {
            // If the parent is not a LinearLayout the cast throws, the exception is swallowed and
            // the margins stay as they were.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) txt.getLayoutParams();

            // With 720 px wide, both sides become 59 + 12 = 71 px.
            param.leftMargin = marginLeft + 12;
            param.rightMargin = marginLeft + 12;
            txt.setLayoutParams(param);
        } catch (ClassCastException e) {
        }
    }

    /**
     * Same margin as adjustText but only on the left; the right margin is left alone.
     */
    public void adjustTextCopy(EditText txt) {
        if (txt == null) {
            return;
        }

        // キャラクター画像の幅に合わせる(表示範囲の幅が640の想定)
        int marginLeft = (int) (0.08125f * SgpUtility.getDisplayWidth(getApplicationContext()) + 0.5);

        try {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) txt.getLayoutParams();

            param.leftMargin = marginLeft + 12;
            txt.setLayoutParams(param);
        } catch (ClassCastException e) {
        }
    }

    @Deprecated
    public void adjustThumbnailViewSize(ImageView left, ImageView rigth) {
        // サムネイル画像のサイズ調整を行う
        int maxWidth = SgpUtility.getDisplayWidth(this); // デバイスの幅
        // Proportions come from a design where a 216x308 thumbnail sits in 616 px of usable width;
        // 640 px wide gives (628*216)/616, so 220 wide, and (220/216)*308, so 313 high, with a
        // text margin of 12.
        int thumbNailWidth = (int)((((maxWidth - 12) * 1.0f * 216) / 616)); // サムネイル画像幅
        int thumbNailHeight = (int)((thumbNailWidth *1.0f / 216) * 308); // サムネイル画像の高さ
        int textMargin = (int)(((maxWidth * 1.0f) / 640) * 12); // テキスト部分の余白


        // サムネイル画像のレイアウトを設定
        LinearLayout.LayoutParams thumbnailLayoutParams = new LinearLayout.LayoutParams(thumbNailWidth, thumbNailHeight);
        // Unlike the sizes, these 12/10 px margins are fixed pixels and are not scaled.
        thumbnailLayoutParams.setMargins(12, 10, 0, 10);
        thumbnailLayoutParams.gravity = Gravity.RIGHT;

        // セットする
        left.setLayoutParams(thumbnailLayoutParams);

        // 本文部分のレイアウトを設定
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(maxWidth - thumbNailWidth - 12, thumbNailHeight);
        textLayoutParams.setMargins(0, 10, 12, 10);
        textLayoutParams.gravity = Gravity.LEFT;

        // セットする
        rigth.setLayoutParams(textLayoutParams);

        // タイトル部分とスクリーンショットのテキストの書式を変更
        View view = (View) ((LinearLayout) rigth.getParent()).getParent();
        TextView title = (TextView)view.findViewById(mConfig.getResourceId("tv_episodeName", "id"));

        // テキストにマージンを設定。
        LinearLayout.LayoutParams txtLayout = (LinearLayout.LayoutParams)title.getLayoutParams();
        txtLayout.leftMargin = textMargin;
        txtLayout.rightMargin = textMargin;

        // セットする。
        title.setLayoutParams(txtLayout);

        // テキスト２
        TextView txt2 = (TextView)view.findViewById(mConfig.getResourceId("tv_photoTitle", "id"));

        // テキストにマージンを設定
        txtLayout = (LinearLayout.LayoutParams)txt2.getLayoutParams();
        txtLayout.leftMargin = textMargin;
        txtLayout.rightMargin = textMargin;

        // セット
        txt2.setLayoutParams(txtLayout);

        return;
    }


    /**
     * viewのサイズ調整をする
     */
    public void adjustView(View view, int width, int height, int[] margins) {
        // margins must not be null, since only its length is checked; width, height and margins
        // are all design values in the 320-px basis and go through getSize.
        if (view == null || margins.length != 4) return;
        try {

            // Example: on a 720-px display a 10-unit margin becomes 22.5 + 0.5, so 23 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getSize(width), getSize(height));
            params.setMargins(getSize(margins[0]), getSize(margins[1]), getSize(margins[2]), getSize(margins[3]));
            view.setLayoutParams(params);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * viewのサイズ調整をする
     */
    @Deprecated
    public void adjustView(View view, Drawable d, int width) {
        // Same 5-px default margins as adjustImageView, without scaling.
        Integer[] margins = {5, 5, 5, 5};
        adjustView(view, d, width, margins);
    }

    /**
     * viewのサイズ調整をする
     */
    public void adjustView(View view, Drawable d, int width, Integer[] margins) {

        // Same aspect-ratio rule as adjustImageView, but the gravity is always centered.
        if (view == null || d == null || margins == null || margins.length != 4) return;

        // 元の比率を崩さないようにViewの高さを調整する
        float imageOriginalWidth = d.getIntrinsicWidth();
        float imageOriginalHeight = d.getIntrinsicHeight();
        int height = (int) ((width / imageOriginalWidth)*imageOriginalHeight + 0.5);
        try {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.setMargins(margins[0], margins[1], margins[2], margins[3]);
            params.gravity = Gravity.CENTER;
            view.setLayoutParams(params);
        } catch (ClassCastException e) {
        }
    }


    /**
     * facebookのトップページを開く
     */
    public void callFacebook() {

        // The URL comes from config; ActivityNotFoundException, raised when no installed app can
        // view it, is turned into an alert instead of a crash.
        try {
            Uri uri = Uri.parse(mConfig.getString("share_facebook_top"));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            SgpUtility.showAlert(mActivity, mConfig.getString("dialog_msg_invite_call_facebook_error"));
        }
    }

    /**
     * facebookのLikeを呼び出す
     */
    public void callFacebookLike() {
        try {
            Uri uri = Uri.parse(mConfig.getString("share_facebook_like"));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            SgpUtility.showAlert(mActivity, mConfig.getString("dialog_msg_invite_call_facebook_error"));
        }
    }


    /**
     * メール呼び出し
     */
    public void callShareMailer() {

        try {

            // ACTION_SENDTO with a bare "mailto:" URI limits the choice to mail apps and leaves
            // the recipient blank; only subject and body are filled.
            Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            it.putExtra(Intent.EXTRA_SUBJECT, mConfig.getString("share_mail_subject"));
            it.putExtra(Intent.EXTRA_TEXT, createMailText(getInviteCode()));
            startActivity(it);

        } catch (ActivityNotFoundException e) {
            SgpUtility.showAlert(mActivity, mConfig.getString("dialog_msg_invite_call_mailer_error"));
        }
    }

    /**
     * twitter呼び出し
     */
    public void callTwitter() {
        try {
            // The tweet text is URL-encoded and then put into the config URL format as its single
            // %s argument.
            String tweetText = createTwitterText(getInviteCode());
            String url = String.format(mConfig.getString("share_twitter_submit_url_format"), encodeUrl(tweetText));

            Uri uri = Uri.parse(url);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (UnsupportedEncodingException e) {
            // Encoding failure and having no app to open the URL show different config messages.
            SgpUtility.showAlert(mActivity, mConfig.getString("dialog_msg_invite_unkonwn_error"));
        } catch (ActivityNotFoundException e) {
            SgpUtility.showAlert(mActivity, mConfig.getString("dialog_msg_invite_call_twitter_error"));
        }
    }

    /**
     * 名のNGワードチェック
     * @return
     *         ng = false
     *         no ng = true
     */
    public boolean checkFirstNameNgWord(String str) {
        // Returns false when str equals any entry of the tags list regardless of case, true
        // otherwise, including on an empty list; a null str makes compareToIgnoreCase throw as
        // soon as there is one entry.
        List<String> tag = LoadDataManager.getInstance().getTags();

        for (int i = 0; i < tag.size(); i++) {
            if (tag.get(i).toString().compareToIgnoreCase(str) == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 姓のNGワードチェック
     * @return
     *         ng = false
     *         no ng = true
     */
    public boolean checkLastNameNGWord(String str) {
        // Same case-insensitive rule as checkFirstNameNgWord, but checked against the user-id
        // list: "ADMIN" matches "admin" and gives false.
        List<String> tag = LoadDataManager.getInstance().getUserIds();

        for (int i = 0; i < tag.size(); i++) {
            if (tag.get(i).toString().compareToIgnoreCase(str) == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 名前フォーマットチェック.スペース分考慮
     * @return
     *       ng = false
     *       no ng = true
     *
     */
    public boolean checkNameFormat(String name, String nickName) {

        // 姓＋名で半角21文字になる
        if (name.length() > 10) return false;
        // Each of the two strings must be 1 to 10 chars long as counted by String.length (UTF-16
        // units); null input throws rather than returning false.
        if (name.length() <  1) return false;

        if (nickName.length() > 10) return false;
        if (nickName.length() <  1) return false;

        return true;
    }

    @Override
    protected void confirmExit() {
        // The exit confirmation text is the config key SGP_MSG_CONFIRM_EXIT; what happens on the
        // answer is up to ExitDialogCallback.
        SgpUtility.showExitConfirm(this, new ExitDialogCallback(this)
                , mConfig.getString("SGP_MSG_CONFIRM_EXIT"));
    }

    /**
     * 写真ギャラリー/アルバムのDB作成
     */
    public List<String> createPhotoAlbumStill(String dbName) {

        // The current DatabaseManager singleton is released before a new one is opened on dbName,
        // so only one database is held at a time and earlier callers' instances become stale.
        if (DatabaseManager.getInstance() != null) {
            DatabaseManager.getInstance().release();
        }

        DatabaseManager.initInstance(getApplicationContext(), dbName);

        return DatabaseManager.getInstance().getPhotoAlbumStills();
    }

    /**
     * シナリオリプレイのDB内データ
     */
    public List<String> createScenarioStill(String dbName) {

        // Same release-then-init order as createPhotoAlbumStill, but returns the scenario stills.
        if (DatabaseManager.getInstance() != null) {
            DatabaseManager.getInstance().release();
        }
        DatabaseManager.initInstance(getApplicationContext(), dbName);

        return DatabaseManager.getInstance().getScenarioStills();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        boolean returnValue;

        // Only the release of Back is intercepted; the press still reaches super, but the release
        // never does, so Activity's default back handling does not run and onBack(null) decides
        // where to go.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK // 戻るボタンのキーコード
                && event.getAction() == KeyEvent.ACTION_UP) {
            // 前画面に戻る
            onBack(null);
            returnValue = false;
        } else {
            // その他のキーイベントは処理をシステムに任せる
            returnValue = super.dispatchKeyEvent(event);
        }

        return returnValue;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)	{

        // When the detector returns false, the event is dropped and no view receives it, so the
        // listener must return true for every touch meant to reach the screen.
        if (mDebugGestureDetector != null) {
            if (!mDebugGestureDetector.onTouchEvent(event)) {
                return false;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void exitApp() {

        // The shared singletons are released before the process is killed, so that cleanup does
        // not depend on any step after killProcess.
        releaseWake();
        PrefsManager.getInstance().release();
        LoadDataManager.getInstance().reset();

        AdManager.getInstance().release();

        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.gc();

        finish();

    }

    /**
     * カテゴリーマークの取得
     * @return Drawable カテゴリーマークのドローアブル
     */
    protected Drawable getCategoryMark(String drawableId, int rowHeight) {
        // Bounds are scaled to the row height, keeping the ratio: a 40x20 mark in a 30-px row gets
        // width (30/20)*40 = 60.
        Drawable dr = mConfig.getDrawable(drawableId);
        dr.setBounds(0, 0, (int) ((rowHeight * 1.0f / dr.getIntrinsicHeight()) * dr.getIntrinsicWidth()), rowHeight);
        return dr;
    }

    /**
     * カテゴリーのタイトルとの間隔
     * int値で返す。
     */
    protected int getCategoryMarkPadding() {
        // Two units in the 320-px basis, rounded: 720 px wide gives 4.5 + 0.5, so 5 px.
        return (int) ((1.0f * SgpUtility.getDisplayWidth(getApplicationContext()) * 2f) / 320f + 0.5);
    }

    /**
     * カテゴリーのタイトルを取得する
     */
    public String getCategoryTitle(StoryItem storyItem) {
        // Main-story items show only the episode name when prologue character display is off;
        // everything else gets "chapter episode", e.g. "Ch.2 Reunion".
        return storyItem.isMainStory() && !isPrologueCharaDisplayType() ?
                storyItem.getEpisodeName()
                : storyItem.getChapterName() + " " + storyItem.getEpisodeName();
    }

    public String getDownloadPathForScenario() {
        // The path is the bean's SD card path, a slash, then package name plus the DB extension,
        // e.g. "<sdcard>/com.solrodex.smap" followed by the extension.
        String path = mActivity.getBean().getSdCardPath() + "/";
        mActivity.logDebug("getSDCardPath : " + path);
        String dbName = getPackageName() + FileConstants.DB_EXTENSION;

        String downloadPath = path + dbName;
        return downloadPath;
    }

    /**
     * invite code の取得
     */
    public String getInviteCode() {
        // 招待コード取得
        String code = mApplication.getSavedInviteCode();
        // The code saved in the application wins; null or empty falls back to the one held by
        // ScenarioManager.
        if (code == null || code.length() == 0) {
            // 招待コードが無ければゲームデータから再取得
            code = ScenarioManager.getInstance().getInviteCode();
        }
        return code;
    }

    /**
     * フォントカラーを返す
     */
    public int getResourceIdTypeColor(String str) {
        // The named color resource is read as a string and handed to Color.parseColor, which
        // accepts forms like "#RRGGBB" and throws IllegalArgumentException otherwise.
        int res = mConfig.getResourceId(str, "color");
        return Color.parseColor(getString(res));
    }

    public int getResourceIdTypeDrawable(String str) {
        // The lookup goes by name and type through the config, so renaming a resource breaks the
        // caller at run time, not at compile time.
        return mConfig.getResourceId(str, "drawable");
    }

    public int getResourceIdTypeId(String str) {
        return mConfig.getResourceId(str, "id");
    }

    /**
     * サイズを調整して、ピクセル値で返す
     */
    public int getSize(int pix) {
        // Converts a value from the 320-px design basis to screen pixels, rounded: 16 on a 1080-px
        // display gives 54.0 + 0.5, so 54.
        return (int) ((1.0f * SgpUtility.getDisplayWidth(this) * (pix * 1f)) / 320 + 0.5);
    }

    /**
     * テキストのサイズを調整する
     */
    public float getTextSize(int size) {
        // Scales the target by the SERIF font's full height over its ascent, so that the glyphs'
        // ascent, not the whole line, roughly matches the scaled size.
        float ret = getSize(size);

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setTypeface(Typeface.SERIF);
        float fze = p.descent() - p.ascent();
        fze = ret / -p.ascent() * fze;

        return fze;
    }

    /**
     * pisel値を考慮したテキストサイズを返す。
     *
     * @return 画面の大きさにより変更したテキストサイズ
     *
     */
    public float getTextSizetoPicsel() {
        // Truncated to a whole number of pixels before being returned as float: 1080 px wide gives
        // 54.
        return ((int)(1.0f * SgpUtility.getDisplayWidth(this) / 20));
    }

    /**
     * pisel値を考慮したテキストサイズを返す。
     *
     * @param size テキストサイズの割合。
     * @return 画面の大きさにより変更したテキストサイズ
     */
    public float getTextSizetoPicsel(int size) {
        // size divides the display width; 0 gives float infinity, which the int cast turns into
        // Integer.MAX_VALUE.
        return ((int)(1.0f * SgpUtility.getDisplayWidth(this) / size));
    }

    /**
     * movieの間にトップで出るかどうか
     * @return true 1 がある false それ以外
     */
    public boolean isBannerType() {
        // Only "1" turns banners on.
        return "1".equals(mConfig.getString("banner_type"));
    }

    /**
     * nameregisration画面の初回判別をする
     * @return true は実行していない(初回) 		false は実行済(二回目以降)
     */
    public boolean isFirstStarting() {
        // Returns the stored flag parsed as boolean, false when it is missing; onPause and
        // onResume skip reporting and resending while it is true.
        return Boolean.parseBoolean(PrefsManager.initInstance(this)
                .getStringOrDefault("isFirstStarting", "false"));
    }

    public boolean isIlligalTransition() {
        // This flag is cleared by onBack, by startMypage and by resaveRestartApplication.
        return PrefsManager.getInstance().isIllegalTransition();
    }

    /**
     * 初回起動時の読み込みが行われた場合はtrueを
     */
    public boolean isLoadingDataDownloaded() {
        // Same storage rule as isFirstStarting: missing or anything but "true" (any case) reads as
        // false.
        return Boolean.parseBoolean(PrefsManager.initInstance(this)
                .getStringOrDefault("pref_key_loading_data_downloaded", "false"));
    }

    /*
     * メール送信先のType情報
     */
    public boolean isMailSendToType() {
        // Inverted default: only "0" disables it, so a missing key counts as enabled.
        return !("0".equals(mConfig.getString("mail_sendTo_type"))); //0:使わない それ以外:使う
    }

    /**
     * mailのType情報
     * @return
     * 		true:ある
     * 		false:ない
     */
    public boolean isMailType() {
        // Only "1" enables mail.
        return "1".equals(mConfig.getString("mail_type"));
    }

    /**
     * mcwのType情報
     * @return
     * 		true:使う
     * 		false:使わない
     */
    public boolean isMcwType() {
        // Instance twin of the static isMcwType, with the same "1"-only rule.
        return "1".equals(mConfig.getString("mcw_type"));
    }

    /**
     * 起動している端末は7インチより上かを確かめる
     */
    @SuppressLint("NewApi")
    public boolean isOver7Inch() {

        // Works out the diagonal in inches from real pixel size and physical dpi: API 17+ uses
        // getRealSize, API 13–16 calls the getRawWidth/getRawHeight methods by reflection, and
        // older versions fall back to metrics, which leave out the system bars.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        //スクリーン幅(dp)
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        int widthPx = 0;
        int heightPx = 0;

        if (android.os.Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(point);
            widthPx = point.x;
            heightPx = point.y;
        } else if (android.os.Build.VERSION.SDK_INT >= 13) {
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                widthPx = (Integer) mGetRawW.invoke(display);
                heightPx = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            widthPx = metrics.widthPixels;
            heightPx = metrics.heightPixels;
        }

        float dpX = metrics.xdpi;
        float dpY = metrics.ydpi;

        //スクリーン直径(inch)
        float widthIn = widthPx / dpX;
        float heightIn = heightPx / dpY;
        // Example: 1200x1920 px at 216 dpi gives 5.56 by 8.89 inches, a diagonal of about 10.48.
        double inch = Math.sqrt(widthIn * widthIn + heightIn * heightIn);
        boolean isTable  = false;

        logDebug("widthPx: " + widthPx + ", heightPx: " + heightPx);
        logDebug("xdpi: " + dpX + ", ydpi: " + dpY);
        logDebug("widthIn: " +  widthIn + ", heightIn: " + heightIn);
        logDebug("inch: " + String.valueOf(inch));

        // The 7-inch bound is inclusive, so exactly 7.0 counts as a tablet.
        if (7 <= inch) {
            //7インチ以上はタブレット
            logDebug("this device is tablet");
            isTable = true;
        } else {
            logDebug("this device is smartphone");
            isTable = false;
        }

        return isTable;
    }


    /**
     * 写真ギャラリー/アルバムのType
     * @return
     * 		true:ある
     * 		false:ない
     */
    public boolean isPhotoAlbumType() {
        // Only "1" enables the album.
        return "1".equals(mConfig.getString("photo_album_type"));
    }

    /**
     * 写真保存のType
     * @return
     * 		true:ある
     * 		false:ない
     */
    public boolean isPhotoSaveType() {
        // Only "1" counts; setToolbarSaveBtn hides the button only on "0", so a missing key is
        // false here yet leaves the button shown.
        return "1".equals(mConfig.getString("photo_save_type"));
    }

    /**
     * prologueを表示するかどうか。
     *
     * @return true 表示する。
     */
    public boolean isPrologueCharaDisplayType() {
        // Same rule as the static version: missing key gives true, otherwise Boolean.parseBoolean.
        String type = mConfig.getString("prologue_chara_display");
        mConfig.logDebug("BaseActivity.isPrologueCharaDisplayType()"
                , "prologue_chara_display: " + type);
        return type == null ? true : Boolean.parseBoolean(type);
    }

    /**
     * プロローグを読んだか確認
     * @return false は未読 	true プロローグ既読
     */
    public boolean isReadPrologue() {
        // Missing or anything but "true" reads as not read.
        return Boolean.parseBoolean(PrefsManager.initInstance(this)
                .getStringOrDefault("isCommonPrologue", "false"));
    }

    /**
     * soundのType情報
     * @return
     * 		true:ある
     * 		false:ない
     */
    public boolean isSoundType() {
        return "1".equals(mConfig.getString("sound_type"));
    }

    /**
     * TARファイルが解凍されているかのチェック
     * @return true なっている false 解凍されていない
     */
    public boolean isTarFileUnpacked() {
        // The marker includes the version code, so after an update the stored "unpacked_12" no
        // longer matches "unpacked_13" and this returns false until setTarFileUnPaced runs again.
        String txt = "unpacked_" + mConfig.getVersionCode();
        String val = PrefsManager.initInstance(this)
                        .getString("pref_key_tar_file_unpacked");
        if (val.equals(txt)) {
            return true;
        }

        return false;
    }

    /**
     * ブックマークの選択したデータのロード表示
     * @param filePath String データベースファイルのパス
     */
    public void loadBookmarkGame(String filePath) {
        // Finishes the current screen after starting the load, so it is not left on the back
        // stack.
        loadGame(filePath);
        finish();
    }

    /**
     * 選択したデータのロード表示
     * @param filePath String データベースファイルのパス
     */
    public void loadGame(String filePath) {
        // With a null path nothing is started; the File checks only feed the debug log.
        Logger.debug(TAG, "loadGame filePath = " + filePath);
        Intent intent = new Intent(getApplication(), StartActivity.class);

        if (filePath != null) {
            // DB_NAME is the last path segment: "/sdcard/app/save1.db" gives "save1.db".
            intent.putExtra("DB_NAME", filePath.split("/")[filePath.split("/").length - 1]);
            intent.putExtra("db_file_path", filePath);

            File f = new File(filePath);
            Logger.debug(TAG, "ファイルパス    : " + f.getPath());
            Logger.debug(TAG, "ファイル存在    : " + "exists()  : " + f.exists());
            Logger.debug(TAG, "ファイル読み込み: " + "canRead() : " + f.canRead());
            Logger.debug(TAG, "ファイル書き込み: " + "canWrite(): " + f.canWrite());

            startActivity(intent);
        }
    }

    /**
     * 選択したデータのロード表示
     * @param filePath String データベースファイルのパス
     * @param isFree boolean true は他のところから自由に呼び出される
     */
    public void loadGame(String filePath, boolean isFree) {

        // Three cases: with an autosave and a call that is not free, the same start scenario gets
        // the continue/replay dialog and a different one the overwrite dialog; a free call with an
        // autosave always gets the overwrite dialog; with no autosave the game data is reset and
        // the file loads at once.
        Logger.debug(TAG, "loadGame filePath = " + filePath + " isFree = " + isFree);

        if (isAutoSave()) {
            Logger.debug(TAG, "loadGame オートセーブ存在");

            // シナリオ上書きの確認をとる
            if (!isFree) {
                PrefsManager pm = PrefsManager.getInstance();
                String startScenario = pm.getString(GameConstants.KEY_START_SCENARIO);

                // filePath must be non-null here, since equals is called on it.
                if (filePath.equals(startScenario)) {
                    Logger.debug(TAG, "loadGame 同じシナリオ・開始位置確認");
                    showConfirmDialog(filePath);
                } else {
                    Logger.debug(TAG, "loadGame 違うシナリオ・上書き確認");
                    showOverWhiteConfirmDialog(filePath);
                }
            } else {
                Logger.debug(TAG, "loadGame to showOverWhiteConfirmDialog");
                showOverWhiteConfirmDialog(filePath);
            }

        } else {
            Logger.debug(TAG, "loadGame オートセーブ無し");
            // ゲームデータをリセット
            setGameDataInit();
            // DBロード画面へ移動
            loadGame(filePath);
        }
    }

    /**
     * 前画面に戻る
     */
    public void onBack(View view){

        // 作業テーブル確認フラグをリセット
        PrefsManager.getInstance().setIllegalTransition(false);

        //結果を返す
        returnCaller(RESULT_OK, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, as Android requires; the API client is built only once and
        // kept across activities.
        super.onCreate(savedInstanceState);

        // API Client 初期化
        if (ApiClient.getInstance() == null) {
            ApiClient.init(getApplicationContext());
        }

        // Sets the networkaddress.cache.ttl property to 600 seconds on each create.
        System.setProperty("networkaddress.cache.ttl", "600");

        AdManager.getInstance().init(this);

        // 背景画像
        String activityName = this.getClass().getName();
        String openingName = OpeningMovieActivity.class.getName();
        String startName  =  StartActivity.class.getName();
        String nameRegistrationName = NameRegistrationActivity.class.getName();
        String MypageActivityName = GoMyPageActivity.class.getName();
        String initialLoadName = InitialDataLoadActivity.class.getName();

        // ウインドウダミーの背景画像指定
        View view = getWindow().getDecorView();
        // Class names are compared exactly, so a subclass of one of the listed screens does not
        // count as that screen; the registration screen gets its own background, and opening,
        // start, GoMyPage and initial-load keep the default.
        if (activityName.equals(nameRegistrationName)) {
            view.setBackgroundDrawable(mConfig.getDrawable("x01_back"));
        } else {
            if (   !activityName.equals(openingName)
                && !activityName.equals(startName)
                && !activityName.equals(MypageActivityName)
                && !activityName.equals(initialLoadName)) {
                view.setBackgroundDrawable(mConfig.getDrawable("x02_01_base"));
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            changeLowProfileMode();
        }

        // Built only after super.onCreate, so the detector is in place from the first touch that
        // follows.
        mDebugGestureDetector = new GestureDetector(getApplicationContext(), mDebugGestureListener);
    }

    @Override
    protected void onDestroy() {

        // Cleanup runs before super.onDestroy and only from the first child of the content view,
        // which is the inflated layout.
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        if (rootView != null && rootView.getChildCount() != 0)	{
            cleanupView(rootView.getChildAt(0));
        }

        super.onDestroy();
    }

    public void onInitialDataLoad() {
        // Finishes this screen so back does not return to it.
        startActivity(new Intent(this, InitialDataLoadActivity.class));
        finish();
    }

    @Override
    public void onPause() {
        // Ads are paused on every pause; the connect-count report is skipped on the opening movie
        // (exact class) and while isFirstStarting is true.
        super.onPause();
        AdManager.getInstance().pause(this);
        // 初回起動時や、オープニングでは送信しない.
        if (!getClass().equals(OpeningMovieActivity.class)
                && !isFirstStarting()) {
            //接続回数のレポートを送信.
            ConnectCountReporter reporter = new ConnectCountReporter(mApplication.getOwnerId());
            reporter.report();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Copies every saved non-null string back into the intent so code that reads getIntent()
        // after recreation finds the same values; the key list must stay the same as in
        // onSaveInstanceState.
        super.onRestoreInstanceState(savedInstanceState);

        // キャラクターIDの参照
        if (savedInstanceState.getString("characterId") != null) {
            // インテントを再設定
            getIntent().putExtra("characterId", savedInstanceState.getString("characterId"));
        }

        // 作業テーブルIDの参照
        if (savedInstanceState.getString("scenarioId") != null) {
            // インテントを再設定
            getIntent().putExtra("scenarioId", savedInstanceState.getString("scenarioId"));
        }

        // メールIDの参照
        if (savedInstanceState.getString("mailId") != null) {
            // インテントを再設定
            getIntent().putExtra("mailId", savedInstanceState.getString("mailId"));
        }

        // ガイドIDの参照
        if (savedInstanceState.getString("guideId") != null) {
            // インテントを再設定
            getIntent().putExtra("guideId", savedInstanceState.getString("guideId"));
        }

        // NewsIDの参照
        if (savedInstanceState.getString("newsId") != null) {
            // インテントを再設定
            getIntent().putExtra("newsId", savedInstanceState.getString("newsId"));
        }

        // FaqIDの参照
        if (savedInstanceState.getString("faqId") != null) {
            // インテントを再設定
            getIntent().putExtra("faqId", savedInstanceState.getString("faqId"));
        }
        
        // ファイルパスにアクセス
        if (savedInstanceState.getString("filePath") != null) {
            // インテントを再設定
            getIntent().putExtra("filePath", savedInstanceState.getString("filePath"));
        }

        // DB_NAME
        if (savedInstanceState.getString("DB_NAME") != null) {
            // インテントを再設定
            getIntent().putExtra("DB_NAME", savedInstanceState.getString("DB_NAME"));
        }

        // db_file_path
        if (savedInstanceState.getString("db_file_path") != null) {
            // インテントを再設定
            getIntent().putExtra("db_file_path", savedInstanceState.getString("db_file_path"));
        }
        
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.debug(TAG, "onResume");

        // bgmがなっていたら再生する
        // onPauseでストップしているので
        if (isSoundType()) {

            // 音声再生を行う場合のみ画面ロックを確認する
            // While the screen is locked nothing is played; onWindowFocusChanged plays once it is
            // unlocked.
            KeyguardManager mKm = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // While the keyguard is up the ads are not resumed; onWindowFocusChanged resumes them
            // once the screen is unlocked and focused.
            if (!mKm.inKeyguardRestrictedInputMode()) {
            	AdManager.getInstance().resume(this);
            }

        }

        // 終了時意外は全てのアクティビティで通る
        if (getIntent().getBooleanExtra("exit", false) != true) {

            // まだ非合法状態でないか　かつ、初回起動 以外は通る
            if (!isIlligalTransition() && isFirstStarting() != true) {

                // API送信時に失敗した情報をサーバーへ送信.
                Logger.debug(TAG, "***** API送信時に失敗した情報をサーバーへ送信");
                // Runs only when the intent has no exit=true, no illegal transition is pending and
                // this is not the first start; ApiClient must already exist, which onCreate
                // ensures. Each pending incentive is resent with its own LaunchRecord.
                List<PendingIncentive> list = ApiClient.getInstance().getPendingIncentives();
                for (int i = 0; i < list.size(); i++) {
                    PendingIncentive p = list.get(i);
                    logDebug("-----game incentive send : " + p.toString());
                    LaunchRecord lr = new LaunchRecord(this);
                    lr.send(
                            mConfig.getServerUrl(),
                            p.getUserId(),
                            p.getItemId(),
                            p.getCount(),
                            p.getTimestamp());
                }

                // セッションの再接続が必要（タイムアウトしている）ならば、再接続
                if (PrefsManager.getInstance().isReconnectAllowed()) {
                    // The reconnect path skips the opening, start, got-mail, registration and
                    // initial-load screens, matched by exact class name.
                    String activityName = this.getClass().getName();
                    mConfig.logDebug("BaseActivity", "現在のクラス名 : " + activityName);

                    String nameRegistrationName = NameRegistrationActivity.class.getName();
                    String openingName = OpeningMovieActivity.class.getName();
                    String startName = StartActivity.class.getName();
                    String youHaveGotMailName = YouHaveGotMailActivity.class.getName();
                    String initialLoadName = InitialDataLoadActivity.class.getName();

                    if (   !activityName.equals(openingName)
                        && !activityName.equals(startName)
                        && !activityName.equals(youHaveGotMailName)
                        && !activityName.equals(nameRegistrationName)
                        && !activityName.equals(initialLoadName)) {

                        // Without loaded data the user goes back to my page; otherwise the data is
                        // reloaded in place.
                        if (!LoadDataManager.getInstance().isLoaded()) {
                            // まだローカルデータが読み取られていない（セッション切れたりデータを初期化した場合）
                        	startMypage(null);
                        } else {
                            LoadDataManager.getInstance().reloadData(this);
                        }
                    }
                }

                //バージョンチェック.
                checkVersion();
            }
        }

        return;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only non-null string extras are saved, nine keys in all; onRestoreInstanceState puts the
        // same keys back into the intent.
        super.onSaveInstanceState(outState);

        // キャラクターIDの退避
        if (getIntent().getStringExtra("characterId") != null) {
            outState.putString("characterId", getIntent().getStringExtra("characterId"));
        }

        // 作業テーブルIDの退避
        if (getIntent().getStringExtra("scenarioId") != null) {
            outState.putString("scenarioId", getIntent().getStringExtra("scenarioId"));
        }

        // メールIDの退避
        if (getIntent().getStringExtra("mailId") != null) {
            outState.putString("mailId", getIntent().getStringExtra("mailId"));
        }

        // ガイドIDの退避
        if (getIntent().getStringExtra("guideId") != null) {
            outState.putString("guideId", getIntent().getStringExtra("guideId"));
        }

        // NewsIDの参照
        if (getIntent().getStringExtra("newsId") != null) {
            outState.putString("newsId", getIntent().getStringExtra("newsId"));
        }

        // FaqIDの参照
        if (getIntent().getStringExtra("faqId") != null) {
            outState.putString("faqId", getIntent().getStringExtra("faqId"));
        }

        // ファイルパスにアクセス
        if (getIntent().getStringExtra("filePath") != null)	{
            outState.putString("filePath", getIntent().getStringExtra("filePath"));
        }
                
        // DB_NAME
        if (getIntent().getStringExtra("DB_NAME") != null)	{
            outState.putString("DB_NAME", getIntent().getStringExtra("DB_NAME"));
        }

        // db_file_path
        if (getIntent().getStringExtra("db_file_path") != null)	{
            outState.putString("db_file_path", getIntent().getStringExtra("db_file_path"));
        }
    }

    @Override
    protected void onStart() {
        // Nothing is added here; it only forwards to super.
        super.onStart();
    }

    @Override
    protected final void onStop() {
        // Declared final, so no subclass can add stop-time behavior.
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The low-profile flag is set again on every focus change, gained or lost.
        super.onWindowFocusChanged(hasFocus);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            changeLowProfileMode();
        }
        // The music that onResume held back while the screen was locked.
        if (hasFocus && isSoundType() && !((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()) {
            // Resumes ads when focus returns on an unlocked screen with sound on; together with
            // onResume this can run resume twice for one return to the screen.
            AdManager.getInstance().resume(this);
        }
    }

    public void resaveRestartApplication() {
        // インテントの作成
        Intent intent = new Intent("com.solrodex.smap.action.REBOOT_APPLICATION");
        // Using the package name as the data scheme gives the broadcast a distinct URI;
        // FLAG_CANCEL_CURRENT replaces any earlier pending reboot with request code 0, and
        // FLAG_IMMUTABLE keeps the intent from being changed by its receiver.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(getPackageName());
        intent.setData(builder.build());
        intent.setClass(this, RebootReceiver.class);

        PendingIntent pi = PendingIntent.getBroadcast(
                getApplicationContext(),
                0,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The alarm fires 1000 ms from now with RTC_WAKEUP, so it is delivered to RebootReceiver
        // even if the device is asleep.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.add(Calendar.MILLISECOND, 1000);
        ((AlarmManager)getSystemService(Context.ALARM_SERVICE))
                .set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);

        // 作業テーブルを安全化
        PrefsManager.initInstance(this).setIllegalTransition(false);
    }

    /**
     * ゲームデータの初期化
     */
    public void setGameDataInit() {

        // Writes empty or zero values for scenario, layer, mail and autosave keys so the next load
        // starts from nothing; called from loadGame before loading when no autosave exists.
        PrefsManager pm = PrefsManager.getInstance();

        // 現在のシナリオクリア
        pm.putString(GameConstants.KEY_CURRENT_SCENARIO, "");
        // ステート初期化
        pm.putString(GameConstants.KEY_SCENARIO_STATE, "0");
        // ブックマークのカラーを初期化
        pm.putString(GameConstants.KEY_BOOKMARK_COLOR, String.valueOf(Color.BLACK));

        // レイヤーテクスト・レイヤー画像・レイヤー画像表示・レイヤー順・レイヤーテクスチャー
        int layerCount = Integer.parseInt(mConfig.getString("layer_count"));

        // layer_count must be a decimal integer string, or parseInt throws NumberFormatException;
        // the four key lists are indexed by layerNames' size, so they must be at least as long.
        List<String> layerNames = GameConstants.getLayerNames(layerCount);
        List<String> layerTextNames = GameConstants.getLayerTextKeys(layerCount);
        List<String> layerVisibleNames = GameConstants.getLayerVisibleKeys(layerCount);
        List<String> layerOrderNames = GameConstants.getLayerOrderKeys(layerCount);

        // 各レイヤーの値を初期化
        for (int i = 0; i < layerNames.size(); i++) {
            // 各レイヤーの画像をクリア
            pm.putString(layerNames.get(i), "");
            // 各レイヤーの表示/非表示を非表示にする
            pm.putString(layerVisibleNames.get(i), "0");
            // 各レイヤーの重なり順を最下位にする
            pm.putString(layerOrderNames.get(i), "0");
            // 各レイヤーのテクスチャーをクリア
            pm.putString(layerTextNames.get(i), "");
        }

        // LAYER_IMAGE_KEYS' length drives indexing into all five key arrays, so each of them must
        // be at least that long.
        for (int i = 0; i < GameConstants.LAYER_IMAGE_KEYS.length ; i++) {
            // レイヤのテキスト値を初期化
            pm.putString(GameConstants.LAYER_TEXT_KEYS[i], "");

            // レイヤのイメージ初期化
            pm.putString(GameConstants.LAYER_IMAGE_KEYS[i], "");

            // レイヤのサイズ値を初期化
            pm.putString(GameConstants.LAYER_SIZE_KEYS[i], "");

            // レイヤの表示状態を初期化
            pm.putString(GameConstants.LAYER_SHOW_KEYS[i], "");

            // レイヤの位置を初期化
            pm.putString(GameConstants.LAYER_POS_KEYS[i], "");
        }

        // プロローグフラグ初期化。falseに
        pm.putString(GameConstants.KEY_PROLOGUE_FLAG, "false");

        // 選択のインデックスをクリア
        pm.putString(GameConstants.KEY_SELECTED_INDEX, "0");

        // Scenario id and the two color keys are cleared to empty strings, not to defaults.
        pm.putString(GameConstants.KEY_SCENARIO_ID, "");
        pm.putString(GameConstants.KEY_SCENARIO_COLOR, "");
        pm.putString(GameConstants.KEY_CHOICES_COLOR, "");

        // その他追加
        pm.putString(GameConstants.KEY_EXTRA_1, "");
        pm.putString(GameConstants.KEY_EXTRA_2, "");

        // 追加パラメータのクリア
        pm.putString("exp_params", "");
        // LASTCONNECTのクリア
        pm.putString(GameConstants.KEY_LAST_CONNECT, "");

        // Mail関連の情報クリア
        pm.putString("pref_key_mail_acquisition_screen", "");
        // The mail keys are cleared one by one; a newly added mail key has to be added here as
        // well, or it survives the reset.
        pm.putString("pref_key_mail_auth_code", "");
        pm.putString("pref_key_mail_id", "");
        pm.putString("pref_key_mail_character_id", "");
        pm.putString("pref_key_mail_scenairo_id", "");
        pm.putString("pref_key_mail_adv_name", "");
        pm.putString("pref_key_mail_title", "");
        pm.putString("pref_key_mail_recive_time", "");
        pm.putString("pref_key_mail_send_name", "");

        // These go to the autosave store, not the plain pref keys; screen_time is reset to "0" and
        // the rest to empty.
        pm.putAutosaveValue("screen_effect", "");
        pm.putAutosaveValue("screen_dir", "");
        pm.putAutosaveValue("screen_time", "0");
        pm.putAutosaveValue("screen_color", "");

        // gcのaction
        System.gc();
    }


    protected void setNavigationbar() {
        // フッター
        LinearLayout fot = (LinearLayout)findViewById(getResourceIdTypeId("layout_navibutton"));
        // The footer and its three buttons all must exist in the current layout; the selector
        // drawables supply the pressed states.
        fot.setBackgroundDrawable(mConfig.getDrawable("x00_00_footer"));

        // buyStrory
        ImageButton buyStoryBtn = (ImageButton)findViewById(getResourceIdTypeId("ib_buyStoryBtn"));
        buyStoryBtn.setImageDrawable(mConfig.getDrawable("navigation_f_buystory_selector"));

        // mypage
        ImageButton mypageBtn = (ImageButton)findViewById(getResourceIdTypeId("ib_mypageBtn"));
        mypageBtn.setImageDrawable(mConfig.getDrawable("navigation_f_mypage_selector"));

        // menu
        ImageButton menuBtn = (ImageButton)findViewById(getResourceIdTypeId("ib_menuBtn"));
        menuBtn.setImageDrawable(mConfig.getDrawable("navigation_f_menu_selector"));
    }

    public void setTarFileUnPaced() {
        // Writes the same "unpacked_<versionCode>" marker that isTarFileUnpacked compares against,
        // e.g. "unpacked_12".
        String txt = "unpacked_" + mConfig.getVersionCode();
        PrefsManager.initInstance(this)
                .putString("pref_key_tar_file_unpacked", txt);
    }

    /**
     * ツールバーの背景とタイトルをセットする。
     * @param titleKey String タイトルのキー
     * @param args Object[] タイトルを修飾するパラメータ
     */
    protected void setToolbar(String titleKey, Object[] args) {
        // Background and title only, with no buttons.
        setToolbarBackground();
        setToolbarTitle(titleKey, args);
    }

    /**
     * ツールバーの背景とタイトルをセットする。
     * 戻るボタン付き
     *
     * @param titleKey String タイトルのキー
     * @param args Object[] タイトルを修飾するパラメータ
     */
    protected void setToolbarBack(String titleKey, Object[] args) {
        // タイトル
        setToolbarTitle(titleKey, args);

        // 戻るボタン
        setToolbarBackBtn();

        // ダミー
        ImageButton btn = (ImageButton)findViewById(getResourceIdTypeId("ib_dummyBtn"));
        // The dummy button gets the back icon and the same sizing, so it takes up exactly the
        // space of the back button.
        btn.setImageDrawable(mConfig.getDrawable("x00_00_back_android"));
        adjustToolbarButton(btn);

        // The background is set last here but first in the other variants; sizes do not depend on
        // this order because each one is computed from the header drawable itself.
        setToolbarBackground();

    }

    /**
     * ツールバーの背景とタイトルをセットする。<br>
     * 削除ボタン付き
     * @param titleKey String タイトルのキー
     * @param args Object[] タイトルを修飾するパラメータ
     */
    protected void setToolbarDelete(String titleKey, Object[] args) {
        // Adds back and delete buttons to the toolbar, both sized from the header image.
        setToolbarBackground();
        // タイトル
        setToolbarTitle(titleKey, args);

        // 戻るボタン
        setToolbarBackBtn();

        // 削除ボタン
        setToolbarDeleteBtn();

    }

    /**
     * ツールバーの背景とタイトルをセットする。<br>
     * 保存系ボタン付き
     * @param titleKey String タイトルのキー
     * @param args Object[] タイトルを修飾するパラメータ
     */
    protected void setToolbarSave(String titleKey, Object[] args) {
        // Adds back and save buttons; the save button may be hidden by the photo_save_type flag.
        setToolbarBackground();
        // タイトル
        setToolbarTitle(titleKey, args);

        // 戻るボタン
        setToolbarBackBtn();

        // 保存ボタン
        setToolbarSaveBtn();

    }

    /**
     * viewのmerginを調整する
     */
    public void setViewMargin(View view, int[] margins) {

        // margins must be non-null and hold four design values; each goes through getSize before
        // it is applied.
        if (view == null || margins.length != 4) return;

        try {
            // The view's current params are changed in place; a parent that is not a LinearLayout
            // makes the cast throw, and the stack trace is printed.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(getSize(margins[0]), getSize(margins[1]), getSize(margins[2]), getSize(margins[3]));

        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * BuyStoryInfo画面へ遷移する
     */
    public void startBuyStory(View view) {
        // 現在の画面のActivityが押されたボタンの画面と違う場合画面遷移
        String className = getClass().getName();

        // Starts nothing when already on the buy-story screen; otherwise a new instance is pushed
        // without flags.
        if (!className.equals(BuyStoryInfoActivity.class.getName())){
            startActivity(new Intent(getApplicationContext(), BuyStoryInfoActivity.class));
        }
    }

    public void startMenu(View view) {
        // 現在の画面のActivityが押されたボタンの画面と違う場合画面遷移
        String className = getClass().getName();
        // CLEAR_TOP with NEW_TASK brings an existing menu screen forward and drops the screens
        // above it, rather than stacking another menu.
        if (!className.equals(MenuListActivity.class.getName())) {
            Intent intent = new Intent(getApplicationContext(), MenuListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * マイページに遷移する
     */
    public void startMypage(View view) {

        // 現在の画面のActivityが押されたボタンの画面と違う場合画面遷移
        String className = getClass().getName();

        // Mypage押した際に、MypageActivityが重複しどんどんバックしていくのを防ぐ。
        if (className.equals(StartActivity.class.getName())) {

            // gc呼び出し
            System.gc();

            // From the start screen the user goes through GoMyPageActivity; the illegal-transition
            // flag is reset only on the MyPage path below.
            Intent intent = new Intent(getApplicationContext(), GoMyPageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } else if (!className.equals(MyPageActivity.class.getName())) {

            // gc呼び出し
            System.gc();

            // Any screen other than start and MyPage itself opens MyPage with CLEAR_TOP, so
            // repeated taps do not stack copies; on MyPage itself nothing happens.
            Intent intent = new Intent(getApplicationContext(), MyPageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            // 作業テーブル確認フラグをリセット
            PrefsManager.getInstance().setIllegalTransition(false);
        }
    }

    public void startPrologue() {
        // Finishes the current screen so back does not return here from the start screen.
        startActivity(new Intent(mActivity, StartActivity.class));
        finish();
    }
}
