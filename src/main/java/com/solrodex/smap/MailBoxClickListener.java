/*
 * Opens the mail box for the same characterId this activity was started with, after finishing both
 * this activity and the current StartActivity; the cast requires the current activity to be a
 * StartActivity.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.view.View;

import com.solrodex.smap.scenario.StartActivity;

class MailBoxClickListener implements View.OnClickListener {
	final YouHaveGotMailActivity activity;

	MailBoxClickListener(YouHaveGotMailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.getApplicationContext(), MailBoxActivity.class);
		intent.putExtra("characterId", activity.getIntent().getStringExtra("characterId"));
		((StartActivity) StartActivity.getCurrentActivity()).finish();
		activity.finish();
		activity.startActivity(intent);
	}
}
