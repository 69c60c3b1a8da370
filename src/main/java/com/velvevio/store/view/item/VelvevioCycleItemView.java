/*
 * Shows one shared post in a feed: author header with badge, text with clickable tags, images,
 * like list, comments, and like, comment, share and delete actions. The constructor inflates the
 * layout, builds image options, then looks up the child views. setData binds a SunShareBean and
 * stores it as this view's tag; onListener reads it back at click time. Likes and deletes go
 * through ApiHelper and update the bean and views in the callback. Comments and deletions are
 * reported to an onActionListener. The context must be an Activity, and callers cast it to
 * BaseActivity for progress, toasts, navigation and sharing.
 */
package com.velvevio.store.view.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.activity.product.ProductDetailActivity;
import com.velvevio.store.activity.product.TopicOfProductActivity;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.MyApplication;
import com.velvevio.store.bean.EventBean;
import com.velvevio.store.bean.FavoriteMembersBean;
import com.velvevio.store.bean.SunShareBean;
import com.velvevio.store.bean.SunShareImageTagBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MLog;
import com.velvevio.store.view.SpecialTextView;
import com.velvevio.store.view.dialog.DefaultDialog;
import com.velvevio.store.view.dialog.DialogSelectListener;
import com.velvevio.store.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class VelvevioCycleItemView extends RelativeLayout {
	/**
	 * Action codes stored under R.id.btn_action_tag on the three buttons and switched on by
	 * onListener.
	 */
	private static final int Tag_Favorite = 1;// 点击——赞
	private static final int Tag_Comment = 2;// 点击——评论
	private static final int Tag_share = 3;// 点击——分享
	private Context ctx;
	private MyApplication app;
	public static final boolean isTest = false;
	private DisplayImageOptions options;
	private HeadLayout userLogo;
	private DisplayImageOptions userHead;
	private TextView userName;
	private TextView publistTime;
	private ImageView isFavoriteImage;// 是否点赞
	private ImageView deletShareImage;// 删除
	private PariseLayout recomendList;
	private TagItemView tagItem;// 图片
	private SpecialTextView content;// 分享内容
	private CommentItemView commentDisplay;
	private LinearLayout isFavoritelly;
	private LinearLayout commentlly;
	private LinearLayout sharelly;
	private TextView textView1;
	private View lastLine;
	private View viewLine;

	private onActionListener listener;

	/**
	 * When true, ifDisplayDelete never shows the delete button; setInDetail sets it and nothing
	 * here resets it.
	 */
	public boolean isInDetail = false;
	private TextView tv_one;
	private Animation animation;
	/**
	 * Tag id whose topic screen should not be reopened from this view; 0 means every topic-type
	 * tag opens it.
	 */
	public int click_id = 0;

	public VelvevioCycleItemView(Context context, int width) {
		super(context);
		Init(context, width);
	}

	private void Init(Context context, int width) {
		this.ctx = context;
		// Casting here means the view can only be built with an Activity context.
		this.app = (MyApplication) ((Activity) ctx).getApplication();
		LayoutInflater.from(context)
				.inflate(R.layout.item_sun_share, this, true);
		// Must run before InitView, which passes options and userHead to the tag and comment
		// views; otherwise they would receive null.
		ImageLoaderInit();
		InitView(width);
	}

	public int getClick_id() {
		return click_id;
	}

	public void setClick_id(int click_id) {
		this.click_id = click_id;
	}

	private void InitView(int width) {
		// tv_one shows a points message; the end of this animation hides it again.
		this.animation = AnimationUtils.loadAnimation(ctx, R.anim.nn);
		this.animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tv_one.setVisibility(View.GONE);
			}
		});
		viewLine = findViewById(R.id.headLine);
		textView1 = (TextView) findViewById(R.id.textView1);
		userLogo = (HeadLayout) findViewById(R.id.userHeadLogo);
		userName = (TextView) findViewById(R.id.userName);
		tv_one = (TextView) findViewById(R.id.tv_one);
		publistTime = (TextView) findViewById(R.id.publistTime);
		isFavoriteImage = (ImageView) findViewById(R.id.isFavoriteImage);
		deletShareImage = (ImageView) findViewById(R.id.delete);
		deletShareImage.setVisibility(View.GONE);
		tagItem = (TagItemView) findViewById(R.id.tagContent);
		tagItem.setWidth(width);
		tagItem.setOption(options);
		content = (SpecialTextView) findViewById(R.id.content);
		recomendList = (PariseLayout) findViewById(R.id.recomendList);
		isFavoritelly = (LinearLayout) findViewById(R.id.isFavoritelly);
		commentlly = (LinearLayout) findViewById(R.id.commentlly);
		sharelly = (LinearLayout) findViewById(R.id.sharelly);
		lastLine = findViewById(R.id.lastLine);
		commentDisplay = (CommentItemView) findViewById(R.id.commentDisplay);
		commentDisplay.setOption(userHead);
		commentDisplay.setLastView(lastLine);
	}

	private void ImageLoaderInit() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_loading_back)
				.showImageForEmptyUri(R.drawable.default_loading_back)
				.showImageOnFail(R.drawable.default_loading_back)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).displayer(new FadeInBitmapDisplayer(
						250, true, true, false))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		userHead = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bl_login_icon_me)
				.showImageForEmptyUri(R.drawable.bl_login_icon_me)
				.showImageOnFail(R.drawable.bl_login_icon_me)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).displayer(new FadeInBitmapDisplayer(
						250, true, true, false))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setData(SunShareBean bean) {
		// Always passes 0, which hides the top separator; a later call with a non-zero position
		// shows it.
		ifDisplayHeadLine(0);
		displayUserIfo(bean.getMember_id(), bean.getMember_logo(),
				bean.getSns_medal_logo(), bean.getMember_name(),
				bean.getFormat_time());
		// Expects getTags() to be non-null, as getPaster is called on it directly.
		setContent(bean.getTitle(), bean.getTags().getPaster());
		getTagItem().setData(bean.getPic(), bean.getTags(), false);
		isFavorite(bean.getIsFavorite());
		setAction(bean);
		getRecomendList().setData(bean.getDigs_count(), bean.getId(),
				bean.getFavoriteMembers());
		getCommentDisplay().setData(this, 0, 0, null);
		ifThePostIsBest(bean.getIsEssence());
	}

	/**
	 * 显示用户信息
	 * 
	 * @param userId
	 * @param userHeadLogo_url
	 * @param userLevel_url
	 * @param Name
	 * @param Time
	 */
	public void displayUserIfo(int userId, String userHeadLogo_url,
			String userLevel_url, String Name, String Time) {
		userLogo.setHeadImageView(userId, userHeadLogo_url, userLevel_url);
		userName.setText(Name);
		publistTime.setText(Time);
	}

	public void setContent(String title, List<SunShareImageTagBean> tags) {
		// A null or empty title hides the text view and clears it, so text from a previous bean
		// does not remain.
		if (!TextUtils.isEmpty(title)) {
			content.setVisibility(View.VISIBLE);
			content.setContentDisplay(title, tags,
					new SpecialTextView.onContentClickListener() {

						@Override
						public void onContentClick(SunShareImageTagBean data) {
							OnTagClick(data);
						}
					});
		} else {
			content.setVisibility(View.GONE);
			content.setText("");
		}

	}

	/**
	 * 显示删除dialog
	 * 
	 * @param snsId
	 */
	private void showDeleteDialog(final int position, final int snsId) {
		DefaultDialog defaultDialog = new DefaultDialog(this.ctx);
		defaultDialog.setDescription("确认删除分享");
		defaultDialog.setBtnOk("确认");
		defaultDialog.setBtnCancle("取消");
		defaultDialog.setDialogListener(new DialogSelectListener() {

			@Override
			public void onChlidViewClick(View paramView) {
				// Only the OK button deletes; other clicks in the dialog do nothing here.
				if (paramView.getId() == R.id.btn_ok)
					deleteShare(position, snsId);
			}
		});
		defaultDialog.show();
	}

	/**
	 * 是否显示删除按钮
	 * 
	 * @param userId
	 */
	public void ifDisplayDelete(int userId, final int position,
			final int snsId) {
		boolean isshow = false;
		// The delete button is shown only for the logged-in user's own post and never in detail
		// mode.
		if (this.app.getUserId() == userId) {
			isshow = true;
		} else {
			isshow = false;
		}
		if (isshow && !isInDetail) {
			deletShareImage.setVisibility(View.VISIBLE);
			// Position and share id are kept on the button and read back on click, so a reused
			// listener uses the latest values; the id passes through a string and
			// Integer.parseInt.
			deletShareImage.setTag(position);
			deletShareImage.setContentDescription(String.valueOf(snsId));
			deletShareImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDeleteDialog((Integer) v.getTag(), Integer.parseInt(v
							.getContentDescription().toString()));
				}
			});
		} else {
			deletShareImage.setVisibility(View.GONE);
		}
	}

	/**
	 * 首行和第一行
	 * 
	 * @param position
	 */
	public void ifDisplayHeadLine(int position) {
		if (position == 0) {
			viewLine.setVisibility(View.GONE);
		} else {
			viewLine.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 删除分享
	 * 
	 * @param position
	 * @param snsid
	 */
	private void deleteShare(final int position, final int snsid) {
		((BaseActivity) ctx).showProgress(true);
		Object[] params = new Object[] { app.getUserId(), snsid };
		ApiHelper.get(ctx, "sns", "removeMyShared", params, new ApiCallBack() {
			@Override
			public void receive(Result result) {
				((BaseActivity) ctx).dismissProgress();
				// Deletion counts only when the call succeeds and the result object prints as
				// "true"; then the listener, if set, gets the position to remove. Progress is
				// dismissed in every case.
				if (result.isSuccess()
						&& result.getObj().toString().equals("true")) {
					((BaseActivity) ctx).MyToast("删除成功");
					if (listener != null) {
						listener.ondeleteHappen(position);
					}
				}

			}
		});
	}

	/**
	 * 赞
	 * 
	 * @param bean
	 */
	private void handlerPraiseShared(final SunShareBean bean) {
		((BaseActivity) ctx).showProgress(true);
		Object[] params = new Object[] { app.getUserId(), bean.getId() };
		ApiHelper.get(ctx, "sns", "handlerPraiseShared", params,
				new ApiCallBack() {
					@Override
					public void receive(Result result) {
						((BaseActivity) ctx).dismissProgress();
						if (result.isSuccess()) {
							// 点赞
							if (result.getObj().toString().equals("true")) {
								// “赞”控件及时更新
								bean.setIsFavorite(1);
								isFavorite(bean.getIsFavorite());
								// 点个"赞"后，点赞的用户头像和成功加积分的提示及时更新
								bean.setFavoriteMembers(addMember(bean
										.getFavoriteMembers()));
								bean.setDigs_count(bean.getDigs_count() + 1);
								getRecomendList().setData(
										bean.getDigs_count(),
										bean.getId(),
										bean.getFavoriteMembers());
							}
							// 积分
							if (result.getEvent() != null
									&& !result.getEvent().toString().equals("")) {
								// 获取到的是json字符串
								EventBean eventBean = JSON.parseObject(result
										.getEvent().toString(), EventBean.class);
								if (eventBean != null) {
									// Reads the first entry of getAfter; a null message leaves
									// tv_one with its previous text, which is still shown.
									if (null != eventBean
											.getAfter().get(0).getMsg()) {
										tv_one.setText(eventBean
												.getAfter().get(0).getMsg());
									}
									tv_one.setVisibility(View.VISIBLE);
									tv_one.startAnimation(animation);
								}
							}
						} else {
							// A failure whose message is the already-liked text still marks the
							// bean liked and disables the button; other failures change nothing.
							if (result.getObj().toString().equals("您已经赞过了")) {
								((BaseActivity) ctx).MyToast(result.getObj()
										.toString());
								bean.setIsFavorite(1);
								isFavorite(bean.getIsFavorite());
							}
						}
					}
				});
	}

	/**
	 * Same display path as the like reward: text shown, then hidden when the animation ends.
	 */
	public void setAddScore(String add) {
		tv_one.setText(add);
		tv_one.setVisibility(View.VISIBLE);
		tv_one.startAnimation(animation);
	}

	/**
	 * 在头像列表中，添加自己
	 * 
	 * @param members
	 * @return
	 */
	private List<FavoriteMembersBean> addMember(
			List<FavoriteMembersBean> members) {
		// Builds a new list with the current user first, then existing members. A null or empty
		// list gives just the user, and an empty vip value is stored as an empty medal logo.
		List<FavoriteMembersBean> data = new ArrayList<FavoriteMembersBean>();
		FavoriteMembersBean temp = new FavoriteMembersBean();
		temp.setMember_id(app.getUserId());
		if (!TextUtils.isEmpty(app.getVip())) {
			temp.setSns_medal_logo(app.getVip());
		} else {
			temp.setSns_medal_logo("");
		}
		temp.setMember_logo(app.getUserAvatar());
		data.add(temp);
		if (members != null && members.size() > 0) {
			data.addAll(members);
		}
		return data;
	}

	public void setAction(SunShareBean data) {
		// The bean is stored on this view, so each onListener reads the bean bound at click time
		// rather than at creation.
		setTag(R.id.btn_data_bean, data);
		isFavoritelly.setTag(R.id.btn_action_tag, Tag_Favorite);
		isFavoritelly.setOnClickListener(new onListener());
		commentlly.setTag(R.id.btn_action_tag, Tag_Comment);
		commentlly.setOnClickListener(new onListener());
		sharelly.setTag(R.id.btn_action_tag, Tag_share);
		sharelly.setOnClickListener(new onListener());
		tagItem.setOnTagListener(new TagItemView.onTagClickListener() {

			@Override
			public void onTagClick(Object object) {
				OnTagClick((SunShareImageTagBean) object);
			}
		});
	}

	/**
	 * 点击标签事件
	 * 
	 * @param data
	 */
	private void OnTagClick(SunShareImageTagBean data) {
		// Types 0 to 2 open the topic screen, type 3 opens the product detail with the tag's
		// product id, and any other type only shows a toast.
		switch (data.getType()) {
		case 0:
		case 1:
		case 2:
			MLog.e("click_type", "====click_id===" + click_id + "=====getId===="
					+ data.getId());
			// With click_id 5, a tag with id 5 does nothing and a tag with id 7 opens its topic;
			// the new screen receives the tag id as its click_id extra.
			if (click_id == 0 || click_id != data.getId()) {
				Intent intent;
				intent = new Intent(ctx, TopicOfProductActivity.class);
				intent.putExtra("action", "SunShareImageTagBean");
				intent.putExtra("data", data);
				intent.putExtra("click_id", data.getId());
				((BaseActivity) ctx).startActivity(intent);
			}
			break;

		case 3: {
			Intent intent = new Intent(ctx, ProductDetailActivity.class);
			intent.putExtra("Intent_ProductId", data.getProductid());
			((BaseActivity) ctx).startActivity(intent);
		}
			break;
		default:
			((BaseActivity) ctx).MyToast("没有类型可以用！！！！");
			break;
		}
	}

	/**
	 * 是否点赞
	 * 
	 * @param flag
	 */
	public void isFavorite(int flag) {
		// A flag of 1 disables the like button, so an already liked post cannot be liked again
		// from here; any other value enables it.
		if (flag == 1) {
			isFavoritelly.setEnabled(false);
			isFavoriteImage.setImageResource(R.drawable.tiny_like_color);
			textView1.setText("已赞");
		} else {
			isFavoritelly.setEnabled(true);
			isFavoriteImage.setImageResource(R.drawable.tiny_like_grey);
			textView1.setText("喜欢");
		}
	}

	/**
	 * 是否加精
	 * 
	 * @param biaoji
	 */
	public void ifThePostIsBest(int biaoji) {
		tagItem.isBest(biaoji);
	}

	public TagItemView getTagItem() {
		return tagItem;
	}

	public CommentItemView getCommentDisplay() {
		return commentDisplay;
	}

	public PariseLayout getRecomendList() {
		return recomendList;
	}

	public void setInDetail() {
		this.isInDetail = true;
	}

	/**
	 * 点击事件接口
	 * 
	 * @param listener
	 */
	public void setonActionListener(onActionListener listener) {
		this.listener = listener;
	}

	public interface onActionListener {
		/**
		 * 评论事件
		 * 
		 * @param view
		 *            点击的view
		 * @param snsId
		 *            被评的snsid
		 * @param memberName
		 *            被评的用户name
		 */
		void onCommentHappen(View view, int snsId, String memberName);

		/**
		 * 删除事件
		 * 
		 * @param position
		 */
		void ondeleteHappen(int position);

	}

	private class onListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Each button carries its action code; the bean comes from this outer view's tag set
			// by setAction.
			int action = (Integer) v.getTag(R.id.btn_action_tag);
			final SunShareBean data = (SunShareBean) getTag(R.id.btn_data_bean);
			// Sharing needs no login. Like and comment require it; without it, WXEntryActivity is
			// started instead. Any logged-in action other than like is reported as a comment with
			// the post id and author name.
			if (action != Tag_share) {
				if (app.getUserLoginState()) {
					switch (action) {
					case Tag_Favorite:
						handlerPraiseShared(data);
						break;

					default:
						if (listener != null) {
							listener.onCommentHappen(
									VelvevioCycleItemView.this, data.getId(),
									data.getMember_name());
						}
						break;
					}
				} else {
					((BaseActivity) ctx).startActivity(new Intent(ctx,
							WXEntryActivity.class));
				}
			} else {
				Object[] params = new Object[] { data.getId() };
				((BaseActivity) ctx).getShareData(params, "sns",
						"getShareDataOfShareDetail");
			}

		}
	}

}
