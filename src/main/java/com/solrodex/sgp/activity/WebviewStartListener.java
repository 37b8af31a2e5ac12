/*
 * Receives play authentication results for the webview activity. An error resets playState and,
 * only for code 555, still hands off to the native start class; a success with a non-empty auth
 * code and a play count of 0 or less hands off as well.
 */
package com.solrodex.sgp.activity;

import com.solrodex.sgp.PlayAuthenticator;

class WebviewStartListener implements PlayAuthenticator.AuthListener {

	final SgpWebviewActivity activity;

	WebviewStartListener(SgpWebviewActivity parent){
		activity = parent;
	}

	@Override
	public void onAuthError(int errorCode) {
		activity.playState = 0;
		// Any other code leaves the current screen as it is, with playState back at 0, so the
		// start button works again.
		if (errorCode == 555) {
			activity.playContinue();
		}
	}
	
	@Override
	public void onAuthSuccess(String termId, String authCode) {
		try {
			if (authCode == null || authCode.length() == 0) {
				// uriなし
			} else {
				// Moves on only when an auth code is present and the play count is 0 or less. Otherwise
				// nothing happens.
				if (activity.mApplication.getPlayCount() <= 0) {
					// States 1 and 2 only add debug logging; playContinue below runs for any
					// state.
					if (activity.playState == 1|| activity.playState == 2) {
						
						activity.mActivity.logDebug("new Play");

						if (activity.mApplication.getAdData() != null) {
							activity.mActivity.logDebug("call AdManager");
						}
					}
					activity.playContinue();
				}
			}
		} catch (Exception e) {
			if (activity.mConfig.isDebug()) {
				activity.showMessageDialog("SgpWebviewActivity->OnStartFinishedListener.onStart: error :"
						+ e.getMessage());
			}
		}

	}
}
