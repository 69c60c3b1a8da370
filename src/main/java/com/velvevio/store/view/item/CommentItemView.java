/*
 * Builds a vertical block that previews the first comments of a topic, followed by a row that
 * opens all comments. Each row is inflated from item_commentview with its avatar hidden. setOption
 * must be called before setData, which clears the old rows, rebuilds them, and hides the block
 * when there are no comments. Comment-row clicks report the topic id, comment id and commenter
 * name to onItemClickListener, and the last row reports the list position. An optional linked view
 * follows this block's visibility.
 */
package com.velvevio.store.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velvevio.store.R;
import com.velvevio.store.bean.CommentsBean;
import com.velvevio.store.view.SpecialTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class CommentItemView extends LinearLayout {

	private Context context;
	private DisplayImageOptions options;
	/**
	 * Static, so changing it alters the row limit for every instance.
	 */
	public static int showNum = 3;
	private onItemClickListener listener;
	/**
	 * Read while rows are built, so setItemClickable must come before setData to affect them.
	 */
	private boolean isClickable = true;
	private View lastView;    //传入的关联view

	public CommentItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Init(context);
	}

	public CommentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);

	}

	public CommentItemView(Context context) {
		super(context);
		Init(context);

	}

	private void Init(Context ctx) {
		context = ctx;
		// The top padding of 10 is in raw pixels.
		setPadding(0, 10, 0, 0);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(ctx.getResources().getColor(android.R.color.white));
	}

	/**
	 * 
	 * @description 动态展示
	 * @param position
	 * @param topicId
	 * @param data
	 */
	private void setItemView(final View itemView,int position,int topicId,List<CommentsBean> data) {
		if (options == null) {
			throw new IllegalArgumentException(
					"DisplayImageOptions must not be null");
		}
		// Shows at most showNum rows; with five comments and showNum 3, three rows are added plus
		// the more row.
		for (int i = 0; i < data.size()&&i<showNum; i++) {

			// 直接自定义一个评论view
			View v = LayoutInflater.from(context).inflate(
					R.layout.item_commentview, null);

			final CommentsBean temp = data.get(i);
			v.setClickable(isClickable);
			v.setEnabled(isClickable);
			if (isClickable) {
				v.setTag(temp);
				// The topic id travels as the content description and is parsed back to an int on
				// click.
				v.setContentDescription(String.valueOf(topicId));
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						CommentsBean bean = (CommentsBean) arg0.getTag();
						if (listener != null) {
							listener.onItemClick(itemView,Integer.parseInt(arg0.getContentDescription().toString()),
									bean.getId(), bean.getMember_name());
						}
					}
				});
			}
			HeadLayout logo = (HeadLayout) v
					.findViewById(R.id.headLogo);
			logo.setVisibility(View.GONE);
			SpecialTextView content = (SpecialTextView) v
					.findViewById(R.id.commentContent);
			content.setContent_fromSNS(temp.getMember_name(),
					temp.getReplay_member(), temp.getContent());
			addView(v);
		}
		// The more row is added whenever there is at least one comment, even if every comment
		// already fits.
		setMoreView(position);
	}

	/**
	 * 更多事件
	 */
	public void setMoreView(final int position) {
		// Each call appends another row, and setItemView already calls this once per setData.
		View v = LayoutInflater.from(context).inflate(R.layout.item_commentview,
				null);
		HeadLayout logo = (HeadLayout) v
				.findViewById(R.id.headLogo);
		logo.setVisibility(View.GONE);
		SpecialTextView content = (SpecialTextView) v
				.findViewById(R.id.commentContent);
		content.setText(context.getResources().getString(R.string.check_all_comments));
		// The position is kept as an Integer tag and cast back when the row is clicked.
		v.setTag(position);
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onMoreClick((Integer) v.getTag());
				}
			}
		});
		addView(v);
	}

	public void setOption(DisplayImageOptions options) {
		this.options = options;
	}

	/**
	 * 设置评论数据，有评论才显示
	 * 
	 * @param position
	 * @param topicId
	 * @param data
	 */
	public void setData(View v,int position, int topicId, List<CommentsBean> data) {
		
		if(v!=null){
			// The item view is tagged with its position under btn_action_tag before the rows are
			// rebuilt.
			v.setTag(R.id.btn_action_tag, position);
		}
		// Clearing first keeps rows from piling up when the same view is given new data.
		removeAllViews();
		if (data != null && data.size() > 0) {
			setVisibility(View.VISIBLE);// 有评论才显示
			setItemView(v,position, topicId, data);
		} else {
			setVisibility(View.GONE);// 没有评论不需要加载
		}
		if (lastView != null) {// 如果传入的view不为空，就跟着改变状态
			if (getVisibility() != View.VISIBLE) {
				lastView.setVisibility(View.GONE);
			} else {
				lastView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setItemClickable(boolean isable) {
		isClickable = isable;
	}

	public void setOnItemClick(onItemClickListener listener) {
		this.listener = listener;
	}

	public interface onItemClickListener {
		void onItemClick(View itemView,int topicId,int id, String toName);
		void onMoreClick(int position);
	}

	public void setLastView(View lastView) {
		this.lastView = lastView;
	}

}
