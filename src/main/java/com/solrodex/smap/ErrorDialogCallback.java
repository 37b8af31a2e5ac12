/*
 * Dialog callback that exits the app through the deployment callback's activity, whatever button
 * is reported, because the button value is not checked.
 */
package com.solrodex.smap;

import com.solrodex.sgp.SgpUtility;

class ErrorDialogCallback implements SgpUtility.DialogCallback {
    final DeploymentCallback callback;
    
    ErrorDialogCallback(DeploymentCallback deploymentCallback) {
        callback = deploymentCallback;
    }
    
    @Override
    public void onDialogResult(int button) {
        callback.activity.exitApp();
    }
}
