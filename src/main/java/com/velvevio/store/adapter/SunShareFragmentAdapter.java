/*
 * Binds share posts to VelvevioCycleItemView rows and runs a bottom comment input. A comment tap
 * stores the tapped row in weNeedView and opens the input. The send button posts the comment
 * through ApiHelper, and on success the new comment is merged into that row's bean and redrawn
 * before WeDone hides the input. setInputView and setKeyboardStatusListener must be called before
 * any comment opens, or ShowCommentView throws. Scroll states passed to setListViewIsScroll set
 * is_scroll and is_refresh_header, which decide whether getView rebinds the header, likes and
 * comments or only the image tags.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.MainActivity;
import com.velvevio.store.R;
import com.velvevio.store.activity.haioocycle.ShareItemDetailActiviy;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.CommentsBean;
import com.velvevio.store.bean.EventBean;
import com.velvevio.store.bean.SunShareBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MLog;
import com.velvevio.store.view.VelvevioInputView;
import com.velvevio.store.view.MyLinerLayout;
import com.velvevio.store.view.item.CommentItemView;
import com.velvevio.store.view.item.VelvevioCycleItemView;
import com.velvevio.store.wxapi.WXEntryActivity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 晒单活动
 */
public class SunShareFragmentAdapter extends BaseListAdapter<SunShareBean> {
	/**
	 * 评论输入框
	 */
	private VelvevioInputView input;

	/**
	 * Passed to the tag item's setData; it is true only while a fling is under way on a list with
	 * more than two items.
	 */
	private boolean is_scroll = false;

	/**
	 * Set false only when a fling that lasted at least pressLongTime ends, so the refresh forced
	 * then rebinds image tags without redrawing headers and comments; every other path sets it
	 * back to true.
	 */
	private boolean is_refresh_header = true;

	private boolean isHaveFling = false;

	private long pressTime = 0;

	/**
	 * Milliseconds from SCROLL_STATE_FLING to the next SCROLL_STATE_IDLE that a fling must last
	 * before the idle state forces a refresh.
	 */
	private int pressLongTime = 480;
	/**
	 * 软键盘状态监听回调
	 */
	private MyLinerLayout checkBoardOpen;
	/**
	 * 我的个人中心点击的是第几个
	 */
	public int click_id = 0;
	/**
	 * 当前评论的那个Item
	 */
	private View weNeedView;
	/**
	 * 屏幕宽度
	 */
	private int ScreentWidth;
	/**
	 * 主activity
	 */
	private MainActivity activity;

	public SunShareFragmentAdapter(Context context, int ScreentWidth) {
		super(context);
		this.ScreentWidth = ScreentWidth;
		// If the context is not a MainActivity, the ClassCastException is swallowed and activity
		// stays null, which both bottom-bar calls check for.
		try {
			this.activity = (MainActivity) ctx;
		} catch (Exception e) {
		}
	}

	public int getClick_id() {
		return click_id;
	}

	public void setClick_id(int click_id) {
		this.click_id = click_id;
	}

	public void setKeyboardStatusListener(MyLinerLayout linerLayout) {
		this.checkBoardOpen = linerLayout;
	}

