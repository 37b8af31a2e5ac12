/*
 * Routes clicks from the invite screen's buttons to the matching activity action by comparing the
 * clicked view's id with the button ids the activity holds. The copy, Facebook, Twitter, mail,
 * bonus and register buttons each map to one method, and any other id is ignored.
 */
package com.solrodex.smap;

import android.view.View;

import com.solrodex.sgp.SgpUtility;
import com.solrodex.sgp.log.Logger;

/**
 * 招待ボタン押下時イベント
 */
class InviteClickListener implements View.OnClickListener {

    final InviteActivity activity;

    InviteClickListener(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == activity.copyButtonId) {
            // コピーボタン
            activity.copyInviteCode();

        } else if (id == activity.facebookButtonId) {
            // 共有(Facebook)ボタン
            activity.callFacebook();

        } else if (id == activity.twitterButtonId) {
            // 共有(Twitter)ボタン
            activity.callTwitter();

        } else if (id == activity.mailButtonId) {
            // 送信(メール)ボタン
            activity.callShareMailer();

        } else if (id == activity.bonusButtonId) {
            activity.openPhotoBonus();

        } else if (id == activity.okButtonId) {
            // 登録ボタン
            if (SgpUtility.isNetworkAvailable(activity.getApplicationContext())) {
                activity.registerInviteId();

                Logger.debug(InviteActivity.simpleName, "招待コード登録");

            } else {
                // 接続不良の場合エラーメッセージを出力する
                SgpUtility.showMessage(activity.mActivity, activity.mConfig.getString("dialog_msg_invite_connect_error"));
            }

        }
    }
}
