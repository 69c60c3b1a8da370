/*
 * Wraps a single bitmap so it can be passed around and read back.
 */
package com.velvevio.store.view.video;

import android.graphics.Bitmap;

public class LoadedImage {
    Bitmap mBitmap;

    public LoadedImage(Bitmap bitmap){
        mBitmap = bitmap;
    }

    public Bitmap getBitmap(){
        return mBitmap;
    }
}
