/*
 * Draws a square, center-cropped avatar with a small circular badge in its lower-right corner.
 * setHeadImageView starts an avatar load into this view and a separate badge load into
 * userLevelBitmap. onMeasure forces the view square and derives the badge offset and side from the
 * width. On each onDraw, the badge is scaled, cut to a circle with an oval DST_IN mask, and
 * painted onto the superclass's bitmap. That bitmap is then drawn onto the view canvas.
 */
package com.velvevio.store.view.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.velvevio.store.R;
import com.velvevio.store.util.MLog;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 带有等级徽章的圆形头像
 * 
 */
public class HeadImageView extends CircleImageView {
	private Context ctx;

	private int width = 0;
	private Paint mPaint;
	/**
	 * Fraction of the width where the badge square starts; with width 90, xoffset is 60 and the
	 * badge side size is 30, so the badge covers the lower-right third.
	 */
	private float offset = 2.0f / 3.0f;
	private float xoffset = 0;
	private float size = 0;

	/** Resources */
	private Resources resources;
	/**
	 * Badge drawn over the avatar; when it is null or recycled, onDraw draws only the superclass
	 * image. ReleaseMemory recycles it and sets it to null.
	 */
	protected Bitmap userLevelBitmap;
	private DisplayImageOptions userHead;

	/**
	 * Only assigned here, so it stays true: badge bitmaps are built with side size and placed at
	 * (xoffset, xoffset) when drawn, and the branch that builds full-width bitmaps with the offset
	 * inside them is not taken.
	 */
	private boolean useSecondWay = true;

