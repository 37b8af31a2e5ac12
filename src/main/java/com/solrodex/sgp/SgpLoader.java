/*
 * Abstract SgpHttpClient subclass; its one constructor is private and passes the context up.
 */
package com.solrodex.sgp;

import android.content.Context;

public abstract class SgpLoader extends SgpHttpClient {
	private SgpLoader(Context context) {
		super(context);
	}
}
