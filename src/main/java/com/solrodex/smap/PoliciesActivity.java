/*
 * Menu screen with two image buttons, one opening PrivacyPolicyActivity and the other
 * TermOfUseActivity, both sized from the display width less 10 pixels.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solrodex.sgp.SgpUtility;

/**
 * ポリシー一覧画面
 * 
 */
public class PoliciesActivity extends BaseActivity {

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mConfig.getLayoutId("policies_activity_layout"));

        setToolbarBack("page_title_policy", null);
        setNavigationbar();

        // The id is looked up by its string name "iv_privavyBtn", so it must match the layout
        // resource exactly.
        ImageView btn_info = (ImageView) findViewById(getResourceIdTypeId("iv_privavyBtn"));

        btn_info.setImageDrawable(mConfig.getDrawable("x04_11_btn_privacy"));
        adjustImageView(btn_info, btn_info.getDrawable(), SgpUtility.getDisplayWidth(this) - 10, new Integer[] {
            5, 0, 5, 2
        });
        btn_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PoliciesActivity.this, PrivacyPolicyActivity.class);
                // Starts the privacy policy screen on top of this one; back returns here.
                startActivity(intent);
            }

        });

        ImageView btn_term = (ImageView) findViewById(getResourceIdTypeId("iv_termOfUseBtn"));
        btn_term.setImageDrawable(mConfig.getDrawable("x04_11_btn_term"));
        // Same sizing as the privacy button except the last array value, 0 instead of 2.
        adjustImageView(btn_term, btn_term.getDrawable(), SgpUtility.getDisplayWidth(this) - 10, new Integer[] {
            5, 0, 5, 0
        });
        btn_term.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PoliciesActivity.this, TermOfUseActivity.class);
                startActivity(intent);
            }
        });

    }

}
