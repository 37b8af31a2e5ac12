/*
 * On click, finishes the mail notice activity and replaces the default transition with the in_down
 * and out_down animations, resolved by name through the config; the transition call follows finish
 * so it applies to this exit.
 */
package com.solrodex.smap;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final YouHaveGotMailActivity activity;

	CloseClickListener(YouHaveGotMailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		int down_in = activity.mConfig.getResourceId("in_down", "anim");
		int down_out = activity.mConfig.getResourceId("out_down", "anim");
		activity.overridePendingTransition(down_in, down_out);
	}
}
