/*
 * Draws one bitmap sticker through a matrix built from the centre point, scale and degree held in
 * a StickItem, and lets one finger move, rotate, scale or delete it. The centre and starting scale
 * are fixed lazily at the first draw that has a width. Every draw or hit test rebuilds the matrix
 * first, so those fields are the only state to change. A press picks a mode from where it lands:
 * the top-left button deletes, the bottom-right button rotates and scales, the body drags, and a
 * press outside leaves edit mode and gives up the gesture.
 */
package com.velvevio.store.view.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 贴纸: 一张可以单指拖动的图片. 编辑状态下画出边框, 左上角的删除按钮删掉贴纸,
 * 右下角的按钮拖动时旋转和缩放. 贴纸的位置、角度和比例放在StickItem里.
 */
public class SingleTouchView extends View {

	/**
	 * Shared by drawing and touch handling; its matrix is overwritten by updateMatrix before each
	 * use.
	 */
	private final StickItem item = new StickItem();
	private boolean editable = true;
	private boolean isDel = false;
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/** 角上按钮的半径 */
	private float controlRadius;

	private static final int NONE = 0, DRAG = 1, ROTATE_SCALE = 2;
	private int mode = NONE;
	private float lastX, lastY;

	public SingleTouchView(Context context) {
		super(context);
		Init();
	}

