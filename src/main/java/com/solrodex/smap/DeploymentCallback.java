/*
 * Handles the end of a deployment run. It dismisses the activity's dialog first, so the dialog
 * goes away in both outcomes. On success it clears the image, download and data caches and reloads
 * the application for the current owner ID. On failure it shows an error dialog whose callback
 * exits the app.
 */
package com.solrodex.smap;

import com.solrodex.sgp.SgpApplication;
import com.solrodex.sgp.SgpUtility;
import com.solrodex.sgp.log.Logger;
import com.solrodex.smap.migration.ImageLoader;

class DeploymentCallback implements ImageLoader.DeploymentListener {
    final MyPageActivity activity;
    
    DeploymentCallback(MyPageActivity mypageActivity) {
        activity = mypageActivity;
    }
    
    @Override
    public void onDeploymentResult(boolean result) {
        activity.dismissDialog();
        if (result) {
            // 成功したのでアプリを再起動する
            ImageLoader.clearImageCache(activity.mActivity);
            ImageLoader.clearDownloadCache(activity.getApplicationContext());
            // データキャッシュ削除
            ImageLoader.clearDataCache(activity.getApplicationContext());
            // アプリケーション再開
            ImageLoader.reloadApplication((BaseActivity) activity.mActivity, SgpApplication.getInstance(
                    activity.mActivity).getOwnerId());
        } else {
            // 失敗なのでエラーを表示してアプリを終了させる
            SgpUtility.DialogCallback dialog = new ErrorDialogCallback(this);
            // Without a config the error text cannot be looked up, so only a debug line is logged
            // and no dialog appears; the exit in ErrorDialogCallback then never runs.
            if (activity.mConfig != null) {
                SgpUtility.createDialog(activity.mActivity, dialog,
                        activity.mConfig.getString("DIALOG_MSG_FILE_DEPLOYMENT_ERROR"), "Error").show();
            } else {
                Logger.debug(activity.TAG, "mConfig null");
            }
        }
    }
}
