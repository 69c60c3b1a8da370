// Stand-in for the Weibo SDK: image content of a share (not the real SDK).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {

    public void setImageObject(Bitmap bitmap) {
        // Never sent anywhere, so the image is not kept.
    }
}
