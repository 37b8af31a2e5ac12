package com.solrodex.smap;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrodex.sgp.SgpUtility;
import com.solrodex.smap.model.MailItem;
import com.solrodex.smap.loader.ApiClient;
import com.solrodex.smap.scenario.ScenarioManager;
import com.solrodex.smap.scenario.data.mail.MailManager;

public class MailDetailActivity extends BaseActivity {

    @SuppressLint("HandlerLeak")
    Handler handler = new MailDetailHandler(this);

    MailItem mail;

    private int scaleHeight(ImageView iv,int targetWidth){

        Drawable d = iv.getDrawable();
        int intrinsicWidth = d.getIntrinsicWidth();
        int intrinsicHeight = d.getIntrinsicHeight();
        int targetHeight = (int) (intrinsicHeight * ( 1.0f * targetWidth / intrinsicWidth ));
        return targetHeight;
    }
    private MailItem loadMail(final String id) {

        MailItem mail = ApiClient.getInstance().getMail(this.mApplication.getOwnerId(), id);
        if (mail.getReadStatus() == 0) {
            ApiClient.getInstance().markAsRead(mail.getId(), mail.getMailKey());
        }
        return mail;
    }

    // Stacks the base images behind the mail text until they reach below it.
    void buildFrame(LinearLayout layoutText,LinearLayout layoutBase) {

        layoutBase.removeAllViews();

        setMargins2(layoutBase,new Integer[]{(int) (1.0f*SgpUtility.getDisplayWidth(mActivity)/35),
                (int) (1.0f*SgpUtility.getDisplayWidth(mActivity)/35),(int) (1.0f*SgpUtility.getDisplayWidth(mActivity)/35),
                (int) (1.0f*SgpUtility.getDisplayWidth(mActivity)/35)});

        int width = SgpUtility.getDisplayWidth(mActivity) - (int) (1.0f*SgpUtility.getDisplayWidth(mActivity)/35)*2;

        ImageView iv_1 = new ImageView(this);
        iv_1.setImageDrawable(mConfig.getDrawable("x04_16_extra_base_a"));
        ImageView iv_3 = new ImageView(this);
        iv_3.setImageDrawable(mConfig.getDrawable("x04_16_extra_base_c"));
        adjustImageView(iv_1,iv_1.getDrawable(),width,new Integer[]{0,0,0,0});
        adjustImageView(iv_3,iv_3.getDrawable(),width,new Integer[]{0,0,0,0});

        iv_1.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_3.setScaleType(ImageView.ScaleType.FIT_XY);
        layoutBase.addView(iv_1);
        layoutBase.addView(iv_3);
        int y1 = 0;
        y1 += scaleHeight(iv_1,width);

        y1+=scaleHeight(iv_3,width);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutText.getLayoutParams();

        int tvTop = layoutParams.topMargin;
        int tvHeight = layoutText.getHeight();
        int tvBottom = layoutParams.bottomMargin;

        int virtualTvBottom = tvTop + tvHeight + tvBottom + 30;

        while(y1<virtualTvBottom) {

            ImageView iv_2 = new ImageView(this);
            iv_2.setImageDrawable(mConfig.getDrawable("x04_16_extra_base_b"));
            adjustImageView(iv_2,iv_2.getDrawable(),width,new Integer[]{0,0,0,0});
            iv_2.setScaleType(ImageView.ScaleType.FIT_XY);
            // insert between the top and bottom pieces
            layoutBase.addView(iv_2,1);
            y1+=scaleHeight(iv_2,width);

        }

    }
    private void setMargins2(LinearLayout layout, Integer[] arrNum){            
        try {
            if(layout != null){
                RelativeLayout.LayoutParams lp_layout = (RelativeLayout.LayoutParams) layout.getLayoutParams();             
                lp_layout.setMargins(arrNum[0], arrNum[1], arrNum[2], arrNum[3]);
                layout.setLayoutParams(lp_layout);
            }
        } catch (ClassCastException e) {
        }
    }
    private void showMail(final String filePath) {

        if (MailManager.getInstance() != null) {
            MailManager.getInstance().release();
        }
        MailManager.load(mActivity, filePath);
        this.mail = MailManager.getInstance().readMail(mail);
        TextView mailText = (TextView) findViewById(getResourceIdTypeId("tv_mailText"));
        mailText.setTextSize(0,getTextSizetoPicsel(30));
        mailText.setText(this.mail.getText());

        mailText.setTextColor(getResourceIdTypeColor("mail_color"));

        if (this.mail.getImageName() != null && !"".equals(this.mail.getImageName())) {
            Bitmap bitmap = MailManager.getInstance().loadImage(this.mail.getImageName(), 1.0f);
            if (bitmap != null) {
                LinearLayout linearLayout = (LinearLayout) findViewById(getResourceIdTypeId("layout_text"));

                ImageView iv = new ImageView(this);
                iv.setImageBitmap(null);
                iv.setImageBitmap(bitmap);
                linearLayout.addView(iv);
                adjustImageView(iv,iv.getDrawable(),SgpUtility.getDisplayWidth(mActivity)-(int) (1.0f*SgpUtility.getDisplayWidth(mActivity)/25)*2-10);
            }
        }

        LinearLayout layoutText = (LinearLayout) findViewById(getResourceIdTypeId("layout_text"));
        LinearLayout layoutBase = (LinearLayout) findViewById(getResourceIdTypeId("layout_base"));

        layoutText.setVisibility(View.INVISIBLE);
        layoutBase.setVisibility(View.INVISIBLE);

        if(handler!=null) {
            handler.sendEmptyMessageDelayed(1, 100);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(mConfig.getLayoutId("mail_detail_activity_layout"));
        this.setToolbarDelete("page_title_mail_detail",null);
        this.setNavigationbar();

        LinearLayout layoutText = (LinearLayout) findViewById(getResourceIdTypeId("layout_text"));

        setMargins2(layoutText,new Integer[]{(int) (1.0f*SgpUtility.getDisplayWidth(mActivity)/25),
                (int) (1.0f*SgpUtility.getDisplayWidth(mActivity)/25),(int) (1.0f*SgpUtility.getDisplayWidth(mActivity)/25),
                (int) (1.0f*SgpUtility.getDisplayWidth(mActivity)/25)});

        Intent intent = this.getIntent();
        final String id = intent.getStringExtra("mailId");

        this.mail = loadMail(id);

        int mailColor = getResourceIdTypeColor("mail_color");
        TextView fromLabelTv = (TextView) findViewById(getResourceIdTypeId("tv_fromLabel"));
        TextView reciveDataLabelTv = (TextView) findViewById(getResourceIdTypeId("tv_reciveDataLabel"));
        TextView toLabelTv = (TextView) findViewById(getResourceIdTypeId("tv_toLabel"));
        TextView subjectLabelTv = (TextView) findViewById(getResourceIdTypeId("tv_subjectLabel"));

        ImageView fromUnderLineIv = (ImageView) findViewById(getResourceIdTypeId("iv_fromUnderLine"));
        ImageView toUnderLineIv = (ImageView) findViewById(getResourceIdTypeId("iv_toUnderLine"));
        ImageView subjectUnderLineIv = (ImageView) findViewById(getResourceIdTypeId("iv_subjectUnderLine"));
        ImageView reciveDataUnderLineIv = (ImageView) findViewById(getResourceIdTypeId("iv_reciveDataUnderLine"));

        if(isMailSendToType()) {

            fromLabelTv.setVisibility(View.VISIBLE);
            toLabelTv.setVisibility(View.VISIBLE);
            fromUnderLineIv.setVisibility(View.VISIBLE);
            toUnderLineIv.setVisibility(View.VISIBLE);
            fromLabelTv.setTextSize(0, getTextSizetoPicsel(25));
            toLabelTv.setTextSize(0,getTextSizetoPicsel(25));

            fromLabelTv.setText(String.format(
                    "FROM : %s",
                    this.mail.getFrom()));
            toLabelTv.setText(String.format(
                    "TO : %s",
                    ScenarioManager.getInstance().getPlayerName()));
            fromLabelTv.setCompoundDrawables(getCategoryMark("x00_00_category_mark",(int)fromLabelTv.getTextSize()), null, null, null);
            toLabelTv.setCompoundDrawables(getCategoryMark("x00_00_category_mark",(int)toLabelTv.getTextSize()), null, null, null);
            fromLabelTv.setGravity(Gravity.CENTER_VERTICAL);
            toLabelTv.setGravity(Gravity.CENTER_VERTICAL);
            fromLabelTv.setCompoundDrawablePadding(getCategoryMarkPadding());
            toLabelTv.setCompoundDrawablePadding(getCategoryMarkPadding());
            fromLabelTv.setTextColor(mailColor);
            toLabelTv.setTextColor(mailColor);
            fromUnderLineIv.setImageDrawable(mConfig.getDrawable("x04_16_line"));
            toUnderLineIv.setImageDrawable(mConfig.getDrawable("x04_16_line"));

        } else {

            fromLabelTv.setVisibility(View.GONE);
            toLabelTv.setVisibility(View.GONE);

            ViewGroup.MarginLayoutParams marFrom = (ViewGroup.MarginLayoutParams) fromUnderLineIv.getLayoutParams();
            marFrom.topMargin = 0;
            marFrom.bottomMargin = 0;

            ViewGroup.MarginLayoutParams marTo = (ViewGroup.MarginLayoutParams) toUnderLineIv.getLayoutParams();
            marTo.topMargin = 0;
            marTo.bottomMargin = 0;

        }

        subjectLabelTv.setTextSize(0,getTextSizetoPicsel(25));
        reciveDataLabelTv.setTextSize(0,getTextSizetoPicsel(25));

        subjectLabelTv.setText(String.format(
                "SUBJECT : %s",
                this.mail.getSubject()));
        reciveDataLabelTv.setText(String.format(
                "DATE : %s",
                this.mail.getDate()));
        subjectLabelTv.setCompoundDrawables(getCategoryMark("x00_00_category_mark",(int)subjectLabelTv.getTextSize()), null, null, null);
        reciveDataLabelTv.setCompoundDrawables(getCategoryMark("x00_00_category_mark",(int)reciveDataLabelTv.getTextSize()), null, null, null);
        subjectLabelTv.setGravity(Gravity.CENTER_VERTICAL);
        reciveDataLabelTv.setGravity(Gravity.CENTER_VERTICAL);
        subjectLabelTv.setCompoundDrawablePadding(getCategoryMarkPadding());
        reciveDataLabelTv.setCompoundDrawablePadding(getCategoryMarkPadding());
        subjectLabelTv.setTextColor(mailColor);
        reciveDataLabelTv.setTextColor(mailColor);
        subjectUnderLineIv.setImageDrawable(mConfig.getDrawable("x04_16_line"));
        reciveDataUnderLineIv.setImageDrawable(mConfig.getDrawable("x04_16_line"));

        showMail(intent.getStringExtra("filePath"));

    }

    public void onDelete(View view) {
        SgpUtility.showConfirmDialog(this, new MailDetailExitCallback(this), mConfig.getString("dialog_msg_mail_delete"));
    }

    @Override
    protected void onDestroy() {
            super.onDestroy();
            this.handler = null;
        }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){

        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {

            LinearLayout layoutText = (LinearLayout) findViewById(getResourceIdTypeId("layout_text"));
            ImageView underLineIv = (ImageView) findViewById(getResourceIdTypeId("iv_fromUnderLine"));

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutText
                    .getLayoutParams();

            layoutParams.topMargin = SgpUtility.getDisplayWidth(mActivity)-underLineIv.getWidth();

            if(handler!=null) {
                handler.sendEmptyMessageDelayed(1, 100);
            }
        }
    }
}
