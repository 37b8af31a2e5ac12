/*
 * Bitmap loader callback that passes the loaded bitmap to the mypage activity together with the
 * key given at construction.
 */
package com.solrodex.sgp.activity;

import android.graphics.Bitmap;

import com.solrodex.sgp.SgpLoader;

class MypageBitmapCallback implements SgpLoader.BitmapCallback {

	final String key;
	final SgpMypageActivity mypage;

	MypageBitmapCallback(SgpMypageActivity parent, String key){
		this.mypage = parent;
		this.key = key;
	}

	@Override
	public void onBitmapLoaded(Bitmap result) {
		mypage.showPage(key,result);
	}

}
