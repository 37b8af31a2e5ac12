package com.solrodex.sgp;

import android.content.Context;

/** Another name for SgpHttpClient: SgpLoader.JsonCallback and SgpLoader.BitmapCallback are its callbacks. */
public abstract class SgpLoader extends SgpHttpClient {
	private SgpLoader(Context context) {
		super(context);
	}
}
