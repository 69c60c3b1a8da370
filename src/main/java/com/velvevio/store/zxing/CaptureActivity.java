/*
 * Scans a code with the camera. onResume opens the default camera and starts a preview whose
 * frames arrive in onPreviewFrame, which decodes their luminance with ZXing. The first text found
 * closes the camera and then either opens an http(s) link in WebViewActivity or shows the text as
 * a toast, and the screen finishes. The surface callbacks attach the preview display only once a
 * surface exists, tracked by hasSurface, so the camera and the surface may come up in either
 * order. onPause releases the camera, and the handled flag stops a later frame from producing a
 * second result.
 */
package com.velvevio.store.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.velvevio.store.R;
import com.velvevio.store.activity.More.WebViewActivity;
import com.velvevio.store.base.BaseActivity;

import java.io.IOException;

/**
 * 扫一扫: 打开后置相机预览, 每一帧用ZXing解码(二维码, 条码). 扫到链接就用网页打开, 扫到文字就提示出来; 然后关闭.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceView surfaceView;
	private TextView hint;
	private Camera camera;
	private boolean hasSurface = false;
	private boolean handled = false;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected int getContentView() {
		return R.layout.capture_activity;
	}

	@Override
	protected void initView() {
		actionBar.setTitle(R.string.capture_title);
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		hint = (TextView) findViewById(R.id.capture_hint);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	private void openCamera() {
		// Guards against opening a second camera if onResume runs while one is still held.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		// Camera.open returns null when there is no back camera and throws when the camera is
		// unavailable; both cases end here with the hint.
		if (camera == null) {
			// 没有相机或者相机被占用
			hint.setText(R.string.capture_no_camera);
			return;
		}
		camera.setPreviewCallback(this);
		// If the surface does not exist yet, surfaceCreated attaches it later; the preview is
		// started either way.
		if (hasSurface) {
			setDisplay(surfaceView.getHolder());
		}
		camera.startPreview();
	}

	private void setDisplay(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			hint.setText(R.string.capture_no_camera);
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before stopping and releasing, so no further frame is
			// delivered for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/** 相机的一帧预览(NV21): 取亮度解码 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (handled || data == null || cam == null) {
			return;
		}
		Camera.Size size = cam.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text != null) {
			handled = true;
			closeCamera();
			handleResult(text);
		}
	}

	/** 一帧YUV数据里的码, 没有返回null */
	private String decode(byte[] data, int width, int height) {
		// Only the Y plane is read. For 640x480 that is the first 307200 bytes of a 460800-byte
		// NV21 frame, so a buffer shorter than that is skipped.
		if (data.length < width * height) {
			return null;
		}
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
					width, height, false);
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (NotFoundException e) {
			return null;
		} catch (ReaderException e) {
			return null;
		} finally {
			// The reset runs after every attempt, found or not, so no decoding state carries over
			// into the next frame.
			reader.reset();
		}
	}

	private void handleResult(String text) {
		String lower = text.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			Intent intent = new Intent(ctx, WebViewActivity.class);
			intent.putExtra("title", getString(R.string.capture_title));
			intent.putExtra("content", text);
			intent.putExtra("IsUrl", true);
			startActivity(intent);
		} else {
			MyToast(text);
		}
		finish();
	}
}