	public void setInputView(VelvevioInputView inputView) {
		this.input = inputView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is cast directly, so every recycled view reaching this adapter must be a
		// VelvevioCycleItemView.
		VelvevioCycleItemView itemView = (VelvevioCycleItemView) convertView;
		if (itemView == null) {
			itemView = new VelvevioCycleItemView(ctx, ScreentWidth);
		}
		itemView.setClick_id(click_id);
		final SunShareBean data = getList().get(position);
		if (is_refresh_header) {
			itemView.displayUserIfo(data.getMember_id(), data.getMember_logo(),
					data.getSns_medal_logo(), data.getMember_name(),
					data.getFormat_time());
			itemView.setContent(data.getTitle(), data.getTags().getPaster());
		}
		itemView.getTagItem().setData(data.getPic(), data.getTags(),
				is_scroll);
		itemView.ifThePostIsBest(data.getIsEssence());
		itemView.isFavorite(data.getIsFavorite());

		itemView.setAction(data);
		itemView.ifDisplayDelete(data.getMember_id(), position, data.getId());
		itemView.setonActionListener(new VelvevioCycleItemView.onActionListener() {
			@Override
			public void ondeleteHappen(int position) {
				// Passing 1, the touch-scroll state, resets is_scroll to false and
				// is_refresh_header to true, so the rows rebound after the removal redraw in full.
				setListViewIsScroll(1);
				remove(position);
			}

			@Override
			public void onCommentHappen(View view, int id, String name) {
				weNeedView = view;
				ShowCommentView(id, 0, name);
			}
		});
		itemView.ifDisplayHeadLine(position);

		if (is_refresh_header) {
			itemView.getRecomendList().setData(data.getDigs_count(),
					data.getId(), data.getFavoriteMembers());
			itemView.getCommentDisplay().setData(itemView, position,
					data.getId(), data.getComments());
		}
		itemView.getCommentDisplay().setOnItemClick(
				new CommentItemView.onItemClickListener() {

					@Override
					public void onMoreClick(int position) {
						//  判断用户是否登陆如果没有登陆立马去请求；登陆
						if (app.getUserLoginState()) {
							Intent intent = new Intent(ctx,
									ShareItemDetailActiviy.class);
							// The bean goes into the intent as Serializable, so the cast fails
							// unless SunShareBean implements it.
							intent.putExtra("Intent_ExtraData",
									(Serializable) getList().get(position));
							((BaseActivity) ctx).startActivity(intent);
						} else {
							((BaseActivity) ctx)
									.startActivity(new Intent(ctx,
											WXEntryActivity.class));
						}
					}

					@Override
					public void onItemClick(View view, int topicId,
							int commentid, String name) {
						weNeedView = view;
						ShowCommentView(topicId, commentid, name);
					}
				});
		return itemView;
	}

	/**
	 * 显示评论界面在底部
	 */
	public void ShowCommentView(int topicid, int commentId, String who) {
		// A logged-out user is sent to WXEntryActivity and no input opens.
		if (!app.getUserLoginState()) {
			((BaseActivity) ctx).startActivity(new Intent(ctx,
					WXEntryActivity.class));
			return;
		}
		// Both collaborators are needed below and in WeDone, so a comment tap before both setters
		// have run ends in this exception.
		if (input == null || checkBoardOpen == null) {
			throw new IllegalArgumentException(
					"VelvevioInputView  and MyLinerLayout  must not be null");
		}
		input.ShowForceView();
		input.sethint(who);
		// SubmitComment reads these ids back through getids(); a tap on the post itself passes
		// commentId 0.
		input.setId(topicid, commentId);
		input.setVisibility(View.VISIBLE);
		if (activity != null && activity instanceof MainActivity) {
			activity.HideBottmBar();
		}
		checkBoardOpen.setInputViewStatus(input.getVisibility() == View.VISIBLE ? true
				: false);
		checkBoardOpen
				.setListener(new MyLinerLayout.onLinerlayoutListener() {
					@Override
					public void onSizeChanged(int w, int h, int oldw, int oldh) {
						// A height increase of at least 200 counts as the keyboard closing: oldh
						// 900 to h 1300 qualifies, while 1300 to 900 does not. The input is then
						// closed, keeping weNeedView, only when the input's container is hidden
						// and some text was typed.
						if (Math.abs(h - oldh) >= 200 && h > oldh) {
							// 如键盘消失，请放弃评论
							// input.isContainerVisable()是否显示了表情
							// input.isHaveInputContent()评论内容非空判断；
							if (!input.isContainerVisable()
									&& input.isHaveInputContent())
								WeDone(false);
						}
					}

					@Override
					public void onScroll() {
						// Any scroll reported by the layout ends the comment and forgets the
						// target row.
						WeDone(true);
					}
				});
		input.setOnCliksListener(new VelvevioInputView.onBtnClickListener() {
			@Override
			public void onBtnSend(String content) {
				SubmitComment(content);
			}
		});
	}

	/**
	 * 当评论结束了
	 */
	private void WeDone(boolean isClearItemView) {
		// Passing false keeps weNeedView, so a later successful reply can still update that row.
		if (isClearItemView) {
			weNeedView = null;
		}
		// 清除数据
		input.ClearInput();
		// 隐藏评论UI
		input.setVisibility(View.GONE);
		if (activity != null && activity instanceof MainActivity) {
			activity.ShowBottomBar();
		}
		// Tells the layout the input is now hidden, because its visibility was just set to GONE.
		checkBoardOpen.setInputViewStatus(input.getVisibility() == View.VISIBLE);
	}

