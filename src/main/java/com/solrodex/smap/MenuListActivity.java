package com.solrodex.smap;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.solrodex.sgp.SgpUtility;

public class MenuListActivity extends BaseActivity {

    static final String LOG_TAG = MenuListActivity.class.getSimpleName();

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

            this.confirmExit();
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(mConfig.getLayoutId("menu_activity_layout"));
        this.setToolbar("page_title_menu",null);
        this.setNavigationbar();

        ImageView teModeBtnIv = (ImageView) findViewById(getResourceIdTypeId("iv_storyInfo"));
        teModeBtnIv.setImageDrawable(mConfig.getDrawable("x04_01_btn_story"));

        adjustImageView(teModeBtnIv, teModeBtnIv.getDrawable(),
                SgpUtility.getDisplayWidth(mActivity) - 10,new Integer[]{5,2,5,0});

        teModeBtnIv.setOnClickListener(new MenuStoryCharacterClickListener(this));

        teModeBtnIv = (ImageView) findViewById(getResourceIdTypeId("iv_charactersInfo"));
        teModeBtnIv.setImageDrawable(mConfig.getDrawable("x04_01_btn_chara"));

        adjustImageView(teModeBtnIv, teModeBtnIv.getDrawable(),
                SgpUtility.getDisplayWidth(mActivity) - 10,new Integer[]{5,2,5,0});

        teModeBtnIv.setOnClickListener(new MenuCharacterClickListener(this));

        teModeBtnIv = (ImageView) findViewById(getResourceIdTypeId("iv_openingMovie"));

        if(mConfig.getOpeningMovie()!=null) {

            teModeBtnIv.setImageDrawable(mConfig.getDrawable("x04_01_btn_movie"));

            adjustImageView(teModeBtnIv, teModeBtnIv.getDrawable(),
                    SgpUtility.getDisplayWidth(mActivity) - 10,new Integer[]{5,2,5,0});

            teModeBtnIv.setOnClickListener(new MenuOpeningMovieClickListener(this));

        } else {
            teModeBtnIv.setVisibility ( View.GONE );
        }

        teModeBtnIv = (ImageView) findViewById(getResourceIdTypeId("iv_quickStartGuide"));
        teModeBtnIv.setImageDrawable(mConfig.getDrawable("x04_01_btn_guide"));

        adjustImageView(teModeBtnIv, teModeBtnIv.getDrawable(),
                SgpUtility.getDisplayWidth(mActivity) - 10,new Integer[]{5,2,5,0});

        teModeBtnIv.setOnClickListener(new MenuQuickStartGuideClickListener(this));

        teModeBtnIv = (ImageView) findViewById(getResourceIdTypeId("iv_buyStory"));
        teModeBtnIv.setImageDrawable(mConfig.getDrawable("x04_01_btn_buy"));

        adjustImageView(teModeBtnIv, teModeBtnIv.getDrawable(),
                SgpUtility.getDisplayWidth(mActivity) - 10,new Integer[]{5,2,5,0});

        teModeBtnIv.setOnClickListener(new MenuBuyStoryClickListener(this));

        teModeBtnIv = (ImageView) findViewById(getResourceIdTypeId("iv_settings"));
        teModeBtnIv.setImageDrawable(mConfig.getDrawable("x04_01_btn_set"));

        adjustImageView(teModeBtnIv, teModeBtnIv.getDrawable(),
                SgpUtility.getDisplayWidth(mActivity) - 10,new Integer[]{5,2,5,0});

        teModeBtnIv.setOnClickListener(new MenuSettingsClickListener(this));

        teModeBtnIv = (ImageView) findViewById(getResourceIdTypeId("iv_friendBonus"));
        teModeBtnIv.setImageDrawable(mConfig.getDrawable("x04_01_btn_friendbonus"));

        adjustImageView(teModeBtnIv, teModeBtnIv.getDrawable(),
                SgpUtility.getDisplayWidth(mActivity) - 10,new Integer[]{5,2,5,0});

        teModeBtnIv.setOnClickListener(new MenuFriendBonusClickListener(this));

        teModeBtnIv = (ImageView) findViewById(getResourceIdTypeId("iv_photoAlbum"));
        teModeBtnIv.setImageDrawable(mConfig.getDrawable("x04_01_btn_photo"));

        adjustImageView(teModeBtnIv, teModeBtnIv.getDrawable(),
                SgpUtility.getDisplayWidth(mActivity) - 10,new Integer[]{5,2,5,0});

        teModeBtnIv.setOnClickListener(new MenuPhotoAlbumClickListener(this));

        teModeBtnIv = (ImageView) findViewById(getResourceIdTypeId("iv_mail"));

        final String mailBtnDisplayFlg = mConfig.getString("mail_type");

        if("1".equals(mailBtnDisplayFlg)){

            teModeBtnIv.setImageDrawable(mConfig.getDrawable("x04_01_btn_extra"));

            adjustImageView(teModeBtnIv, teModeBtnIv.getDrawable(),
                    SgpUtility.getDisplayWidth(mActivity) - 10,new Integer[]{5,2,5,0});

            teModeBtnIv.setOnClickListener(new MenuMailClickListener(this));

        } else {

            teModeBtnIv.setVisibility ( View.GONE );
        }

        teModeBtnIv = (ImageView) findViewById(getResourceIdTypeId("iv_faq"));
        teModeBtnIv.setImageDrawable(mConfig.getDrawable("x04_01_btn_faq"));

        adjustImageView(teModeBtnIv, teModeBtnIv.getDrawable(),
                SgpUtility.getDisplayWidth(mActivity) - 10,new Integer[]{5,2,5,0});

        teModeBtnIv.setOnClickListener(new MenuFaqClickListener(this));

        teModeBtnIv = (ImageView) findViewById(getResourceIdTypeId("iv_policies"));
        teModeBtnIv.setImageDrawable(mConfig.getDrawable("x04_01_btn_policie"));

        adjustImageView(teModeBtnIv, teModeBtnIv.getDrawable(),
                SgpUtility.getDisplayWidth(mActivity) - 10,new Integer[]{5,2,5,0});

        teModeBtnIv.setOnClickListener(new MenuPoliciesClickListener(this));
    }
}
