/*
 * Starts the BillingActivity purchase flow, using the current scenarioId as the product id.
 */
package com.solrodex.smap;

import android.view.View;

class StoryDetailReadClickListener implements View.OnClickListener {
	final StoryDetailActivity activity;

	StoryDetailReadClickListener(StoryDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.purchase(activity.scenarioId);
	}
}
