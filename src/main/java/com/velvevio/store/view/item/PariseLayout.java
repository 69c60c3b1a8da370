/*
 * Lays out a horizontal row of member pictures separated by white divider strips, ending in a
 * round counter that shows the total number of likes. All 19 children are created up front in the
 * order picture, divider, picture, and so on, then the counter, so pictures sit at even indexes
 * and the counter at index 18. The first measure pass divides the available width among them.
 * setData first updates the counter text and decides whether the last slot is the counter or a
 * tenth picture. It then fills the even slots from the list, and hides the whole row when the list
 * is null or empty.
 */
package com.velvevio.store.view.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvevio.store.R;
import com.velvevio.store.bean.FavoriteMembersBean;
import com.velvevio.store.util.MyTools;

import java.util.ArrayList;
import java.util.List;

public class PariseLayout extends LinearLayout{

	private Context ctx;
	
	/**
	 * 点赞头像尺寸
	 */
	private int ChildSize = 0;
	
	/**
	 * 显示个数
	 */
	private int childNum = 10;
	
	/**
	 * 最后一个View的位置
	 */
	private int lastViewPosition = (childNum - 1)* 2; 
	
	/**
	 * 分割线默认宽度
	 */
	private int defaultDiverWith = 5;
	
	/**
	 * 实际宽度
	 */
	private int divderWith = 0;
	
	/**
	 * 总赞数
	 */
	private String totalNum = "";
	
	private int defaultFontsize = 15;
	
	/**
	 * 显示文字大小
	 */
	private int fontsize = 0;
	
	/**
	 * Value handed in by setData; it becomes the counter's tag and is reset to -1 when the list is
	 * null or empty.
	 */
	private int snsId = -1;
	
	private List<FavoriteMembersBean> mList;
	
	/**
	 * 标志在wrap_layout状态下，第一次测量宽度标记
	 */
	private boolean isAdded = false;
	
	public PariseLayout(Context context) {
		super(context);
		Init(context);
	}
	
