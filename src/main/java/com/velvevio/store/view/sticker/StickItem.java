package com.velvevio.store.view.sticker;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;

/**
 *@PackageName: com.velvevio.store.view.sticker
 *@Description: 水印类
 */

public class StickItem{

    /**  图片源 */
    public Bitmap mBitmap;

    /**  用于记录旋转放大缩小后的中心点 */
    public PointF mCenterPoint = new PointF();

    /**  相对于初始状态的旋转角度 */
    public float mDegree = 0f;

    /**  相对于初始状态的缩放比例 */
    public float mScale = 1.0f;

    /**  用于图片旋转，缩放的的矩阵运算 */
    public Matrix matrix = new Matrix();

    /**  View的宽度 */
    public int mViewWidth;

    /**  View的高度 */
    public int mViewHeight;

    /**  左内边距 */
    public int mViewPaddingLeft;

    /**  上内边距 */
    public int mViewPaddingTop;

    /**  左上角点 */
    private Point mLTPoint;

    /**  右上角点 */
    private Point mRTPoint;

    /**  左下角点 */
    private Point mLBPoint;

    /**  右下角点 */
    private Point mRBPoint;

    /**  x坐标的偏移量 */
    private int offsetX;

    /**  y坐标的偏移量 */
    private int offsetY;
}
