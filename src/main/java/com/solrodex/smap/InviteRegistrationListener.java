/*
 * Shows the message that matches the status returned from an invite-code registration. Status 0
 * also resets the stored last-connect time; every other status only shows a message.
 */
package com.solrodex.smap;

import com.solrodex.sgp.SgpUtility;
import com.solrodex.sgp.log.Logger;
import com.solrodex.smap.api.InviteRequestTask;
import com.solrodex.smap.migration.PrefsManager;

/**
 * 招待コード入力結果のメッセージを表示する
 */
class InviteRegistrationListener implements InviteRequestTask.ResultListener {

    final InviteActivity activity;

    InviteRegistrationListener(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRegistFinished(int status, boolean newFlg) {

        // newFlg is only logged; no branch uses it.
        Logger.debug(InviteActivity.simpleName, "onRegistFinished status = " + status + " newFlg = " + newFlg);

        switch (status) {
            case 0:
                // 正常の場合、メッセージを出力し最終接続時刻をリセットする
                SgpUtility.showMessage(activity.mActivity, activity.mConfig.getString("dialog_msg_invite_photo_unlock"));
                // The stored last-connect time is replaced with -1, and this is the only status
                // that changes saved state.
                PrefsManager.getInstance().setLastConnectTime(-1L);
                break;

            case 1:
                // 招待コード登録済リンク
                SgpUtility.showMessage(activity.mActivity, activity.mConfig.getString("dialog_msg_invite_linked_error"));
                break;

            case 2:
                // 招待コード異常
                SgpUtility.showMessage(activity.mActivity, activity.mConfig.getString("dialog_msg_invite_id_input_error"));
                break;

            case 4:
                // まだ購入されていない

                SgpUtility.showMessage(activity.mActivity, activity.mConfig.getString("dialog_msg_invite_notbuy_error"));
                break;

            // Status 9 shows the same generic error message as the default case.
            case 9:
                // エラー

                SgpUtility.showMessage(activity.mActivity, activity.mConfig.getString("SGP_MSG_ERR_OTHER"));
                break;

            // Any status not listed, such as 3, falls through to here and shows the generic error
            // message.
            default:

                SgpUtility.showMessage(activity.mActivity, activity.mConfig.getString("SGP_MSG_ERR_OTHER"));
                break;
        }
    }
}
