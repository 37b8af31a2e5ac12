/*
 * Confirmation callback for leaving the app. Only the positive button acts: a start or menu-list
 * screen is routed back to MyPageActivity with an "exit" extra, and any other screen exits
 * directly.
 */
package com.solrodex.smap;

import android.app.AlertDialog;
import android.content.Intent;

import com.solrodex.sgp.SgpUtility;
import com.solrodex.smap.scenario.StartActivity;

/***
 * DialogCallback event listener.
 */
class ExitDialogCallback implements SgpUtility.DialogCallback {
    
    final BaseActivity activity;
    
    ExitDialogCallback(BaseActivity baseActivity) {
        activity = baseActivity;
    }
    
    /**
     * ダイアログのボタン押下時の処理.
     * 
     * @param which
     *            which
     */
    @Override
    public void onDialogResult(int which) {
        // はい(確定)
        if (which == AlertDialog.BUTTON_POSITIVE) {
            // スタートオリメニ画面判定用クラス選択
            String className = activity.mActivity.getClass().getName();
            // Full class names are compared, and the check uses the held activity's mActivity
            // rather than the callback's own activity reference.
            String start = StartActivity.class.getName();
            String menu = MenuListActivity.class.getName();
            // メニューかスタートオリメニの場合のみマイページに飛ばす
            if (className.equals(start) || className.equals(menu)) {
                Intent intent = new Intent(activity.getApplicationContext(), MyPageActivity.class);
                // CLEAR_TOP removes activities above an existing MyPageActivity in its task, and
                // this screen is then finished, so MyPageActivity ends up on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("exit", true);
                activity.startActivity(intent);
                activity.finish();
            } else {
                activity.exitApp();
            }
        }
    }
}
