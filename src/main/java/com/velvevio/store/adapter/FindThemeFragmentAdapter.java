/*
 * Lists discussion topics from FindThemeBean items, each row showing a logo, a title, a follow
 * button, a description and a horizontal strip of pictures. A brandid other than "0" changes the
 * row's title format, description and fallback logo. Tapping the row or the picture strip opens
 * TopicOfProductActivity with a TopicRingBean copied from the item. The follow button sends an add
 * or cancel request through handlerSnsFavorite, whose callback updates the bean and redraws the
 * list. Row views are reused through a ViewHolder kept in each view's tag.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.activity.product.TopicOfProductActivity;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.FindThemeBean;
import com.velvevio.store.bean.TopicRingBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.view.HorizontalListView;
import com.velvevio.store.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Arrays;
import java.util.List;

public class FindThemeFragmentAdapter extends BaseListAdapter<FindThemeBean> {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Height in pixels given to the picture strip and its wrapper. It is worked out once, in the
	 * constructor, from the screen width.
	 */
	private int Imagewidth ;
	public FindThemeFragmentAdapter(Context context) {
		super(context);
		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Takes a quarter of the screen width left after a 50 dp margin, then adds 20 dp. Both dp
		// values go through MyTools.dip2px before the arithmetic.
		Imagewidth= (width-MyTools.dip2px(ctx, 50))/4+MyTools.dip2px(ctx, 20);
		options= new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_loading_back)
		.showImageForEmptyUri(R.drawable.default_loading_back)
		.showImageOnFail(R.drawable.default_loading_back) 
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(
				new FadeInBitmapDisplayer(250, true, true, false))
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.find_theme_fragment_item, null);
			holder = new ViewHolder(convertView);
		}
		// The bean is final because the click listeners created below capture it. Each bind
		// replaces those listeners, so they act on the topic this row shows now.
		final FindThemeBean bean = getList().get(position);
		/**
		 * 话题LOGO
		 */
		if (bean.getLogo()!=null&&!bean.getLogo().equals("")) {// 如果图片路径不为空显示图片
			imageLoader.displayImage(bean.getLogo(), holder.logo, options);
		} else {
			// With no logo URL, a brand topic shows guanzhu_lankou and any other topic shows
			// default_topic. A null brandid counts as not a brand.
			if (bean.getBrandid()!=null&&!bean.getBrandid().equals("0")) {
			
				holder.logo.setImageResource(R.drawable.guanzhu_lankou);
			}else{
			  holder.logo.setImageResource(R.drawable.default_topic);
			}
		}
		/**
		 * 话题名称
		 */
		if (bean.getTagname()!=null&&!bean.getTagname().equals("")) {
			if (bean.getBrandid()!=null&&!bean.getBrandid().equals("0")) {//如果话题是品牌话题，话题前不显示#号
				holder.tagname.setText(bean.getTagname()+"");
			} else {
				holder.tagname.setText("#"+bean.getTagname()+"#");
			}
		}else{
			// A missing title still renders as two bare # marks.
			holder.tagname.setText("##");
		}
		/**
		 * 是否关注该话题
		 */
		if (bean.getIsFavorite()==1) {//如果已经关注该话题
			holder.isFavorite.setText(R.string.user_already_interest);
			holder.isFavorite.setTextColor(ctx.getResources().getColor(R.color.color_purple_shallow));
			holder.isfavoriteLly.setBackgroundDrawable(ctx.getResources().
					getDrawable(R.drawable.topic_purple_bg));//设置已经关注背景
		}
		else{
			holder.isFavorite.setText(R.string.user_plus_interest);
			holder.isFavorite.setTextColor(ctx.getResources().getColor(R.color.color_gray));
			holder.isfavoriteLly.setBackgroundDrawable(ctx.getResources().
					getDrawable(R.drawable.topic_white_bg));//设置加关注背景
		}
		/**
		 * 话题描述
		 */
		if (bean.getDesc()!=null&&!bean.getDesc().equals("")) {
			if (bean.getBrandid()!=null&&!bean.getBrandid().equals("0")) {
				holder.theme_content.setText("");
			} else {
				holder.theme_content.setText(bean.getDesc());
			}
		}else{
			holder.theme_content.setText("");
		}
		/**
		 * 话题图片
		 */
		if (bean.getPic()!=null&&!bean.getPic().equals("")) {
			// The picture field holds comma-separated URLs; for example "a.jpg,b.jpg" gives two
			// entries for the strip's adapter.
			String[] urls=bean.getPic().split(",");
			List<String> list=Arrays.asList(urls);
			if (list!=null&&list.size()!=0) {
				holder.horizon_layout.setVisibility(View.VISIBLE);
				holder.imageViewList.setVisibility(View.VISIBLE);//设置List可见
				//动态设置图片的高度
				RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) holder.imageViewList.getLayoutParams();
				// The strip and its LinearLayout wrapper both take Imagewidth as their height. The
				// wrapper is the view that receives taps for the strip.
				params.height=Imagewidth;
				holder.imageViewList.setLayoutParams(params);
				RelativeLayout.LayoutParams paramsl=(RelativeLayout.LayoutParams) holder.hlistview_lly.getLayoutParams();
				paramsl.height=Imagewidth;//LinearLayout的高度和List高度一样
				holder.hlistview_lly.setLayoutParams(paramsl);
				// A new adapter is built on every bind, so a recycled row never shows the previous
				// topic's pictures.
				HorizontalListViewImageAdapter adapter = new HorizontalListViewImageAdapter(ctx);
				adapter.addAll(list);
				holder.imageViewList.setAdapter(adapter);
			}else{
				holder.horizon_layout.setVisibility(View.GONE);
			}
		} else {
			holder.horizon_layout.setVisibility(View.GONE);
		}
		// Both tap targets copy the same fields into a TopicRingBean. The topic's logo, not its
		// picture list, goes into pic, and the activity is told it was opened as
		// TopicRingFragment.
		holder.hlistview_lly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TopicRingBean topicBean=new TopicRingBean();
				
				topicBean.setDesc(bean.getDesc());
				topicBean.setFavorite_count(bean.getFavorite_count());
				topicBean.setId(bean.getId());
				topicBean.setIsFavorite(bean.getIsFavorite());
				topicBean.setPic(bean.getLogo());
				topicBean.setShare_count(bean.getShare_count());
				topicBean.setTagname(bean.getTagname());
				Intent intent = new Intent(ctx,
				TopicOfProductActivity.class);
				intent.putExtra("data", topicBean);
				intent.putExtra("action", "TopicRingFragment");
				ctx.startActivity(intent);
			}
		});
		
		holder.all_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TopicRingBean topicBean=new TopicRingBean();
				
				topicBean.setDesc(bean.getDesc());
				topicBean.setFavorite_count(bean.getFavorite_count());
				topicBean.setId(bean.getId());
				topicBean.setIsFavorite(bean.getIsFavorite());
				topicBean.setPic(bean.getLogo());
				topicBean.setShare_count(bean.getShare_count());
				topicBean.setTagname(bean.getTagname());
				Intent intent = new Intent(ctx,
				TopicOfProductActivity.class);
				intent.putExtra("data", topicBean);
				intent.putExtra("action", "TopicRingFragment");
				ctx.startActivity(intent);
			}
		});
		//点击关注按钮，关注或取消关注
		holder.isfavoriteLly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A user who is not logged in is sent to WXEntryActivity, and no request is made.
				if (!app.getUserLoginState()) {
					ctx.startActivity(new Intent(ctx,
							WXEntryActivity.class));
				} else{
					//如果已经关注，调用handlerSnsFavorite并传入参数cancel
					if (bean.getIsFavorite()==1) {
						handlerSnsFavorite(bean, "cancel");//参数，标识添加还是取消
					}else{
						handlerSnsFavorite(bean, "add");
					}
				}
				
			}
		});
		/**
		 * 屏幕宽度
		 */
		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		
		android.widget.LinearLayout.LayoutParams lParams=(android.widget.LinearLayout.LayoutParams) holder.horizon_layout.getLayoutParams();
		// The strip's outer layout is a third of the screen width less 30 px, for example 1080/3 -
		// 30 = 330 on a 1080 px screen. This runs for every row, even when that layout is hidden.
		lParams.height=width / 3 - 30;//horizontal_layout 改变高度
		holder.horizon_layout.setLayoutParams(lParams);
		return convertView;
	}

	/**
	 * Holds the row's views so getView looks them up once per inflated row. The constructor stores
	 * the holder as the view's tag for the reuse branch.
	 */
	private class ViewHolder {
		public ImageView logo;
		public TextView tagname;
		public TextView isFavorite;
		public TextView theme_content;
		public HorizontalListView imageViewList;
		public LinearLayout isfavoriteLly;
		public LinearLayout hlistview_lly;
		private LinearLayout all_layout;
		// 水平布局
		private RelativeLayout horizon_layout;
		public ViewHolder(View view) {
			logo =  (ImageView) view.findViewById(R.id.logo);
			tagname = (TextView) view.findViewById(R.id.tagname);
			isFavorite = (TextView) view.findViewById(R.id.isFavorite);
			theme_content = (TextView) view.findViewById(R.id.theme_content);
			imageViewList = (HorizontalListView) view.findViewById(R.id.recomendList);
			isfavoriteLly=(LinearLayout) view.findViewById(R.id.isfavorite_lly);
			hlistview_lly=(LinearLayout) view.findViewById(R.id.hlistview_lly);
			all_layout=(LinearLayout) view.findViewById(R.id.all_layout);
			horizon_layout=(RelativeLayout) view.findViewById(R.id.horizon_layout);
			view.setTag(this);
		}
	}
	/**
	 * 话题关注/取消
	 * 
	 * @param bean
	 * @param action
	 */
	private void handlerSnsFavorite(final FindThemeBean bean, final String action) {
		// The request carries the user id, the topic id and the action string, in that order, to
		// the sns handlerSnsFavorite call.
		String params[] = new String[] { app.getUserId() + "",
				bean.getId() + "", action };
		ApiHelper.get(ctx, "sns", "handlerSnsFavorite", params,
				new ApiCallBack() {

					@Override
					public void receive(Result result) {
						if (result.isSuccess()) {
							// The local flag changes only when the server answers "true". The
							// FreshConChange broadcast lets other screens refresh, then the list
							// redraws. The cast requires ctx to be a FragmentActivity.
							if(result.getObj().toString().equals("true")){
								if(action.equals("add")){
									bean.setIsFavorite(1);
									MyToast("已经关注");
								}else{
									MyToast("已经取消关注");
									bean.setIsFavorite(0);
								}
								Intent intent = new Intent(
										"android.intent.action.BrcoaCast_fresh");
								intent.putExtra("FreshWho", BaseFragment.FreshConChange);
								((FragmentActivity) ctx).getApplicationContext()
										.sendBroadcast(intent);
								notifyDataSetChanged();
							}
						} else {
							// A failed request leaves the bean's follow state unchanged and only
							// shows a network error message.
							MyToast("网络异常，操作失败");
						}
					}
				});
	}
}
