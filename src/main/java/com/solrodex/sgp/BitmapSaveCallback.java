/*
 * Keeps a context, name and description. When an image finishes loading, it hands them to
 * SgpUtility.handleDownloadedBitmap with the bitmap (possibly null) and the flag true.
 */
package com.solrodex.sgp;

import android.content.Context;
import android.graphics.Bitmap;

// 画像ダウンロード用コールバック
final class BitmapSaveCallback implements SgpHttpClient.BitmapCallback {
    final Context context;
    final String name;
    final String description;

    BitmapSaveCallback(Context context, String name, String description) {
        this.context = context;
        this.name = name;
        this.description = description;
    }
    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        SgpUtility.handleDownloadedBitmap(this.context, name, bitmap, description, true);
    }
}
