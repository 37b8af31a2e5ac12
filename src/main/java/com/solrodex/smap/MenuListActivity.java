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

        ImageView menuButton = (ImageView) findViewById(getResourceIdTypeId("iv_storyInfo"));
        menuButton.setImageDrawable(mConfig.getDrawable("x04_01_btn_story"));

        adjustImageView(menuButton, menuButton.getDrawable(),
                SgpUtility.getDisplayWidth(mActivity) - 10,new Integer[]{5,2,5,0});

        menuButton.setOnClickListener(new MenuStoryCharacterClickListener(this));

        menuButton = (ImageView) findViewById(getResourceIdTypeId("iv_charactersInfo"));
        menuButton.setImageDrawable(mConfig.getDrawable("x04_01_btn_chara"));

        adjustImageView(menuButton, menuButton.getDrawable(),
                SgpUtility.getDisplayWidth(mActivity) - 10,new Integer[]{5,2,5,0});

        menuButton.setOnClickListener(new MenuCharacterClickListener(this));

        menuButton = (ImageView) findViewById(getResourceIdTypeId("iv_openingMovie"));

        if(mConfig.getOpeningMovie()!=null) {

            menuButton.setImageDrawable(mConfig.getDrawable("x04_01_btn_movie"));

            adjustImageView(menuButton, menuButton.getDrawable(),
                    SgpUtility.getDisplayWidth(mActivity) - 10,new Integer[]{5,2,5,0});

            menuButton.setOnClickListener(new MenuOpeningMovieClickListener(this));

        } else {
            menuButton.setVisibility ( View.GONE );
        }

        menuButton = (ImageView) findViewById(getResourceIdTypeId("iv_quickStartGuide"));
        menuButton.setImageDrawable(mConfig.getDrawable("x04_01_btn_guide"));

        adjustImageView(menuButton, menuButton.getDrawable(),
                SgpUtility.getDisplayWidth(mActivity) - 10,new Integer[]{5,2,5,0});

        menuButton.setOnClickListener(new MenuQuickStartGuideClickListener(this));

        menuButton = (ImageView) findViewById(getResourceIdTypeId("iv_buyStory"));
        menuButton.setImageDrawable(mConfig.getDrawable("x04_01_btn_buy"));

        adjustImageView(menuButton, menuButton.getDrawable(),
                SgpUtility.getDisplayWidth(mActivity) - 10,new Integer[]{5,2,5,0});

        menuButton.setOnClickListener(new MenuBuyStoryClickListener(this));

        menuButton = (ImageView) findViewById(getResourceIdTypeId("iv_settings"));
        menuButton.setImageDrawable(mConfig.getDrawable("x04_01_btn_set"));

        adjustImageView(menuButton, menuButton.getDrawable(),
                SgpUtility.getDisplayWidth(mActivity) - 10,new Integer[]{5,2,5,0});

        menuButton.setOnClickListener(new MenuSettingsClickListener(this));

        menuButton = (ImageView) findViewById(getResourceIdTypeId("iv_friendBonus"));
        menuButton.setImageDrawable(mConfig.getDrawable("x04_01_btn_friendbonus"));

        adjustImageView(menuButton, menuButton.getDrawable(),
                SgpUtility.getDisplayWidth(mActivity) - 10,new Integer[]{5,2,5,0});

        menuButton.setOnClickListener(new MenuFriendBonusClickListener(this));

        menuButton = (ImageView) findViewById(getResourceIdTypeId("iv_photoAlbum"));
        menuButton.setImageDrawable(mConfig.getDrawable("x04_01_btn_photo"));

        adjustImageView(menuButton, menuButton.getDrawable(),
                SgpUtility.getDisplayWidth(mActivity) - 10,new Integer[]{5,2,5,0});

        menuButton.setOnClickListener(new MenuPhotoAlbumClickListener(this));

        menuButton = (ImageView) findViewById(getResourceIdTypeId("iv_mail"));

        final String mailBtnDisplayFlg = mConfig.getString("mail_type");

        if("1".equals(mailBtnDisplayFlg)){

            menuButton.setImageDrawable(mConfig.getDrawable("x04_01_btn_extra"));

            adjustImageView(menuButton, menuButton.getDrawable(),
                    SgpUtility.getDisplayWidth(mActivity) - 10,new Integer[]{5,2,5,0});

            menuButton.setOnClickListener(new MenuMailClickListener(this));

        } else {

            menuButton.setVisibility ( View.GONE );
        }

        menuButton = (ImageView) findViewById(getResourceIdTypeId("iv_faq"));
        menuButton.setImageDrawable(mConfig.getDrawable("x04_01_btn_faq"));

        adjustImageView(menuButton, menuButton.getDrawable(),
                SgpUtility.getDisplayWidth(mActivity) - 10,new Integer[]{5,2,5,0});

        menuButton.setOnClickListener(new MenuFaqClickListener(this));

        menuButton = (ImageView) findViewById(getResourceIdTypeId("iv_policies"));
        menuButton.setImageDrawable(mConfig.getDrawable("x04_01_btn_policie"));

        adjustImageView(menuButton, menuButton.getDrawable(),
                SgpUtility.getDisplayWidth(mActivity) - 10,new Integer[]{5,2,5,0});

        menuButton.setOnClickListener(new MenuPoliciesClickListener(this));
    }
}
