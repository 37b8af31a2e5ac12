/*
 * Builds the settings screen. After BaseActivity setup it resolves view IDs by name through
 * mConfig and sets the layout. It loads each heading, divider and button image from mConfig
 * drawables and sizes most of them with adjustImageView against the display width. The
 * playback-speed and BGM button rows mirror the ScenarioManager singleton: updateSpeedButtons and
 * updateBgmButtons read the current mode and swap on/off images, and onCreate calls both once the
 * button fields are bound. The name fields are prefilled from ScenarioManager, both account
 * sections are hidden, and the BGM section is hidden when isSoundType() is false.
 */
package com.solrodex.smap;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrodex.sgp.SgpUtility;
import com.solrodex.smap.scenario.ScenarioManager;

/**
 * 設定画面クラス<br>
 * 
 */
public class SettingsActivity extends BaseActivity {
    /** ログ用TAG */
    static final String TAG = SettingsActivity.class.getSimpleName();
    /** 「Normal」ボタン */
    private ImageView normalButton;
    /** 「Fast」ボタン */
    private ImageView fastButton;
    /** 「Instant」ボタン */
    private ImageView instantButton;
    /** 「On」ボタン */
    private ImageView onButton;
    /** 「Off」ボタン */
    private ImageView offButton;

    // ボタンクリックリスナー
    private View.OnClickListener clickListener = new SettingsClickListener(this);

    /** onCreateで取得するボタンのリソースID */
    int normalBtnId;
    int fastBtnId;
    /**
     * fullBtnId holds the ID looked up as iv_fullBtn, and onCreate binds that view to
     * instantButton, not to a field of a matching name.
     */
    int fullBtnId;
    int onBtnId;
    int offBtnId;

    /**
     * 再生モードボタンの見た目を変更します。
     */
    final void updateSpeedButtons() {
        // シナリオの再生モードを取得
        ScenarioManager.PlayMode mode = ScenarioManager.getInstance().getPlayMode();

        // 再生モードに応じてボタン画像を設定
        switch (mode) {
            // In each mode exactly one of the three speed buttons gets its _on drawable and the
            // other two get _off, so the lit button always matches ScenarioManager's play mode.
            case Normal:
                // Normal
                normalButton.setImageResource(mConfig.getResourceId("x04_05_btn_normal_on", "drawable"));
                fastButton.setImageResource(mConfig.getResourceId("x04_05_btn_fast_off", "drawable"));
                instantButton.setImageResource(mConfig.getResourceId("x04_05_btn_instant_off", "drawable"));

                // adjustImageView is called after setImageResource because it is passed
                // getDrawable(), which must already be the new image. Each speed button is sized
                // to a quarter of the display width, so a 1080 px display gives 270 px, with the
                // array {0, 5, 0, 5}.
                adjustImageView(normalButton, normalButton.getDrawable(), (SgpUtility.getDisplayWidth(mActivity) / 4), new Integer[]{0, 5, 0, 5});
                adjustImageView(fastButton, fastButton.getDrawable(), (SgpUtility.getDisplayWidth(mActivity) / 4), new Integer[]{0, 5, 0, 5});
                adjustImageView(instantButton, instantButton.getDrawable(), (SgpUtility.getDisplayWidth(mActivity) / 4), new Integer[]{0, 5, 0, 5});
                break;

            case Fast:
                // Fast
                normalButton.setImageResource(mConfig.getResourceId("x04_05_btn_normal_off", "drawable"));
                fastButton.setImageResource(mConfig.getResourceId("x04_05_btn_fast_on", "drawable"));
                instantButton.setImageResource(mConfig.getResourceId("x04_05_btn_instant_off", "drawable"));

                adjustImageView(normalButton, normalButton.getDrawable(), (SgpUtility.getDisplayWidth(mActivity) / 4), new Integer[]{0, 5, 0, 5});
                adjustImageView(fastButton, fastButton.getDrawable(), (SgpUtility.getDisplayWidth(mActivity) / 4), new Integer[]{0, 5, 0, 5});
                adjustImageView(instantButton, instantButton.getDrawable(), (SgpUtility.getDisplayWidth(mActivity) / 4), new Integer[]{0, 5, 0, 5});
                break;

            // Batch is the mode shown by the Instant button, the view onCreate finds through
            // fullBtnId.
            case Batch:
                // Batch(Instant)
                normalButton.setImageResource(mConfig.getResourceId("x04_05_btn_normal_off", "drawable"));
                fastButton.setImageResource(mConfig.getResourceId("x04_05_btn_fast_off", "drawable"));
                instantButton.setImageResource(mConfig.getResourceId("x04_05_btn_instant_on", "drawable"));

                adjustImageView(normalButton, normalButton.getDrawable(), (SgpUtility.getDisplayWidth(mActivity) / 4), new Integer[]{0, 5, 0, 5});
                adjustImageView(fastButton, fastButton.getDrawable(), (SgpUtility.getDisplayWidth(mActivity) / 4), new Integer[]{0, 5, 0, 5});
                adjustImageView(instantButton, instantButton.getDrawable(), (SgpUtility.getDisplayWidth(mActivity) / 4), new Integer[]{0, 5, 0, 5});
                break;

            // Any other PlayMode leaves all three images and sizes as they were.
            default:
                break;
        }
    }