	public SingleTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init();
	}

	private void Init() {
		float density = getResources().getDisplayMetrics().density;
		// Buttons are drawn with this radius, while near accepts touches within 1.5 times it, so a
		// 12dp button is hit within 18dp.
		controlRadius = 12 * density;
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(1.5f * density);
		framePaint.setColor(Color.WHITE);
		controlPaint.setColor(Color.WHITE);
		controlPaint.setStrokeWidth(2 * density);
	}

	/** 换一张贴纸: 放在中间, 不旋转, 宽度约为View的三分之一 */
	public void setImageBitamp(Bitmap bitmap) {
		item.mBitmap = bitmap;
		item.mDegree = 0f;
		item.mScale = 1.0f;
		isDel = false;
		editable = true;
		// Clearing the centre makes ensurePlaced re-centre and re-size the new bitmap on the next
		// draw, replacing the scale of 1 set above.
		item.mCenterPoint = null;
		requestLayout();
		invalidate();
	}

	/** 是否显示边框和按钮 */
	public void setEditable(boolean editable) {
		this.editable = editable;
		invalidate();
	}

	/** 贴纸是否被删掉了 */
	public boolean is_del() {
		return isDel;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Copies the size and padding into the item on every resize; the placement code here reads
		// getWidth and getHeight instead.
		item.mViewWidth = w;
		item.mViewHeight = h;
		item.mViewPaddingLeft = getPaddingLeft();
		item.mViewPaddingTop = getPaddingTop();
	}

	/** 第一次画的时候定下中心和初始比例 */
	private void ensurePlaced() {
		if (item.mCenterPoint == null && getWidth() > 0 && item.mBitmap != null) {
			item.mCenterPoint = new PointF(getWidth() / 2f, getHeight() / 2f);
			float target = getWidth() / 3f;
			// Scales the bitmap to a third of the view width: a 900px view and a 600px bitmap give
			// 300 / 600 = 0.5. A zero-width bitmap keeps scale 1.
			item.mScale = item.mBitmap.getWidth() > 0 ? target / item.mBitmap.getWidth() : 1f;
		}
	}

	private boolean hasSticker() {
		// A deleted or recycled sticker is neither drawn nor touchable, since onTouchEvent also
		// returns false for it.
		return !isDel && item.mBitmap != null && !item.mBitmap.isRecycled();
	}

	/** 贴纸四个角(左上, 右上, 右下, 左下)在View里的位置 */
	private float[] corners() {
		float w = item.mBitmap.getWidth();
		float h = item.mBitmap.getHeight();
		// Corner order is top-left, top-right, bottom-right, bottom-left; onDraw and onTouchEvent
		// rely on indexes 0,1 for the delete button and 4,5 for the rotate button.
		float[] pts = {0, 0, w, 0, w, h, 0, h};
		updateMatrix();
		item.matrix.mapPoints(pts);
		return pts;
	}

	private void updateMatrix() {
		// Order matters: moving the bitmap's centre to the origin first makes scaling and rotation
		// pivot on it, and the last step puts it at the centre point.
		item.matrix.reset();
		item.matrix.postTranslate(-item.mBitmap.getWidth() / 2f, -item.mBitmap.getHeight() / 2f);
		item.matrix.postScale(item.mScale, item.mScale);
		item.matrix.postRotate(item.mDegree);
		item.matrix.postTranslate(item.mCenterPoint.x, item.mCenterPoint.y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!hasSticker()) {
			return;
		}
		ensurePlaced();
		// Still unplaced while the view has no width; nothing is drawn until layout gives it one.
		if (item.mCenterPoint == null) {
			return;
		}
		updateMatrix();
		canvas.drawBitmap(item.mBitmap, item.matrix, bitmapPaint);
		if (editable) {
			float[] p = corners();
			for (int i = 0; i < 4; i++) {
				// j wraps from 3 back to 0 so the fourth edge closes the frame.
				int j = (i + 1) % 4;
				canvas.drawLine(p[i * 2], p[i * 2 + 1], p[j * 2], p[j * 2 + 1], framePaint);
			}
			// 左上角: 删除(圆里一个叉)
			drawControl(canvas, p[0], p[1], true);
			// 右下角: 旋转缩放(圆里一个点)
			drawControl(canvas, p[4], p[5], false);
		}
	}

	private void drawControl(Canvas canvas, float x, float y, boolean isDelete) {
		controlPaint.setStyle(Paint.Style.FILL);
		controlPaint.setColor(isDelete ? 0xFFE04040 : 0xFF8050C0);
		canvas.drawCircle(x, y, controlRadius, controlPaint);
		controlPaint.setColor(Color.WHITE);
		float r = controlRadius / 2f;
		if (isDelete) {
			canvas.drawLine(x - r, y - r, x + r, y + r, controlPaint);
			canvas.drawLine(x - r, y + r, x + r, y - r, controlPaint);
		} else {
			canvas.drawCircle(x, y, r / 2f, controlPaint);
		}
	}

	private boolean near(float x, float y, float px, float py) {
		float dx = x - px, dy = y - py;
		// Compares squared distances, so no square root is needed.
		return dx * dx + dy * dy <= controlRadius * controlRadius * 2.25f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!hasSticker() || item.mCenterPoint == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float[] p = corners();
			// Delete is tested before the rotate button, so on a sticker small enough for both
			// buttons to overlap, delete wins.
			if (editable && near(x, y, p[0], p[1])) {
				// 删除贴纸
				isDel = true;
				mode = NONE;
				invalidate();
				return true;
			}
			if (editable && near(x, y, p[4], p[5])) {
				mode = ROTATE_SCALE;
			} else if (contains(x, y)) {
				mode = DRAG;
				setEditable(true);
			} else {
				// 点在贴纸外面: 结束编辑, 事件交给下面的View
				setEditable(false);
				// Returning false for the down event means this view gets none of the rest of the
				// gesture.
				return false;
			}
			lastX = x;
			lastY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				item.mCenterPoint.offset(x - lastX, y - lastY);
			} else if (mode == ROTATE_SCALE) {
				float cx = item.mCenterPoint.x, cy = item.mCenterPoint.y;
				// Scale follows the finger's distance from the centre: moving from 100px to 150px
				// multiplies the scale by 1.5, never going below 0.1. A previous point exactly on
				// the centre skips scaling.
				float oldLen = (float) Math.hypot(lastX - cx, lastY - cy);
				float newLen = (float) Math.hypot(x - cx, y - cy);
				if (oldLen > 0) {
					item.mScale = Math.max(0.1f, item.mScale * newLen / oldLen);
				}
				double oldAngle = Math.atan2(lastY - cy, lastX - cx);
				double newAngle = Math.atan2(y - cy, x - cx);
				// The degree grows by the change in the finger's angle around the centre, so the
				// sticker turns with the finger.
				item.mDegree += (float) Math.toDegrees(newAngle - oldAngle);
			}
			lastX = x;
			lastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = NONE;
			return true;
		default:
			return true;
		}
	}

	/** 点是否在(旋转后的)贴纸里面 */
	private boolean contains(float x, float y) {
		updateMatrix();
		android.graphics.Matrix inverse = new android.graphics.Matrix();
		// A matrix that cannot be inverted counts as a miss.
		if (!item.matrix.invert(inverse)) {
			return false;
		}
		float[] pt = {x, y};
		inverse.mapPoints(pt);
		// The touch is mapped back into bitmap coordinates, so a rotated or scaled sticker is
		// tested against its plain rectangle from 0 to width and 0 to height.
		return pt[0] >= 0 && pt[1] >= 0 && pt[0] <= item.mBitmap.getWidth() && pt[1] <= item.mBitmap.getHeight();
	}
}
