/*
 * Detail screen for a topic tag: a list whose header shows the tag's image, name and description,
 * plus a follow toggle in the title bar, a share button and a take-photo entry. initData reads the
 * "action" extra to decide which Serializable bean the "data" extra holds. The TopicRingFragment
 * path fills the header directly from that bean, while the other two paths load the tag through
 * getSnsTagInfoById. Follow state lives in is_attention and changes only through
 * initFavoriteState, which handlerSnsFavorite calls once the server confirms. nameToTopicBean must
 * be set before sharing or photo taking can proceed.
 */
package com.velvevio.store.activity.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.adapter.TopicOfProductAdapter;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.bean.NameToTopicBean;
import com.velvevio.store.bean.SearchTopicBean;
import com.velvevio.store.bean.SunShareImageTagBean;
import com.velvevio.store.bean.TopicRingBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.view.HeadView;
import com.velvevio.store.wxapi.WXEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListViewExtend;
import com.handmark.pulltorefresh.library.internal.ListViewExtend;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ThemeAndLogoDetailActivity extends BaseActivity{

	private LinearLayout all_layout,content_layout;
	private ImageView like_img,theme_img;
	private TextView like_txt,theme_content,content_txt;

	private PullToRefreshListViewExtend find_theme_list;
	private ListViewExtend homeList;
	private View headerView, customView;

	private RadioGroup radiogroup;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private LinearLayout take_photo_layout;
	private TopicOfProductAdapter topicOfProductAdapter;
	/**
	 * Stays null until the tag is known. While it is null, sharing shows a toast and take-photo
	 * does nothing.
	 */
	public NameToTopicBean nameToTopicBean;
	/**
	 * Decides whether the next follow tap sends "cancel" or "add".
	 */
	private boolean is_attention = false;
	/**
	 * The id sent to the follow API. Which id it holds depends on the entry path taken in
	 * initData.
	 */
	private String pro_id = "";
	public String topicName;
	/**
	 * -1 marks a brand id that could not be parsed, and then the list gets no adapter. It stays 0
	 * if no entry path matched.
	 */
	public int brandid = 0;
	@Override
	protected int getContentView() {
		return R.layout.activity_topic_of_product;
	}
	@Override
	protected void initView() {
		// initView binds the title-bar and header views that initListener attaches listeners to,
		// so it has to run first.
		customView = LayoutInflater.from(ctx).inflate(R.layout.theme_attention_title_layout, null);
		actionBar.setTitleLayout(customView);
		headerView = LayoutInflater.from(ctx).inflate(R.layout.topic_header_layout, null);
        actionBar.getBtnAction().setBackgroundResource(R.drawable.share);
        actionBar.getBtnAction().setText("分享");
		
		all_layout = (LinearLayout)customView.findViewById(R.id.all_layout);
		content_layout = (LinearLayout)customView.findViewById(R.id.content_layout);
		like_img = (ImageView)customView.findViewById(R.id.like_img);
		like_txt = (TextView)customView.findViewById(R.id.like_txt);
		
		find_theme_list = (PullToRefreshListViewExtend) findViewById(R.id.find_theme_list);
		homeList = find_theme_list.getRefreshableView();
		// The header is part of the list, so the tag image and description scroll together with
		// the rows.
		homeList.addHeaderView(headerView);
		
		radiogroup = (RadioGroup) headerView.findViewById(R.id.radiogroup);
		radiogroup = (RadioGroup) headerView.findViewById(R.id.radiogroup);
		theme_img = (ImageView)headerView.findViewById(R.id.theme_img);
		theme_content = (TextView)headerView.findViewById(R.id.theme_content);
		take_photo_layout = (LinearLayout)headerView.findViewById(R.id.take_photo_layout);
		content_txt = (TextView)headerView.findViewById(R.id.content_txt);

		// One placeholder covers loading, an empty URL and failure. Images are cached in memory
		// and on disk. The 250 ms fade plays only for network and disk loads, not for memory-cache
		// hits. RGB_565 uses two bytes per pixel, half of ARGB_8888.
		options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.default_loading_back).showImageForEmptyUri(R.drawable.default_loading_back)
        .showImageOnFail(R.drawable.default_loading_back).cacheInMemory(true).cacheOnDisk(true)
        .considerExifParams(true)
        .displayer(new FadeInBitmapDisplayer(250, true, true, false)).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		topicOfProductAdapter = new TopicOfProductAdapter(ctx);
	}
	@Override
	protected void initListener() {
		actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {
			
			@Override
			public void onClick() {
				// Sharing needs the tag id, which is passed to sns/getShareDataOfTagDetail.
				if(nameToTopicBean!=null){
					Object[] params={nameToTopicBean.getId()};
					getShareData(params,"sns","getShareDataOfTagDetail");
		        }else {
		            MyToast("没有话题不可以分享");
		        }
			}
		});
		take_photo_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A logged-out user is sent to the login screen. A logged-in user with no tag
				// loaded yet gets no response.
				if(app.getUserLoginState()){
					if(nameToTopicBean!=null){
						showTakePictureDialog(nameToTopicBean.getId());
					}
				}else{
					startActivity(new Intent(ctx, WXEntryActivity.class));
				}
			}
		});
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				
				}
			}
		});
		
		all_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A logged-out user is sent to login. Otherwise the current is_attention value
				// picks the request: followed sends "cancel", unfollowed sends "add".
				boolean isLoginIntent =!app.getUserLoginState();
		        if(isLoginIntent){
		          ctx.startActivity(new Intent(ctx, WXEntryActivity.class));
		        }else{
					if(is_attention){
						handlerSnsFavorite(pro_id, "cancel");
					}else{
						handlerSnsFavorite(pro_id, "add");
					}
		        }
			}
		});
	}
	
	private void handlerSnsFavorite(String id,final String action) {
		showProgress(true);
		// The server receives the parameters in this order: user id, target id, action.
		Object[] params = {app.getUserId(),id,action};
		ApiHelper.get(ctx, "sns", "handlerSnsFavorite",params, new ApiCallBack() {
			@Override
			public void receive(Result result) {
				dismissProgress();
				if(result.isSuccess()) {
					// Only a literal "true" body counts as done. Any other successful body leaves
					// the state unchanged and shows nothing.
					if(result.getObj().toString().equals("true")){
						if(action.equals("add")){
							// Passing true as IsRecation makes initFavoriteState show the
							// confirmation toast for this user action.
							initFavoriteState(1, true);
						}else{
							initFavoriteState(0, true);
						}
						// Listeners filter on this exact action string, and FreshConChange selects
						// which screen refreshes.
						Intent broadIntent = new Intent("android.intent.action.BrcoaCast_fresh");
						// The broadcast is sent only after a confirmed change, so other screens
						// refresh only when the follow state really changed.
						broadIntent.putExtra("FreshWho", BaseFragment.FreshConChange);
						sendBroadcast(broadIntent);
					}
				} else {
					MyToast("网络异常，操作失败");
				}
			}
		});
		
		
	}
	@Override
	protected void initData() {
		String action = getIntent().getStringExtra("action");
		if(action.equals("TopicRingFragment")){
			TopicRingBean beant = (TopicRingBean) getIntent().getSerializableExtra("data");
			try {
				// Integer.valueOf turns "12" into 12. A non-numeric or null brand id throws, and
				// the catch turns it into -1.
				brandid = Integer.valueOf(beant.getBrandid());
			} catch (Exception e) {
				brandid = -1;
			}
			topicName = String.valueOf(beant.getId());
			theme_content.setText(beant.getTagname());
			content_txt.setText(beant.getDesc());
			imageLoader.displayImage(beant.getPic(), theme_img, options);
			// The initial state is applied with IsRecation false, so opening the screen shows no
			// toast.
			initFavoriteState(beant.getIsFavorite(),false);
			// Here pro_id is the tag id. The SearchActivity path uses the brand id instead, and
			// the SunShareImageTagBean path uses the bean's own id while loading the tag by
			// sns_id.
			pro_id = String.valueOf(beant.getId());
			nameToTopicBean = new NameToTopicBean();
			nameToTopicBean.setId(beant.getId());
			nameToTopicBean.setBrandid(beant.getBrandid());
			nameToTopicBean.setDescription(beant.getDesc());
		}else if(action.equals("SearchActivity")){
			SearchTopicBean bean = (SearchTopicBean) getIntent().getSerializableExtra("data");
			try {
				brandid = Integer.valueOf(bean.getBrandid());
			} catch (Exception e) {
				brandid = -1;
			}
			topicName = String.valueOf(bean.getId());
			pro_id  = bean.getBrandid();
			getSnsTagInfoById(bean.getBrandid());
		}else if(action.equals("SunShareImageTagBean")){
			SunShareImageTagBean bean = (SunShareImageTagBean) getIntent().getSerializableExtra("data");
			try {
				brandid = Integer.valueOf(bean.getBrandid());
			} catch (Exception e) {
				brandid = -1;
			}
			pro_id  = String.valueOf(bean.getId());
			topicName =String.valueOf(bean.getSns_id());
			getSnsTagInfoById(topicName);
		}
		
		// A recognised brand id attaches the product adapter. With -1 the list shows only the
		// header.
		if(brandid!=-1){
			homeList.setAdapter(topicOfProductAdapter);
		}
	}

	private void getSnsTagInfoById(String snsTagId) {
		Object[] params = {snsTagId,app.getUserId()};
		ApiHelper.get(ctx, "sns", "getSnsTagInfoById",params, new ApiCallBack() {
			
			@Override
			public void receive(Result result) {
				if(result.isSuccess()) {
					try {
						// A parse failure sets the bean to null and returns, so the header keeps
						// its previous content and sharing stays blocked. A failed request changes
						// nothing.
						nameToTopicBean = JSON.parseObject(result.getObj().toString(),NameToTopicBean.class);
					} catch (Exception e) {
						nameToTopicBean = null;
						return;
					}
					if(nameToTopicBean!=null){
						actionBar.setTitle(nameToTopicBean.getTagname());
						theme_content.setText(nameToTopicBean.getTagname());
						content_txt.setText(nameToTopicBean.getDesc());
						imageLoader.displayImage(nameToTopicBean.getLogo(), theme_img, options);
						initFavoriteState(nameToTopicBean.getIsFavorite(),false);
					}
				}
			}
		});
	}
	/**
	 * state 1 means followed, and any other value shows the unfollowed look. IsRecation is true
	 * only when called from handlerSnsFavorite, so toasts appear after user actions but not on
	 * load.
	 */
	private void initFavoriteState(int state,boolean IsRecation) {
		if(state == 1){
			is_attention = true;
			all_layout.setBackgroundResource(R.drawable.attentioned_theme_corner);
			content_layout.setBackgroundResource(R.drawable.attentioned_theme_corner);
			like_img.setImageResource(R.drawable.like_solid);
			if(is_attention && IsRecation){
				MyToast("已经关注");
			}
		}else{
			is_attention = false;
			all_layout.setBackgroundResource(R.drawable.attention_theme_title_all_corner);
			content_layout.setBackgroundResource(R.drawable.theme_attention_content_corner);
			like_img.setImageResource(R.drawable.like_purple);
			if(!is_attention && IsRecation){
				MyToast("已经取消关注");
			}
		}
	}
}