	/**
	 * 提交评论
	 * 
	 * @param comments
	 */
	private void SubmitComment(String comments) {
		((BaseActivity) ctx).showProgress(true);
		// 提交评论进行网络请求
		Object[] params = { app.getUserId(), input.getids()[0],
				input.getids()[1], comments };
		MLog.e("share_json_title", "===评论========" + comments);
		// Params are sent in the order user id, topic id, comment id, text. The callback dismisses
		// the progress dialog first, whatever the outcome.
		ApiHelper.get(ctx, "sns", "publishComment", params, new ApiCallBack() {
			@Override
			public void receive(Result result) {
				((BaseActivity) ctx).dismissProgress();
				if (result.isSuccess()) {
					// 数据返回成功是解析数据
					CommentsBean data = JSON.parseObject(result.getObj()
							.toString(), CommentsBean.class);
					// If parsing yields null, nothing more happens: no toast, and the input stays
					// open.
					if (data != null) {
						MyToast("评论成功");
						// 添加前的判断
						if (result.getEvent() != null
								&& !result.getEvent().toString().equals("")) {
							// When the response carries a non-empty event, the first after entry's
							// message becomes the score text; if that message is null, the comment
							// is not added and the input stays open.
							EventBean beans = JSON.parseObject(result.getEvent()
									.toString(), EventBean.class);
							if (beans != null) {
								if (beans.getAfter().get(0).getMsg() != null) {
									AddCommentView(data, beans.getAfter()
											.get(0).getMsg());
								}
							}
						} else {
							// With no event, the comment is added and no score text is shown.
							AddCommentView(data, "");
						}

					}
				} else {
					// 数据返回失败时提示信息
					MyToast("评论失败");
					// On failure the input closes but weNeedView is kept.
					WeDone(false);
				}
			}
		});
	}

	/**
	 * 根据列表的滚动状态决定条目是否刷新头部数据
	 */
	public void setListViewIsScroll(int scrollState) {
		// With two or fewer items, scroll tracking is skipped and full rebinding stays on.
		if (getCount() <= 2) {
			is_scroll = false;
			is_refresh_header = true;
			return;
		}
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			MLog.e("SCROLL_STATE_IDLE");
			if (isHaveFling) {
				isHaveFling = false;
				is_scroll = false;
				is_refresh_header = false;
				long time = System.currentTimeMillis();
				MLog.e("" + (time - pressTime));
				// Example: a fling at t=1000 and idle at t=1600 gives 600 ≥ 480, so rows are
				// refreshed with headers frozen. Idle at t=1300 gives only 300, so the code falls
				// through, restores full rebinding and forces no refresh.
				if (time - pressTime >= pressLongTime) {
					MLog.e("刷新了一次");
					notifyDataSetChanged();
					break;
				}
			}
			is_scroll = false;
			is_refresh_header = true;
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			pressTime = System.currentTimeMillis();
			isHaveFling = true;
			is_scroll = true;
			is_refresh_header = true;
			MLog.e("SCROLL_STATE_FLING");
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			is_scroll = false;
			is_refresh_header = true;
			MLog.e("SCROLL_STATE_TOUCH_SCROLL");
			break;
		default:
			break;
		}
	}

	/**
	 * 起到让当前评论的Item刷新一下，把以前的列表联通新添加的一起显示出来
	 */
	private void AddCommentView(CommentsBean newComment, String addString) {
		// Only a VelvevioCycleItemView target can be updated; its bean and position come from the
		// row's btn_data_bean and btn_action_tag tags.
		if (weNeedView != null && weNeedView instanceof VelvevioCycleItemView) {
			final VelvevioCycleItemView view = (VelvevioCycleItemView) weNeedView;
			if (view != null) {
				SunShareBean data = (SunShareBean) view
						.getTag(R.id.btn_data_bean);
				if (data != null) {
					int position = (Integer) view
							.getTag(R.id.btn_action_tag);
					if (data.getComments() == null) {
						data.setComments(new ArrayList<CommentsBean>());
					}
					// Once the list holds CommentItemView.showNum comments, the entry at index 2
					// is replaced instead of a new one being appended, so the list stops growing.
					if (data.getComments().size() == CommentItemView.showNum) {
						data.getComments().set(2, newComment);
					} else {
						data.getComments().add(newComment);
					}
					view.getCommentDisplay().setData(view, position,
							data.getId(), data.getComments());

					if (addString != null && !addString.equals("")) {
						view.setAddScore(addString);
					}
					// The input closes and the target is cleared only on this path; the logging
					// branches leave the input open.
					WeDone(true);
				} else {
					MLog.e("当前item绑定的数据为空");
				}
			} else {
				MLog.e("当前item" + "VelvevioCycleItemView为空");
			}
		} else {
			MLog.e("input.getView()有问题不是HaiooCycleItemView的实力");
		}
	}
}