    /**
     * BGMモードボタンの見た目を変更します。
     */
    final void updateBgmButtons() {
        // BGMの設定を取得
        ScenarioManager.SwitchState bgmConfig = ScenarioManager.getInstance().getBgmMode();

        // The BGM state picks which of the two buttons shows its _on drawable. A null state would
        // throw NullPointerException at this switch.
        switch (bgmConfig) {
            case On:
                onButton.setImageResource(mConfig.getResourceId("x04_05_btn_on_on", "drawable"));
                offButton.setImageResource(mConfig.getResourceId("x04_05_btn_off_off", "drawable"));

                // Each BGM button is sized to a third of the display width, so 1080 px gives 360
                // px. That is wider than the quarter used for the three speed buttons.
                adjustImageView(onButton, onButton.getDrawable(), (SgpUtility.getDisplayWidth(mActivity) / 3), new Integer[]{0, 5, 0, 5});
                adjustImageView(offButton, offButton.getDrawable(), (SgpUtility.getDisplayWidth(mActivity) / 3), new Integer[]{0, 5, 0, 5});
                break;

            case Off:
                onButton.setImageResource(mConfig.getResourceId("x04_05_btn_on_off", "drawable"));
                offButton.setImageResource(mConfig.getResourceId("x04_05_btn_off_on", "drawable"));

                adjustImageView(onButton, onButton.getDrawable(), (SgpUtility.getDisplayWidth(mActivity) / 3), new Integer[]{0, 5, 0, 5});
                adjustImageView(offButton, offButton.getDrawable(), (SgpUtility.getDisplayWidth(mActivity) / 3), new Integer[]{0, 5, 0, 5});
                break;

            // Any other SwitchState leaves both BGM images unchanged.
            default:
                break;
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The five IDs are looked up by resource name and kept in fields. They are reused below
        // for findViewById.
        this.normalBtnId = mConfig.getResourceId("iv_nomalBtn", "id");
        this.fastBtnId = mConfig.getResourceId("iv_fastBtn", "id");
        this.fullBtnId = mConfig.getResourceId("iv_fullBtn", "id");
        this.onBtnId = mConfig.getResourceId("iv_onBtn", "id");
        this.offBtnId = mConfig.getResourceId("iv_offBtn", "id");

        // Every findViewById below depends on this layout being set first.
        setContentView(mConfig.getLayoutId("settings_activity_layout"));

        setToolbarBack("page_title_setting", null);

        setNavigationbar();

        // 画面下部のキーボード表示抑止
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // 見出し画像をセット
        ImageView speedTitle = (ImageView) findViewById(this.getResourceIdTypeId("iv_speedTitle"));
        speedTitle.setImageDrawable(mConfig.getDrawable("x04_05_text_00"));
        // Headings are sized to the display width minus 24, so a 1080 px display gives 1056 px.
        adjustImageView(speedTitle, speedTitle.getDrawable(), (SgpUtility.getDisplayWidth(mActivity) - 24), new Integer[]{0, 20, 0, 20});
        ImageView line1 = (ImageView) findViewById(this.getResourceIdTypeId("iv_line1"));
        line1.setImageDrawable(mConfig.getDrawable("x02_01_line"));
        ImageView bgm = (ImageView) findViewById(this.getResourceIdTypeId("iv_bgmTitle"));
        bgm.setImageDrawable(mConfig.getDrawable("x04_05_text_01"));
        adjustImageView(bgm, bgm.getDrawable(), (SgpUtility.getDisplayWidth(mActivity) - 24), new Integer[]{0, 20, 0, 20});



        // The button fields must be bound here, before updateSpeedButtons and updateBgmButtons run
        // at the end, because both methods dereference them.
        normalButton = (ImageView) findViewById(normalBtnId);
        fastButton = (ImageView) findViewById(fastBtnId);
        instantButton = (ImageView) findViewById(fullBtnId);
        onButton = (ImageView) findViewById(onBtnId);
        offButton = (ImageView) findViewById(offBtnId);
        // クリックリスナを設定
        normalButton.setOnClickListener(clickListener);
        // One listener instance, created with this activity when the activity was constructed,
        // serves all five mode buttons.
        fastButton.setOnClickListener(clickListener);
        instantButton.setOnClickListener(clickListener);
        onButton.setOnClickListener(clickListener);
        offButton.setOnClickListener(clickListener);
        // Both account sections are hidden with GONE. Their title images, button images and click
        // listeners are still set further down.
        LinearLayout linkAccountsLayout = (LinearLayout)findViewById(mConfig.getResourceId("layout_linkYourAccounts", "id"));
        linkAccountsLayout.setVisibility(View.GONE);
        LinearLayout useOtherAccountLayout = (LinearLayout)findViewById(mConfig.getResourceId("layout_useOtherAccount", "id"));
        useOtherAccountLayout.setVisibility(View.GONE);
        ImageView line2 = (ImageView) findViewById(this.getResourceIdTypeId("iv_line2"));
        line2.setImageDrawable(mConfig.getDrawable("x02_01_line"));
        ImageView name = (ImageView) findViewById(this.getResourceIdTypeId("iv_nameTitle"));
        name.setImageDrawable(mConfig.getDrawable("x04_05_text_02"));
        adjustImageView(name, name.getDrawable(), (SgpUtility.getDisplayWidth(mActivity) - 24), new Integer[]{0, 20, 0, 20});
        
        ImageView first = (ImageView) findViewById(this.getResourceIdTypeId("iv_firstName"));
        first.setImageDrawable(mConfig.getDrawable("x01_09_first_name"));
        // The first and last name labels use {0, 20, 0, 10}, unlike the {0, 20, 0, 20} used for
        // the headings.
        adjustImageView(first, first.getDrawable(), (SgpUtility.getDisplayWidth(mActivity) - 24), new Integer[]{0, 20, 0, 10});
        
        ImageView last = (ImageView) findViewById(this.getResourceIdTypeId("iv_lastName"));
        last.setImageDrawable(mConfig.getDrawable("x01_09_last_name"));
        adjustImageView(last, last.getDrawable(), (SgpUtility.getDisplayWidth(mActivity) - 24), new Integer[]{0, 20, 0, 10});
        
        EditText firstname = (EditText) findViewById(mConfig.getResourceId("et_firstName", "id"));
        // Both name fields are filled from ScenarioManager. Their text size is applied in pixels
        // (COMPLEX_UNIT_PX) from getTextSizetoPicsel() before adjustText runs.
        firstname.setText(ScenarioManager.getInstance().getFirstName());
        firstname.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSizetoPicsel());
        adjustText(firstname);
        EditText lastname = (EditText) findViewById(mConfig.getResourceId("et_lastName", "id"));
        lastname.setText(ScenarioManager.getInstance().getLastName());
        lastname.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSizetoPicsel());
        adjustText(lastname);
        ImageView max = (ImageView) findViewById(this.getResourceIdTypeId("iv_maxlength"));
        max.setImageDrawable(mConfig.getDrawable("x01_09_text_01"));
        adjustImageView(max, max.getDrawable(), (SgpUtility.getDisplayWidth(mActivity) - 24), new Integer[]{0, 10, 0, 20});
        
