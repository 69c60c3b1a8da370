/*
 * Shows a square picture with tag labels placed over it, using a layout that supplies a background
 * ImageView, a TagImageView overlay and a highlight TextView as its first three children. The
 * children are looked up lazily on the first setData or setBackBitmap call. Tag positions arrive
 * as percentages and are scaled by the measured width, which serves for both axes because the view
 * is square. Outside the publishing screen, tapping the picture shows the tags and tapping the
 * overlay hides them, and each tag tap hands its data object to the registered listener.
 */
package com.velvevio.store.view.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.bean.SunShareImageTagBean;
import com.velvevio.store.bean.TagsBean;
import com.velvevio.store.view.imagetag.ImageTagAnimation;
import com.velvevio.store.view.imagetag.TagImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.List;

public class TagItemView extends FrameLayout{

	private ImageView backImage;
	
	private TextView Best;
	
	private TagImageView tag;
	
	private DisplayImageOptions options;
	
	private Context ctx;
	
	/**
	 * Inner width from the latest measure pass or from setWidth; it is also used as the height.
	 */
	private int width;
	
	/**
	 * 发布标签标志
	 */
	private boolean isInPublishTag = false;
	
	public TagItemView(Context context) {
		super(context);
		Init(context);
	}
	
	public TagItemView(Context context,AttributeSet attrs) {
		super(context, attrs);
		Init(context);
	}
	
	public TagItemView(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Init(context);
	}
	
	public void Init(Context context){
		ctx = context;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//获取宽度,高度用测得的宽
        width = MeasureSpec.getSize(widthMeasureSpec)-getPaddingLeft()-getPaddingRight();
	}
	
	/**
	 * Makes the view square at the current width, and throws while no width is known.
	 */
	private void setViewHeight(){
		if(width == 0){
			throw new IllegalArgumentException("width must bigger 0");
		}
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = params.height = width;
		setLayoutParams(params);
	}
	
	/**
	 * Each child is looked up only while its field is null, so click handlers are attached once,
	 * and isInPublishTag must already be set before the first call.
	 */
	private void getView(){
		if(backImage == null){
			View child = getChildAt(0);
			if(child instanceof ImageView){
				backImage = (ImageView) child;
				if(!isInPublishTag){//在标签发布页面时没有此功能
					backImage.setOnClickListener(new OnClickListener() {
					
						@Override
						public void onClick(View v) {
							tag.setVisibility(VISIBLE);
						}
					});					
				}
			}
		}
		if(tag == null){
			View child = getChildAt(1);
			if(child instanceof TagImageView){
				tag = (TagImageView) child;
				if(!isInPublishTag){
					tag.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							tag.setVisibility(GONE);
						}
					});
				}
			}
		}
		if(Best == null){
			View child = getChildAt(2);
			if(child instanceof TextView){
				Best = (TextView) child;
			}
		}
	}
	
	public void setOption(DisplayImageOptions options){
		this.options = options;
	}
	
	/**
	 * 显示背景图
	 * @param Url
	 */
	private void displayImage(String Url){
		// setOption must be called before the first non-scroll setData, or this throws.
		if( backImage == null || options == null){
			throw new IllegalArgumentException("DisplayImageOptions and image must not be null");
		}
		ImageLoader.getInstance().displayImage(Url, backImage,options);
	}
	
	/**
	 * 设置单张发布时图片
	 * @param bitmap
	 */
	public void setBackBitmap(Bitmap bitmap){
		// Set before getView so the show and hide click handlers are never attached in publishing
		// mode.
		isInPublishTag = true;
		getView();
		isBest(0);
		backImage.setImageBitmap(bitmap);
	}
	
	public void setWidth(int width){
		this.width = width;
		setViewHeight();
	}
	
	/**
	 * 数据设置
	 * @param Url
	 * @param data
	 * isScroll
	 */
	public void setData(String Url,final TagsBean data,boolean isScroll){
		getView();
		// While scrolling, tags are cleared and a placeholder is shown instead of loading the real
		// picture.
		if(isScroll){
			//设置为默认样式
			tag.clearTagList();
			backImage.setImageResource((R.drawable.default_loading_back));
		}else{
			addTags(data);
			displayImage(Url);
		}
	}
	
	/**
	 * 添加标签
	 * @param list
	 */
	private void addTag(List<SunShareImageTagBean> list){
		tag.setVisibility(VISIBLE);
		if(list != null){
			for (int i = 0; i < list.size(); i++) {
				SunShareImageTagBean tagbean = list.get(i);
				ImageTagAnimation Atag = new ImageTagAnimation(ctx);
				Atag.setIsMove(false);
				Atag.setTV(tagbean.getTagname());
				// Direction 4 draws the label with the left background; every other value uses the
				// right one.
				if(tagbean.getDirection()==4){
	                Atag.setLeftBg(true, tagbean.getType());
				}else{
					Atag.setRightBg(true, tagbean.getType());
				}
				Atag.setTag(R.id.tag_data_bean, tagbean);
				Atag.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(listener != null){
							listener.onTagClick(v.getTag(R.id.tag_data_bean));
						}
					}
				});
				// Both coordinates are scaled by the width: a point of 37.456 becomes 0.37, which
				// gives x = 399 on a 1080 px view.
				int x = (int) (getRelativePosition(tagbean.getPoint_x()) * width);
				int y = (int) (getRelativePosition(tagbean.getPoint_y()) * width);
				tag.addTextTag(Atag,
						x,
						y,
						false);
			}
		}
	}
		
	/**
	 * 获取相对标签位置
	 * @param value
	 * @return
	 */
	private double getRelativePosition(double value){
		// Building from the string form keeps the decimal digits as written; dividing by 100 to
		// two places half-up turns 37.456 into 0.37 and 37.5 into 0.38.
		BigDecimal b1 = new BigDecimal(Double.toString(value));
		BigDecimal b2 = new BigDecimal(Double.toString(100));
		return b1.divide(b2, 2,BigDecimal.ROUND_HALF_UP).doubleValue();		
	}
	
	/**
	 * 清空并重新添加标签
	 * @param data
	 */
	private void addTags(final TagsBean data){
		tag.clearTagList();
		addTag(data.getNormal());
	}
	
	/**
	 * 显示精选标签
	 * @param show
	 */
	public void isBest(int show){
		// Only 1 shows the highlight label; any other value hides it.
		if(show == 1){
			Best.setVisibility(VISIBLE);
		}else{
			Best.setVisibility(GONE);
		}
	}
	
	public int getTagListCount(){
		// A null tag view list counts as zero.
		return tag.getTagViewList() != null ? tag.getTagViewList().size() : 0 ;
	}
	
	public void addTag(int x,int y){
		tag.addBrandTag(x, y);
	}
	
	/**
	 * 获取TagImageView
	 * @return
	 */
	public TagImageView getTagImageView(){
		return tag;
	}
	
	private onTagClickListener listener;
	public void setOnTagListener(onTagClickListener listener){
		this.listener = listener;
	}
	
	public interface onTagClickListener{
		/**
		 * 点击标签
		 * @param data
		 */
		public void onTagClick(Object data);
	}
}
