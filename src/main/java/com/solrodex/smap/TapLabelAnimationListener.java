/*
 * Chains the tap label's three animations. Each finished animation starts the next on the label
 * and hands this listener to it, so the chain goes fade-in, hold, fade-out, then the label is
 * hidden.
 */
package com.solrodex.smap;

import android.view.View;
import android.view.animation.Animation;

/**
 * 「タップ」表示のフェードイン → 表示 → フェードアウト
 */
class TapLabelAnimationListener implements Animation.AnimationListener {
	final PhotoEnlargeActivity activity;

	TapLabelAnimationListener(PhotoEnlargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == activity.fadeInAnimation) {
			// The listener is set before starting, or the hold's end would never be seen and the
			// chain would stop.
			activity.holdAnimation.setAnimationListener(this);
			activity.tapLabel.startAnimation(activity.holdAnimation);
		} else if (animation == activity.holdAnimation) {
			activity.fadeOutAnimation.setAnimationListener(this);
			activity.tapLabel.startAnimation(activity.fadeOutAnimation);
		} else if (animation == activity.fadeOutAnimation) {
			// Hidden at the end, so the label does not stay shown after fading out.
			activity.tapLabel.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (animation == activity.fadeInAnimation) {
			// Made visible only as the fade-in begins, because the label starts out invisible.
			activity.tapLabel.setVisibility(View.VISIBLE);
		}
	}
}
