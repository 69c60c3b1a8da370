// Small replacement for the meg7 CircleImageView library (com.meg7.widget) written for this app (not the real library).
package com.meg7.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * ImageView drawn inside a circle (the largest one fitting the view). The masked picture is kept
 * in mWeakBitmap until the next invalidate(); subclasses may draw on it and draw it again.
 */
public class CircleImageView extends ImageView {
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Last masked picture (view-sized); cleared by invalidate(). */
    protected WeakReference<Bitmap> mWeakBitmap = new WeakReference<Bitmap>(null);

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void invalidate() {
        // Called from the ImageView constructor too, before the field initialisers have run.
        mWeakBitmap = new WeakReference<Bitmap>(null);
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (getDrawable() == null || w == 0 || h == 0) {
            return;
        }
        Bitmap bitmap = mWeakBitmap == null ? null : mWeakBitmap.get();
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != w || bitmap.getHeight() != h) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(bitmap);
            // Let ImageView draw the picture with its scale type, then keep only the circle.
            super.onDraw(bitmapCanvas);
            Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            new Canvas(mask).drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, mMaskPaint);
            Paint dstIn = new Paint(Paint.ANTI_ALIAS_FLAG);
            dstIn.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            bitmapCanvas.drawBitmap(mask, 0, 0, dstIn);
            mask.recycle();
            mWeakBitmap = new WeakReference<Bitmap>(bitmap);
        }
        canvas.drawBitmap(bitmap, 0, 0, mBitmapPaint);
    }
}
