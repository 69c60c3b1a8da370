/*
 * Shows a round user picture centred in a square frame, with a smaller round badge pinned to its
 * bottom-right corner, and loads both from URLs through the shared Universal Image Loader. The
 * constructor builds both children at zero size because the width is not known yet. The first
 * measure pass, or an outside call to setWidth, later sizes the picture and badge from the
 * available width by replacing both children's layout parameters. setHeadImageView stores the
 * member id as the picture's tag for its click handler, loads the picture, and shows or hides the
 * badge depending on whether a badge URL was given.
 */
package com.velvevio.store.view.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velvevio.store.R;
import com.velvevio.store.util.MLog;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 头像显示
 */
public class HeadLayout extends FrameLayout{

	/**
	 * 用户头像
	 */
	private CircleImageView head;
	
	/**
	 * 会员等级
	 */
	private CircleImageView levle;
	
	/**
	 * 总宽度
	 */
	private int width = 0;
	
	/**
	 * 等级图标偏移量
	 */
	private float offset = 0.6666667f;
	
	/**
	 * xoffset is the part of the width the badge leaves uncovered, and size is the badge's side
	 * length; getSize derives both.
	 */
	private float xoffset = 0;
	private float size = 0;
	
	/**
	 * 标志当前布局参数是否已设置，首次测量后为true
	 */
	private boolean isParamsSet = false;
	
	public HeadLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Init(context);
	}
	
	public HeadLayout(Context context) {
		this(context,null);
	}
	
	public HeadLayout(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	/**
	 * Gives the badge the last third of the width: a width of 90 px makes xoffset 60 and size 30.
	 */
	private void getSize(int data){
		width = data;
		xoffset = width * offset;
		size = width - xoffset;
	}
	
	@SuppressWarnings("deprecation")
	private void Init(Context context){
		//用户头像
		head = new CircleImageView(context);
		head.setScaleType(ImageView.ScaleType.CENTER_CROP);
		head.setClickable(true);
		head.setImageResource(R.drawable.wo_color);
		// width is still 0 here, so the picture starts at 0 by 0, and the badge below gets size 0,
		// until setWidth runs.
		FrameLayout.LayoutParams paramshead = new LayoutParams(width,width);
		paramshead.gravity = Gravity.CENTER;
		head.setLayoutParams(paramshead);
		
		addView(head, 0);
		InitListener();
		levle = new CircleImageView(context);
		levle.setScaleType(ImageView.ScaleType.CENTER_CROP);
		levle.setClickable(false);
		levle.setImageResource(R.drawable.check_select);
		// The badge takes on the pressed state of this layout instead of handling touches itself.
		levle.setDuplicateParentStateEnabled(true);
		FrameLayout.LayoutParams paramslevle = new LayoutParams((int)size,(int)size);
		paramslevle.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		levle.setLayoutParams(paramslevle);
		addView(levle,1);
		ImageLoaderInit();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Sizes are taken only once, from the first measured width minus padding; later width
		// changes need an explicit setWidth call.
		if(!isParamsSet){
			if(this.getChildCount()>0){
				isParamsSet = true;
				int width = getMeasuredWidth()-getPaddingLeft()-getPaddingRight();
				setWidth(width);
			}
		}
	}
	
	/**
	 * Index 0 must be the picture and index 1 the badge, in the order Init adds them.
	 */
	public void setWidth(int width){
		getSize(width);
		//用户头像
		View headView = getChildAt(0);
		FrameLayout.LayoutParams paramshead = new LayoutParams(width,width);
		paramshead.gravity = Gravity.CENTER;
		headView.setLayoutParams(paramshead);
		
		//等级头像
		View levelView = getChildAt(1);
		FrameLayout.LayoutParams paramslevle = new LayoutParams((int)size,(int)size);
		paramslevle.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		levelView.setLayoutParams(paramslevle);
	}
	
	private void InitListener(){
		head.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag is the member id set in setHeadImageView; before that it is null, and
				// the resulting exception is caught and printed.
				try {
					MLog.e("用户id", v.getTag().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private DisplayImageOptions userHead;
	private void ImageLoaderInit(){
		// The default picture is shown while loading, for an empty URL and on failure; images are
		// cached in memory and on disk, fade in over 250 ms and are decoded as RGB_565.
		userHead = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.wo_color)
				.showImageForEmptyUri(R.drawable.wo_color)
				.showImageOnFail(R.drawable.wo_color)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(250,true,true,false))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	
	private void displayImage(CircleImageView image,String url){
		ImageLoader.getInstance().displayImage(url, image, userHead);
	}
	
	/**
	 * 用户头像
	 * @param id
	 * @param headUrl
	 * @param levelUrl
	 */
	public void setHeadImageView(int id,String headUrl,String levelUrl){
		head.setTag(id);
		displayImage(head, headUrl);
		// A null or empty badge URL sets the badge to GONE, so it takes no space.
		if(!TextUtils.isEmpty(levelUrl)){
			levle.setVisibility(View.VISIBLE);
			displayImage(levle, levelUrl);
		}else{
			levle.setVisibility(View.GONE);
		}
	}

}
