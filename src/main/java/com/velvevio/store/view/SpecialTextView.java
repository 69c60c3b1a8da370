/*
 * Renders comment, reply and share-description text with purple highlights on an emoji-capable
 * text view. The two comment setters build a plain string, locate the name ranges by position and
 * colour them with ForegroundColorSpans. setContentDisplay prefixes each tag as "#name#" and makes
 * each tag a clickable span that reports its bean to the given listener. It also turns on link
 * movement so those spans receive taps.
 */
package com.velvevio.store.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.velvevio.store.R;
import com.velvevio.store.bean.SunShareImageTagBean;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

/**
 * 用来显示不同颜色的TextView
 * */
public class SpecialTextView extends EmojiconTextView {
	private Context ctx;

	public SpecialTextView(Context context) {
		super(context);
		init(context);
	}

	public SpecialTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SpecialTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		ctx = context;
	}

	/**
	 * 回复评论后,用这个,设置评论内容和回复内容的字体颜色
	 * 
	 * @param MemberName
	 *            评论人的昵称
	 * @param ReplayName
	 *            回复人的昵称---如果为空,则不是回复信息
	 * 
	 * @param ContentMessage
	 *            评论内容或回复内容
	 * */
	public void setContent_fromSNS(String MemberName, String ReplayName,
			String ContentMessage) {

		String temp;

		if (TextUtils.isEmpty(ReplayName)) {
			temp = MemberName + "：" + ContentMessage;
		} else {
			temp = MemberName + " 回复 " + ReplayName + "：" + ContentMessage;
		}
		SpannableString sp = new SpannableString(temp);
		int startIndex;
		int endIndex;

		// 原贴留言的评论内容
		if (TextUtils.isEmpty(ReplayName)) {// name没有回复人
			startIndex = 0;
			// indexOf finds the first full-width colon, so for "Tom：hi" the span is 0..4 and
			// includes the colon. A colon inside the member name would end the span there.
			endIndex = temp.indexOf("：") + 1;
			sp.setSpan(
					new ForegroundColorSpan(ctx.getResources().getColor(
							R.color.color_purple)), startIndex, endIndex,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {// 对留言人的回复内容
			// MemberName
			startIndex = 0;
			// The end is the space before "回复", at the length of MemberName. For "Tom 回复 Ann：x"
			// the span is 0..3, "Tom".
			endIndex = MemberName.length();
			sp.setSpan(
					new ForegroundColorSpan(ctx.getResources().getColor(
							R.color.color_purple)), startIndex, endIndex,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// ReplayName
			startIndex = MemberName.length() + 4;
			// Starts after " 回复 ". In the same example that is 7..11, "Ann：".
			endIndex = temp.indexOf("：") + 1;
			sp.setSpan(
					new ForegroundColorSpan(ctx.getResources().getColor(
							R.color.color_purple)), startIndex, endIndex,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(sp);
	}

	/**
	 * 通过评论列表过来的评论,设置评论内容和回复内容的字体颜色
	 * 
	 * @param ReplayName
	 *            回复人的昵称---如果为空,则不是回复信息
	 * 
	 * @param ContentMessage
	 *            评论内容或回复内容
	 * */

	public void setContent_fromComentlist(String ReplayName,
			String ContentMessage) {
		String temp = "";
		if (!TextUtils.isEmpty(ReplayName)) {// 不为空,则是回复信息
			temp = "回复 " + ReplayName + "：" + ContentMessage;
		} else {
			temp = ContentMessage;
		}
		SpannableString sp = new SpannableString(temp);
		int startIndex;
		int endIndex;

		if (!TextUtils.isEmpty(ReplayName)) {
			// For "回复 Ann：x", the start is the index of "复" (1) plus 2, which is 3, and the end is
			// 7, just past the colon, so "Ann：" is coloured. An empty ReplayName shows the content
			// with no span.
			startIndex = temp.indexOf("复") + 2;
			endIndex = temp.indexOf("：") + 1;
			sp.setSpan(
					new ForegroundColorSpan(ctx.getResources().getColor(
							R.color.color_purple)), startIndex, endIndex,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(sp);

	}

	/**
	 * 设置分享图片的描述内容
	 * 
	 * @param ConentString
	 *            描述内容文字
	 * @param TagList
	 *            标签集合
	 * @param listener
	 *            点击回调
	 * */

	public void setContentDisplay(String ConentString,
			List<SunShareImageTagBean> TagList,
			onContentClickListener listener) {

		// A null or empty tag list shows the text as is, with no spans and no movement method set.
		if (TagList == null || (TagList != null && TagList.size() == 0)) {
			setText(ConentString);
		} else {
			// LinkMovementMethod routes taps on this view to the ClickableSpans.
			setMovementMethod(LinkMovementMethod.getInstance());
			StringBuffer buffer = new StringBuffer();
			for (SunShareImageTagBean bean : TagList) {
				buffer.append("@@").append(bean.getTagname()).append("## ");
			}
			buffer.append(ConentString);
			// The buffer keeps two-character markers while the shown string has single "#"s. Each
			// search runs after one character has been deleted from every earlier marker, so each
			// index found matches the shown string.
			String temp = buffer.toString().replaceAll("@@", "#")
					.replaceAll("##", "#");
			SpannableString sp = new SpannableString(temp);
			int startIndex;
			int endIndex;
			for (int i = 0; i < TagList.size(); i++) {
				// Trace with tags "a" and "bc", shown as "#a# #bc# text". The first pass finds
				// "@@" at 0 and "##" at 2, spanning 0..3 "#a#". The second pass finds 4 and 7,
				// spanning 4..8 "#bc#". Tag names containing "@@" or "##" would shift these
				// positions.
				startIndex = buffer.toString().indexOf("@@");
				buffer.deleteCharAt(startIndex);
				endIndex = buffer.toString().indexOf("##");
				buffer.deleteCharAt(endIndex);
				sp.setSpan(new clickSpan(TagList.get(i), listener), startIndex,
						endIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			setText(sp);
		}
	}

	private class clickSpan extends ClickableSpan {

		private SunShareImageTagBean bean;
		private onContentClickListener listener;

		public clickSpan(SunShareImageTagBean bean,
				onContentClickListener listener) {
			this.bean = bean;
			this.listener = listener;
		}

		@Override
		public void onClick(View widget) {
			if (listener != null && bean != null) {
				listener.onContentClick(bean);
			}

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Only the colour is set and super is not called, so tags are drawn purple without the
			// default link underline.
			ds.setColor(ctx.getResources().getColor(R.color.color_purple));
		}
	}

	public interface onContentClickListener {
		public void onContentClick(SunShareImageTagBean bean);
	}

}