        ImageView change = (ImageView) findViewById(mConfig.getResourceId("iv_changeBtn", "id"));
        change.setImageDrawable(mConfig.getDrawable("x04_05_btn_change"));
        change.setOnClickListener(new ChangeAccountClickListener(this));
        // The change button is sized to half the display width, so 1080 px gives 540 px.
        adjustImageView(change, change.getDrawable(), (SgpUtility.getDisplayWidth(mActivity) / 2), new Integer[]{0, 20, 0, 20});
        
        ImageView line3 = (ImageView) findViewById(this.getResourceIdTypeId("iv_line3"));
        line3.setImageDrawable(mConfig.getDrawable("x02_01_line"));
        ImageView link = (ImageView) findViewById(this.getResourceIdTypeId("iv_linkAccountsTitle"));
        link.setImageDrawable(mConfig.getDrawable("x04_05_text_04"));
        adjustImageView(link, link.getDrawable(), (SgpUtility.getDisplayWidth(mActivity) - 24), new Integer[]{0, 20, 0, 20});
        
        ImageView yourbtn = (ImageView) findViewById(this.getResourceIdTypeId("iv_linkyouraccountsBtn"));
        yourbtn.setImageDrawable(mConfig.getDrawable("x04_05_btn_linkyouraccounts"));
        yourbtn.setOnClickListener(new LinkAccountClickListener(this));
        // The account buttons are sized to the display width minus 120, so 1080 px gives 960 px.
        adjustImageView(yourbtn, yourbtn.getDrawable(), (SgpUtility.getDisplayWidth(mActivity) - 120), new Integer[]{0, 20, 0, 20});
        
