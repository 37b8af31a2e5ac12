/*
 * Marks the activity's billing as usable only when setup reports code 0. In every case it passes
 * the code and message to handleSetupResult for logging.
 */
package com.solrodex.smap;

import com.solrodex.smap.billing.BillingResult;

class BillingSetupListener implements BillingActivity.SetupFinishedListener {
	final BillingActivity activity;

	BillingSetupListener(BillingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSetupFinished(BillingResult result) {
		if (result.getResponse() == 0) {
			this.activity.setupSuccessful = true;
		}
		this.activity.handleSetupResult(result.getResponse(), result.getMessage());
	}
}
