/*
 * Click handler for the first screen's start button: on the first click it swaps to the wait
 * layout, shows the configured title image or hides the view, and starts a new play through the
 * activity's authenticator.
 */
package com.solrodex.sgp.activity;

import android.view.View;
import android.widget.ImageView;

import com.solrodex.sgp.SgpResources;

class FirstButtonClickListener implements View.OnClickListener {

	final SgpWebviewActivity activity;

	FirstButtonClickListener(SgpWebviewActivity parent){
		activity = parent;
	}
	@Override
	public void onClick(View v) {
		// playState 0 means idle, so repeated taps after the first are ignored until an auth error
		// or playContinue sets it back to 0.
		if (activity.playState == 0) {
			activity.playState = 1;
			activity.setContentView(SgpResources.LayoutRes.sgp_wait_activity_layout);
			ImageView sgpWaitImageView = (ImageView) activity.mActivity
					.findViewById(SgpResources.IdRes.sgpWaitImageView);

			String fileName = activity.mConfig.getTitleImageName();
			if (fileName != null && fileName.length() > 0) {
				sgpWaitImageView.setImageDrawable(activity.mConfig.getDrawable(fileName));
			} else {
				// GONE rather than INVISIBLE, so the empty view takes no layout space on the wait
				// screen.
				sgpWaitImageView.setVisibility(View.GONE);
			}
			sgpWaitImageView.invalidate();

			// 新規プレイ開始
			activity.ready = false;
			// Starts a fresh play with the stored player id and no session id; the result comes
			// back to the activity's WebviewStartListener, and ready stays false meanwhile so a
			// long press opens no options menu.
			activity.authenticator.startPlay(activity.authListener, activity.mApplication.getPlayerId(), null,
					null);
		}

	}

}
