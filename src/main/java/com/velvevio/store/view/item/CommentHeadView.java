/*
 * Draws a single row of square slots for the members who liked a post, with the last slot showing
 * the like total. Callers set image options, then call setData (or setTotalNum plus
 * setCommentData). onMeasure sizes every slot from the available width, and onLayout builds any
 * missing child views and places them left to right. Tapping an avatar passes its member id to the
 * onChildClick listener, while tapping the total opens CheckPraiseActvity when an sns id was
 * given.
 */
package com.velvevio.store.view.item;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvevio.store.R;
import com.velvevio.store.activity.haioocycle.CheckPraiseActvity;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.bean.FavoriteMembersBean;
import com.velvevio.store.util.MyTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class CommentHeadView extends ViewGroup {

	private Context ctx;

	/**
	 * Side in pixels of each square slot, computed in onMeasure and read when slot views are
	 * created.
	 */
	private int ChildSize = 0;

	/**
	 * Index childNum - 1 is reserved for the total slot.
	 */
	private int childNum = 10; // 现在显示的最大条数

	private int defaultDiverWith = 5;

	/**
	 * Gap between slots in pixels, converted in Init from defaultDiverWith dp.
	 */
	private int divderWith = 0;

	private String totalNum = "";

	private int defaultFontsize = 15;

	private int fontsize = 0;
	
	/**
	 * -1 means the total slot gets no click handler; setCommentData resets it to -1 when the list
	 * is empty.
	 */
	private int snsId = -1;

	private List<FavoriteMembersBean> data;
	private DisplayImageOptions options;

	public CommentHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Init(context);
	}

	public CommentHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);

	}

	public CommentHeadView(Context context) {
		super(context);
		Init(context);

	}

	private void Init(Context context) {
		ctx = context;
		divderWith = MyTools.dipToPixels(defaultDiverWith, context);
	}

	/**
	 * Builds avatar slot i from data.get(i), so setOption must be called first or this throws. The
	 * member id is stored as the tag and parsed back to an int on click, so it must be numeric.
	 */
	private View getImageView(int i) {
		if (options == null) {
			throw new IllegalArgumentException(
					"DisplayImageOptions must not be null");
		}
		HeadImageView v = new HeadImageView(ctx);
		v.setClickable(true);
		v.setTag(data.get(i).getMember_id());
		v.setLayoutParams(new LayoutParams(ChildSize, ChildSize));
		v.setScaleType(ImageView.ScaleType.CENTER_CROP);
		v.setHeadImageView(data.get(i).getMember_logo(),data.get(i).getSns_medal_logo());
		v.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (Listenter != null) {
					Listenter.onClickChild(Integer.parseInt(arg0.getTag()
							.toString()));
				}
				
			}
		});
		return v;
	}

	private View getlastView() {
		ImageView v = new ImageView(ctx);
		v.setClickable(true);
		
		v.setLayoutParams(new LayoutParams(ChildSize, ChildSize));
		v.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The total is drawn as round text from fontsize and totalNum, so setTotalNum must run
		// before this slot is built.
		TextDrawable d = TextDrawable.builder().beginConfig().fontSize(fontsize)
				.textColor(ctx.getResources().getColor(R.color.color_gray_light)).endConfig()
				.buildRound(totalNum, ctx.getResources().getColor(R.color.color_line3));
		v.setImageDrawable(d);
		if(snsId!=-1){
			v.setTag(snsId);
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The view's context must be a BaseActivity, or the cast below throws when the
					// total is tapped.
					Intent intent=new Intent(ctx,CheckPraiseActvity.class);
					intent.putExtra("Intent_SNSID", Integer.parseInt(arg0.getTag().toString()));
					((BaseActivity)ctx).startActivity(intent);
				}
			});
		}
		return v;
	}

	/**
	 * Inserts at index i so later layout passes find slot i again with getChildAt(i).
	 */
	private View getChildView(int i) {
		View v;
		if (i == childNum - 1) {
			v = getlastView();// 最后一个显示点赞总数
		} else {
			v = getImageView(i);// 其余显示点赞人头像
		}
		addView(v, i);
		return v;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (data == null || data.size() <= 0) {
			return;
		}
		// Avatars fill slots 0 to 8 and slot 9 holds the total. The loop stops after the last data
		// item unless the next slot is the total, so the total appears only with at least 9
		// members. With 3 members only slots 0 to 2 are laid out; with 9, all ten are.
		// Slots built by an earlier layout pass are reused; setCommentData drops them for new data.
		for (int i = 0; i < childNum; i++) {
			View v = i < getChildCount() ? getChildAt(i) : getChildView(i);
			int left = i * (ChildSize + divderWith);
			int top = 0;
			v.layout(left, top, left + ChildSize, top + ChildSize);
			// 下一个位置是最后一个时总要显示总数，否则只在还有数据时继续
			if (i + 1 != childNum - 1 && (i + 1 >= data.size() || i + 1 >= childNum)) {
				break;
			}
		}

	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()
				- getPaddingRight();
		// Splits the width into childNum squares after nine gaps; for example, a width of 1080 px
		// and a 15 px gap give (1080 - 135) / 10 = 94 px per slot.
		ChildSize = (width - divderWith * (childNum - 1)) / childNum;
		// The height is one slot, and the reported width has the padding already subtracted.
		setMeasuredDimension(width, ChildSize);
	}

	public void setOption(DisplayImageOptions options) {
		this.options = options;
	}

	public void setCommentData(List<FavoriteMembersBean> cData) {
		// Dropping the old children makes the next layout rebuild every slot from the new list.
		removeAllViews();
		data = cData;
		if (cData != null && !cData.isEmpty()) {
			setVisibility(View.VISIBLE);
			invalidate();
		}else{
			snsId=-1;
			setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * snsId and the total are set before setCommentData, which resets snsId to -1 on empty data;
	 * the later rebuild reads both values.
	 */
	public void setData(int total,int snsid,List<FavoriteMembersBean> cData){
		this.snsId=snsid;
		setTotalNum(total);
		setCommentData(cData);
	}
	
	/**
	 * Fills data with five copies of cData, so 2 members become 10 entries. It reuses the existing
	 * list when there is one, then applies the result through setCommentData.
	 */
	public void test(int total,int snsid,List<FavoriteMembersBean> cData){
		
		if(data==null){
			data=new ArrayList<FavoriteMembersBean>();
		}else{
			data.clear();
		}
		this.snsId=snsid;
		setTotalNum(total);
		data.addAll(cData);
		data.addAll(cData);
		data.addAll(cData);
		data.addAll(cData);
		data.addAll(cData);
		setCommentData(data);
	}

	/**
	 * Totals above 999 show as 999+ in a font 3 dp smaller; for example, 1500 gives 999+ at 12 dp,
	 * and 42 gives 42 at 15 dp.
	 */
	public void setTotalNum(int total) {
		if (total > 999) {
			fontsize = MyTools.dipToPixels(defaultFontsize - 3, ctx);
			totalNum = "999+";
		} else {
			fontsize = MyTools.dipToPixels(defaultFontsize, ctx);
			totalNum = String.valueOf(total);
		}
	}

	/**
	 * Receives member ids from avatar taps; while it is null, taps do nothing.
	 */
	private onChildClick Listenter;

	public interface onChildClick {
		void onClickChild(int memberId);
	}

	public void setOnChildClickListener(onChildClick li) {
		Listenter = li;
	}
}
