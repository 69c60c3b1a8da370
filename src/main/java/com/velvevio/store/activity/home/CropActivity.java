/*
 * Gets a photo from the camera or the gallery, depending on the "action" extra, and lets the user
 * crop and rotate it in a ClipImageView. The camera writes to a fixed file, and images from both
 * sources are decoded scaled to the screen size. The crop bounds follow the cover view's position
 * and width once it has been laid out. The action button stores the clipped bitmap in the
 * application object, opens MakeStickerActivity with "Intent_ID", and closes. A cancelled pick or
 * a failed clip closes the screen.
 */
package com.velvevio.store.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.util.DisplayUtil;
import com.velvevio.store.util.FileUtil;
import com.velvevio.store.view.ClipImageView;
import com.velvevio.store.view.DynamicHeightImageView;
import com.velvevio.store.view.HeadView;

import java.io.File;

public class CropActivity extends BaseActivity {

	/**
	 * These are request codes, and also the accepted values of the "action" extra.
	 */
	public final static int CAMERA = 1;
	public final static int PICTURE = 2;

	private ClipImageView imageViewClip;

	private DynamicHeightImageView imageViewCover;

	private ImageButton btnRote;

	/**
	 * The camera writes its output to this one file, so each capture overwrites the previous one.
	 */
	private File photoFile;

	@Override
	protected int getContentView() {
		return R.layout.crop_activity;
	}


	@Override
	protected void initView() {
		actionBar.setTitle("切图");
		actionBar.getBtnAction().setText("下一步");
		
		btnRote = (ImageButton) findViewById(R.id.imageRote);
		photoFile = new File(FileUtil.getImagePath(this) + File.separator
				+ "my_camera.jpg");
		imageViewCover = (DynamicHeightImageView) findViewById(R.id.imageViewCover);
		imageViewCover.setWidthRatio(1.0f);
		imageViewClip = (ClipImageView) findViewById(R.id.imageViewClip);
		// getY and getMeasuredWidth only hold real values after layout, so the clip bounds are set
		// in the first global layout pass.
		ViewTreeObserver viewTreeObserver = imageViewCover.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Removing the listener first makes the clip bounds get set only once, not
						// on every later layout.
						imageViewCover.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						imageViewClip.setFixXY(0, imageViewCover.getY(),
								imageViewCover.getMeasuredWidth());
					}
				});
	}

	@Override
	protected void initListener() {
		actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {

			@Override
			public void onClick() {
				Bitmap bitmap = imageViewClip.clipImage();
				// A null clip shows a toast asking the user to choose the picture again, then
				// closes the screen.
				if (bitmap == null) {
					MyToast("请重新选择图片");
					finish();
				} else {
					app.setBitmap(bitmap);
					Intent intent = new Intent(ctx,MakeStickerActivity.class);
					intent.putExtra("Intent_ID", getIntent().getIntExtra("Intent_ID", 0));
					startActivity(intent);
					// The crop is passed through the application object rather than the intent
					// before this screen closes.
					finish(false);
				}
			}
		});
		btnRote.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each press toggles the image between the vertical and horizontal states.
				if(imageViewClip.getStateVH() == ClipImageView.State.VERTICAL){
					imageViewClip.roteImage(ClipImageView.State.HORIZONTAL);
				}else{
					imageViewClip.roteImage(ClipImageView.State.VERTICAL);
				}
			}
		});
	}

	@Override
	protected void initData() {
		selectPicture();
	}
	
	
	/**
	 * 选择图片，action：1拍照 2相册
	 */
	private void selectPicture() {
		// The default of -1, or any value other than CAMERA or PICTURE, closes the screen
		// immediately.
		int action = getIntent().getIntExtra("action", -1);
		switch (action) {
		case CAMERA:
			// 拍照
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera saves the image to photoFile, so onActivityResult reads it from that file
			// instead of from the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(intent, CAMERA);
			break;
		case PICTURE:
			// 相册
			Intent picture = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(picture, PICTURE);
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick closes the screen, using the quiet_fixedly animation for both
		// enter and exit.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA:
				// The image is decoded with the screen width and height as the target size.
				imageViewClip.setImageBitmap(DisplayUtil.getWeNeedBitmap(
						photoFile.toString(), screenWidth, screenHeight));
				break;
			case PICTURE:
				String picturePath = uri2filePath(data.getData());
				imageViewClip.setImageBitmap(DisplayUtil.getWeNeedBitmap(picturePath, screenWidth, screenHeight));
				break;
			default:
				break;
			}

		} else {
			finish();
			overridePendingTransition(R.anim.quiet_fixedly,
					R.anim.quiet_fixedly);
		}
	}
}