	@SuppressWarnings("deprecation")
	public PariseLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);
	}

	@SuppressWarnings("deprecation")
	public PariseLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Init(context);
	}

	@SuppressWarnings("deprecation")
	private void Init(Context context){
		ctx = context;
		setOrientation(HORIZONTAL);
		divderWith = MyTools.dipToPixels(defaultDiverWith, context);
		addViewToContainer();
	}
	
	/**
	 * Builds nine picture and divider pairs followed by the counter, 19 children in all; every
	 * index used elsewhere depends on this order.
	 */
	private void addViewToContainer(){
		for (int i = 0; i < childNum; i++) {
			if(i != childNum-1){
				getContentView(true);
				getDividerView();
			}else{
				getlastView();
			}
			
		}
	}
	
	/**
	 * Holds the counter ImageView once lastViewIsImageView has seen it, so setTotalNum can put it
	 * back after it was swapped for a picture.
	 */
	private View view;
	private boolean lastViewIsImageView(){
		View lastView =  getChildAt(lastViewPosition);
		boolean result = false;
		if(lastView instanceof ImageView){
			result = true;
			view = lastView;
		}
		return result;
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(!isAdded){
			if(this.getChildCount()>0){
				isAdded = true;
				int width = getMeasuredWidth()-getPaddingLeft()-getPaddingRight();
				// The width left after the nine dividers is split into ten equal squares: 500 px
				// with 10 px dividers gives (500 - 90) / 10 = 41 px per child.
				ChildSize = (width - divderWith*(childNum-1)) / childNum;
				for(int i=0;i<this.getChildCount();i++){
					View child = getChildAt(i);
					// Pictures also get their inner picture and badge resized; the counter gets
					// the square size, and dividers keep the divider width and full height.
					if(child instanceof HeadLayout){
						HeadLayout temp = (HeadLayout) child;
						temp.setLayoutParams(new LayoutParams(ChildSize, ChildSize));
						temp.setWidth(ChildSize);
					}else if(child instanceof ImageView){
						child.setLayoutParams(new LayoutParams(ChildSize, ChildSize));
					}else{
						child.setLayoutParams(new LayoutParams(divderWith,LayoutParams.MATCH_PARENT));
					}
				}
			}
		}
	}
	
	/**
	 * 分割线
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private View getDividerView(){
		View view = new View(ctx);
		view.setBackgroundColor(ctx.getResources().getColor(R.color.color_white));
		view.setLayoutParams(new LayoutParams(divderWith,LayoutParams.MATCH_PARENT));
		this.addView(view);
		return view;
	}
	
	/**
	 * 点赞头像
	 * @return
	 */
	public View getContentView(boolean isAdded){
		HeadLayout view = new HeadLayout(ctx);
		view.setLayoutParams(new LayoutParams(ChildSize, ChildSize));
		if(isAdded)
			addView(view);
		return view ;
	}
	
	private TextDrawable getTextDrawable(){
		TextDrawable drawable = TextDrawable.builder().beginConfig()
				.fontSize(fontsize)
				.textColor(ctx.getResources().getColor(R.color.color_black_light))
				.endConfig().buildRound(totalNum, ctx.getResources().getColor(R.color.color_line3));
		return drawable;
	}
	
	private View getlastView(){
		ImageView image = new ImageView(ctx);
		image.setClickable(true);
		image.setLayoutParams(new LayoutParams(ChildSize, ChildSize));
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setImageDrawable(getTextDrawable());
		image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		addView(image);
		return image;
	}
	
	/**
	 * 刷新数据前隐藏所有View
	 */
	private void hideAllView(){
		// Only even indexes hold pictures or the counter; dividers at odd indexes are skipped by
		// the type check.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i*2);
			if(child instanceof HeadLayout || child instanceof ImageView){
				child.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private void doSomething(List<FavoriteMembersBean> list){
		mList = list;
		if (getChildCount() > 0) {
			hideAllView();
			// Slot i shows list item i, and the loop stops after the last list item or the tenth
			// slot, so slots beyond the list stay invisible.
			for (int i = 0; i < childNum; i++) {
				View child = getChildAt(i*2);
				child.setVisibility(View.VISIBLE);
				FavoriteMembersBean bean = list.get(i);
				if(child instanceof HeadLayout){
					HeadLayout temp = (HeadLayout) child;
					temp.setHeadImageView(bean.getMember_id(), bean.getMember_logo(),bean.getSns_medal_logo());
				}else if(child instanceof ImageView){
					ImageView image = (ImageView) child;
					image.setImageDrawable(getTextDrawable());
					image.setTag(snsId);
				}
				if(i+1 < list.size() && i+1 < childNum){
					continue;
				}else 
					break;
			}
		}
	}
	
	public void setCommentData(List<FavoriteMembersBean> list){
		// A null or empty list hides the whole row and clears snsId, leaving the previous children
		// untouched.
		if(list == null || (list != null && list.isEmpty())){
			snsId = -1;
			setVisibility(View.GONE);
		}else{
			doSomething(list);
			setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置头像,自动隐藏
	 * @param list
	 */
	public void setData(int totalnum,int sns, List<FavoriteMembersBean> list){
		snsId = sns;
		setTotalNum(totalnum);
		setCommentData(list);
	}
	
	/**
	 * Repeats the given list ten times and uses the new length as the total, so every slot is
	 * filled even from a short list.
	 */
	public void test(int totalnum,int sns,List<FavoriteMembersBean> list){
		List<FavoriteMembersBean> data = new ArrayList<FavoriteMembersBean>();
		data.addAll(list);
		data.addAll(list);
		data.addAll(list);
		data.addAll(list);
		data.addAll(list);
		data.addAll(list);
		data.addAll(list);
		data.addAll(list);
		data.addAll(list);
		data.addAll(list);
		mList = data;
		snsId = sns;
		setTotalNum(data.size());
		setCommentData(data);
	}
	
	public List<FavoriteMembersBean> getData(){
		return mList;
	}
	
	/**
	 * 当前点赞总数
	 * @param totalnum
	 */
	public void setTotalNum(int totalnum){
		// Totals above 999 show as 999+ in a 12 dp font instead of the default 15 dp.
		if(totalnum >999){
			fontsize = MyTools.dipToPixels(defaultFontsize-3, ctx);
			totalNum = "999+";
		}else{
			fontsize = MyTools.dipToPixels(defaultFontsize, ctx);
			totalNum = String.valueOf(totalnum);
		}
		// A total of exactly ten puts a tenth member picture in the counter's slot; any other
		// total restores the cached counter if a picture had replaced it.
		if(totalnum == childNum){
			if(lastViewIsImageView()){
				removeViewAt(lastViewPosition);
				addView(getContentView(false),lastViewPosition);
			}
		}else{
			if(!lastViewIsImageView()){
				removeViewAt(lastViewPosition);
				addView(view,lastViewPosition);
			}
		}
	}
	
}