	public HeadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Init(context);
	}

	public HeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);
	}

	public HeadImageView(Context context) {
		super(context);
		Init(context);
	}

	private void Init(Context context) {
		ctx = context;
		resources = ctx.getResources();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoaderInit();
	}

	private void ImageLoaderInit() {
		userHead = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bl_login_icon_me)
				.showImageForEmptyUri(R.drawable.bl_login_icon_me)
				.showImageOnFail(R.drawable.bl_login_icon_me)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).displayer(new FadeInBitmapDisplayer(
						250, true, true, false))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * The completion callback invalidates so the badge is composited again over the newly set
	 * avatar.
	 */
	private void displayUserImage(String url) {
		ImageLoader.getInstance().displayImage(url, this, userHead,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						invalidate();
					}
				});
	}

	private void getUserLeverImage(String url) {
		// The placeholder is decoded first, so a badge is drawn while loading; on failure only a
		// redraw happens, so the placeholder stays as the badge.
		setlevelImageResource(R.drawable.bl_login_icon_me);
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				userLevelBitmap = loadedImage;
				invalidate();
				MLog.e("加载完成", imageUri);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				invalidate();
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only the width spec is read and the view is forced square, because onDraw throws when
		// height and width differ.
		width = MeasureSpec.getSize(widthMeasureSpec);
		xoffset = width * offset;
		size = width - xoffset;
		setMeasuredDimension(width, width);
	}

	/**
	 * 圆圈
	 * 
	 * @param width
	 * @param height
	 * @return
	 */
	private Bitmap makeDst(int width, int height) {
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(0xff000000);
		c.drawOval(new RectF(0, 0, width, height), p);
		return bm;
	}

	/**
	 * 对等级图进行放大或缩小得到最终的图片
	 * 
	 * @return
	 */
	private Bitmap getSrcBitmap() {
		Bitmap bitmap;
		if (useSecondWay) {
			bitmap = Bitmap.createBitmap((int) size, (int) size,
					Bitmap.Config.ARGB_8888);
		} else {
			bitmap = Bitmap.createBitmap(width, width,
					Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(bitmap);
		// Scales the badge so its width equals size; a 60 pixel wide badge with size 30 gets scale
		// 0.5, and height uses the same factor, so a non-square badge is cropped or leaves
		// transparent space.
		float scale = (float) (size / userLevelBitmap.getWidth() * 1.0);
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		if (!useSecondWay) {
			matrix.postTranslate(xoffset, xoffset);
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xff000000);
		canvas.drawBitmap(userLevelBitmap, matrix, paint);

		return bitmap;
	}

	/**
	 * 将等级图转为圆形
	 */
	private Bitmap getCircleUserLevelBitmap() {
		Bitmap bitmap;
		if (useSecondWay) {
			bitmap = Bitmap.createBitmap((int) size, (int) size,
					Bitmap.Config.ARGB_8888);
		} else {
			bitmap = Bitmap.createBitmap(width, width,
					Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(bitmap);// 初始化画布绘画的图像到canvas
		mPaint.reset();
		mPaint.setFilterBitmap(false);// 不进行优化
		canvas.drawBitmap(getSrcBitmap(), 0, 0, mPaint);
		// DST_IN keeps the badge pixels already drawn only where the black oval is opaque, giving
		// a circle; the mode is cleared afterwards because mPaint is also used by onDraw.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		Bitmap roundMask = makeDst((int) size, (int) size);
		if (useSecondWay) {
			canvas.drawBitmap(roundMask, 0, 0, mPaint);
		} else {
			Matrix matrix = new Matrix();
			matrix.postTranslate(xoffset, xoffset);
			canvas.drawBitmap(roundMask, matrix, mPaint);
		}
		mPaint.setXfermode(null);
		return bitmap;
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getHeight() != getWidth()) {
			throw new IllegalArgumentException("ImageView size must be equal");
		}
		if (userLevelBitmap != null && !userLevelBitmap.isRecycled()) {
			try {
				// mWeakBitmap comes from the superclass; when get returns null, the badge is
				// skipped and only the superclass drawing remains.
				Bitmap Mainbitmap = mWeakBitmap.get();
				if (Mainbitmap != null) {

					int layerId = canvas.saveLayer(0, 0, width, width, null,
							Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
									| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
									| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
									| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

					// The circular badge is painted into the superclass bitmap itself at (xoffset,
					// xoffset), and that bitmap is then drawn into the saved layer.
					Canvas userCanvas = new Canvas(Mainbitmap);
					mPaint.reset();
					mPaint.setFilterBitmap(false);// 不进行优化
					mPaint.setXfermode(new PorterDuffXfermode(
							PorterDuff.Mode.SRC_OVER));
					if (useSecondWay) {
						userCanvas.drawBitmap(getCircleUserLevelBitmap(),
								xoffset, xoffset, mPaint);
					} else {
						userCanvas.drawBitmap(getCircleUserLevelBitmap(), 0, 0,
								mPaint);
					}
					mPaint.setXfermode(null);
					canvas.drawBitmap(Mainbitmap, 0, 0, mPaint);
					canvas.restoreToCount(layerId);
				}
			} catch (Exception e) {
				// Any drawing failure recycles and drops the badge, so later draws show only the
				// avatar.
				ReleaseMemory();
			}
		}
	}

	private void ReleaseMemory() {
		if (userLevelBitmap != null && !userLevelBitmap.isRecycled()) {
			userLevelBitmap.recycle();
			userLevelBitmap = null;
		}
	}

	public void setHeadImageView(String url, String leverUrl) {
		// Order matters: the avatar placeholder is set and its load started, the old badge is
		// recycled and the view redrawn without it, and only then does a new badge load begin with
		// its own placeholder. An empty badge url leaves no badge.
		setImageResource(R.drawable.bl_login_icon_me);
		if (!TextUtils.isEmpty(url)) {
			displayUserImage(url);
		}
		ReleaseMemory();
		invalidate();
		if (!TextUtils.isEmpty(leverUrl)) {
			getUserLeverImage(leverUrl);
		}
	}
	
	public void setlevelImageResource(int resourceId) {
		// Replaces the badge without recycling the previous bitmap; it appears on the next redraw.
		this.userLevelBitmap = BitmapFactory.decodeResource(resources,
				resourceId);
	}
}
