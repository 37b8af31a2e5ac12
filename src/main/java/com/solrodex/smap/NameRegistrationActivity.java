/*
 * Shows a name-entry form and, on registration, stores the name and moves on to initial data
 * loading. onCreate sizes the title, label and button images to the display width less 24, fills
 * both fields from config strings and gives the register button a RegisterClickListener.
 * registerName reads both fields, passes them to ScenarioManager, sets the isCommonPrologue flag,
 * records two launch times, opens InitialDataLoadActivity and finishes this screen. The back key
 * opens the exit confirmation instead of leaving.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.solrodex.sgp.SgpUtility;
import com.solrodex.smap.api.LaunchRecord;
import com.solrodex.smap.migration.PrefsManager;
import com.solrodex.smap.scenario.ScenarioManager;

/**
 * 氏名入力画面.
 */
public class NameRegistrationActivity extends BaseActivity {
    /*--------------------------------------------------------------------------------------------*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 描画設定.
        setContentView(mConfig.getLayoutId("name_registration_activity_layout"));

        // タイトル画像を設定.
        ImageView title = (ImageView) findViewById(getResourceIdTypeId("iv_title"));
        title.setImageDrawable(mConfig.getDrawable("x01_09_text_00"));
        adjustImageView(title, title.getDrawable(), (SgpUtility.getDisplayWidth(this) - 24),
                new Integer[]{0, 30, 0, 20});

        // ラベルの画像を設定.
        ImageView firstNameIV = (ImageView) findViewById(getResourceIdTypeId("iv_firstName"));
        firstNameIV.setImageDrawable(mConfig.getDrawable("x01_09_first_name"));
        adjustImageView(firstNameIV, firstNameIV.getDrawable(),
                (SgpUtility.getDisplayWidth(mActivity) - 24), new Integer[]{0, 30, 0, 20});

        ImageView lastNameIV = (ImageView) findViewById(getResourceIdTypeId("iv_lastName"));
        lastNameIV.setImageDrawable(mConfig.getDrawable("x01_09_last_name"));
        adjustImageView(lastNameIV, lastNameIV.getDrawable(),
                (SgpUtility.getDisplayWidth(mActivity) - 24), new Integer[]{0, 20, 0, 20});

        ImageView maxlengthIV = (ImageView) findViewById(getResourceIdTypeId("iv_maxlength"));
        maxlengthIV.setImageDrawable(mConfig.getDrawable("x01_09_text_01"));
        adjustImageView(maxlengthIV, maxlengthIV.getDrawable(),
                (SgpUtility.getDisplayWidth(mActivity) - 24), new Integer[]{0, 20, 0, 20});

        // 入力フィールドの設定.
        EditText et_firstName = (EditText) findViewById(getResourceIdTypeId("et_firstName"));
        // Fields start with the config's first_name and last_name strings, so registering without
        // edits submits those.
        et_firstName.setText(mConfig.getString("first_name"));
        et_firstName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSizetoPicsel());
        adjustText(et_firstName);

        EditText et_lastName = (EditText) findViewById(getResourceIdTypeId("et_lastName"));
        et_lastName.setText(mConfig.getString("last_name"));
        et_lastName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSizetoPicsel());
        adjustText(et_lastName);

        // 登録ボタンの処理を設定.
        ImageView registBtn = (ImageView) findViewById(getResourceIdTypeId("iv_registBtn"));
        registBtn.setImageDrawable(mConfig.getDrawable("x01_09_btn_registration"));
        adjustImageView(registBtn, registBtn.getDrawable(), (SgpUtility.getDisplayWidth(this) - 24),
                new Integer[]{10, 50, 10, 20});
        registBtn.setOnClickListener(new RegisterClickListener(this));

        // 自動でキーボードが表示されないようにする.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * 氏名を確定させ、初期データ取得画面へ進む.
     */
    public void registerName() {
        // Nothing here checks the text: empty fields reach setPlayerName as empty strings.
        PrefsManager pm = PrefsManager.getInstance();

        // 入力された文字を取得.
        String now_adv_first_name = ((EditText) findViewById(getResourceIdTypeId("et_firstName")))
                .getText().toString();
        String now_adv_last_name = ((EditText) findViewById(getResourceIdTypeId("et_lastName")))
                .getText().toString();

        // シナリオマネージャに設定.
        ScenarioManager mgr = ScenarioManager.getInstance();
        mgr.setPlayerName(now_adv_first_name, now_adv_last_name);

        // 共通プロローグのフラグを設定.
        pm.putString("isCommonPrologue", "true");
        // The prologue flag is written both as a normal preference and as an autosave value, each
        // holding the string "true".
        pm.putAutosaveString("isCommonPrologue", "true");

        // 時刻を記録する.
        LaunchRecord rec = new LaunchRecord(this);
        // Launch times are stored under keys "1" and "2" from two separate clock reads, so they
        // can differ by a few milliseconds.
        rec.record("1", System.currentTimeMillis());
        rec.record("2", System.currentTimeMillis());

        // 初期データ取得画面へ遷移.
        Intent intent = new Intent(getApplicationContext(), InitialDataLoadActivity.class);
        startActivity(intent);

        // Finishing removes name entry from the back stack, so back from the next screen cannot
        // return here.
        finish();
    }

    /* ================================================================================================================== */
    /*   リスナー                                                                                                         */
    /* ================================================================================================================== */
    /*--------------------------------------------------------------------------------------------*/
    /**
     * KeyEventを処理する
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = true;

        // Same handling as the home screen: the back key's release opens confirmExit and is
        // reported as not consumed, while all else goes to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // バックキーが押された時に終了ダイアログを表示する
            confirmExit();
            ret = false;
        } else {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }
}