        ImageView line4 = (ImageView) findViewById(this.getResourceIdTypeId("iv_line4"));
        line4.setImageDrawable(mConfig.getDrawable("x02_01_line"));
        ImageView use = (ImageView) findViewById(this.getResourceIdTypeId("iv_useAccountTitle"));
        use.setImageDrawable(mConfig.getDrawable("x04_05_text_05"));
        adjustImageView(use, use.getDrawable(), (SgpUtility.getDisplayWidth(mActivity) - 24), new Integer[]{0, 20, 0, 20});

        ImageView otherbtn = (ImageView) findViewById(this.getResourceIdTypeId("iv_useotheraccountBtn"));
        otherbtn.setImageDrawable(mConfig.getDrawable("x04_05_btn_useotheraccount"));
        otherbtn.setOnClickListener(new UseOtherAccountClickListener(this));
        adjustImageView(otherbtn, otherbtn.getDrawable(), (SgpUtility.getDisplayWidth(mActivity) - 120), new Integer[]{0, 20, 0, 20});
        
        // When isSoundType() is false the whole BGM row is hidden. updateBgmButtons still runs
        // below and sets images on the hidden buttons.
        if(!isSoundType()){
            LinearLayout bgmlayout = (LinearLayout)findViewById(mConfig.getResourceId("layout_bgm", "id"));
            bgmlayout.setVisibility(View.GONE);
        }

        // These two calls run last, so the first images shown reflect ScenarioManager's current
        // state.
        updateSpeedButtons();
        updateBgmButtons();
    }
}
