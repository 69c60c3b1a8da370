/*
 * Shows a topic's detail page: a header with image, name and description, a follow toggle in the
 * title bar, a share button, and below either a goods tab plus a share tab or the share tab alone.
 * initData reads the launch source from the "action" extra, records brandid, pro_id and topicName,
 * and calls getSnsTagInfoById. That request's async reply fills the header, sets the follow state,
 * and picks the tabs, either itself or through adjustPro, which asks whether the brand has
 * products. handlerSnsFavorite toggles the follow on the server, redraws through initFavoriteState
 * and broadcasts a refresh. Results are kept in public fields such as brandid, bean and
 * header_img, and a handler given to setHandler receives message 512 once details arrive.
 */
package com.velvevio.store.activity.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.bean.NameToTopicBean;
import com.velvevio.store.bean.SearchTopicBean;
import com.velvevio.store.bean.SunShareImageTagBean;
import com.velvevio.store.bean.TopicOfProductBean;
import com.velvevio.store.bean.TopicRingBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.fragment.oeancycle.TopicOfProductFragment;
import com.velvevio.store.fragment.oeancycle.TopicShareFragment;
import com.velvevio.store.util.MLog;
import com.velvevio.store.util.PageFragmentManager;
import com.velvevio.store.view.HeadView;
import com.velvevio.store.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class TopicOfProductActivity extends BaseActivity implements TopicOfProductFragment.TopicOfProductFragmentCallBack, TopicShareFragment.TopicShareFragmentCallBack {
	private View customView;
	private View headerView;
	private ImageView theme_img;
	private TextView theme_content;
	private TextView content_txt;
	private LinearLayout all_layout;//收藏的点击
	private LinearLayout content_layout;//话题内容的背景
	private ImageView like_img;//收藏的图片
	private TextView like_txt;//收藏的字
	
	public String topicName;
	/**
	 * Starts at 0; -1 means the topic has no usable brand, and every tab decision then shows only
	 * the share tab.
	 */
	public int brandid=0;
	public String header_img="";//头部图片地址
	public String header_title="";//头部图片标题名
	public String headre_content="";//头部图片内容介绍
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Set together with is_favorite by initFavoriteState; the title-bar click reads this flag,
	 * while onClick reads is_favorite.
	 */
	private boolean is_attention=false;//是否已经关注
	
	private DisplayImageOptions options;
	private Handler mHandler;
	public String pro_id="";//收藏用的id
	private boolean is_favorite=false;//是否收藏
	/**
	 * Normally the type string from the topic details; in the single-product case of
	 * getSnsTagInfoById it holds the brand id as a string.
	 */
	public String brand_type="0";
	
	public NameToTopicBean bean;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isNeedUmeng_page=false;
		// Restores the saved tab index before super.onCreate runs.
		if(savedInstanceState!=null){
			index=savedInstanceState.getInt("index");
		}
		super.onCreate(savedInstanceState);
	}

	private int index=0;
	@Override
	protected int getContentView() {
		return R.layout.activity_topic_of_product;
	}


	@Override
	protected void initView() {
		// Defaults to 0 when the intent carries no "click_id" extra.
		click_id=getIntent().getIntExtra("click_id", 0);
		customView = LayoutInflater.from(ctx).inflate(R.layout.theme_attention_title_layout, null);
		actionBar.setTitleLayout(customView);
		headerView = LayoutInflater.from(ctx).inflate(R.layout.topic_header_layout, null);
		theme_img=(ImageView)headerView.findViewById(R.id.theme_img);
		theme_content=(TextView)headerView.findViewById(R.id.theme_content);
		content_txt=(TextView)headerView.findViewById(R.id.content_txt);
		all_layout=(LinearLayout)customView.findViewById(R.id.all_layout);
		content_layout=(LinearLayout)customView.findViewById(R.id.content_layout);
		like_img=(ImageView)customView.findViewById(R.id.like_img);
		like_txt=(TextView)customView.findViewById(R.id.like_txt);
		
		actionBar.getBtnAction().setBackgroundResource(R.drawable.share);
		actionBar.getBtnAction().setText("分享");
		// Starts empty; tabs are added only once the detail or product reply has decided which
		// tabs apply.
		mTabManager = new PageFragmentManager(this, R.id.fragment_fly);//fragment在布局文件中的id
		// Shows the same placeholder while loading, for an empty URI and on failure; caches in
		// memory and on disk, fades in over 250 ms, and decodes as RGB_565, which uses two bytes
		// per pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_loading_back)
		.showImageForEmptyUri(R.drawable.default_loading_back)
		.showImageOnFail(R.drawable.default_loading_back)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(250, true, true, false))
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
	}


	@Override
	protected void initListener() {
		actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {

			@Override
			public void onClick() {
				//这里是分享按钮
				if(bean!=null){
					// bean is filled in initData only for the topic-ring source; for the other
					// sources it stays null until the detail reply parses, so sharing shows a
					// toast until then.
					Object[] params={bean.getId()};//话题的id
					getShareData(params, "sns", "getShareDataOfTagDetail");
				}else{
					MyToast("没有话题不可以分享");
				}
				
			}
		});
		all_layout.setOnClickListener(new View.OnClickListener() {
			//收藏的点击
			@Override
			public void onClick(View v) {
				// is_login is 1 when the user is not logged in; that case opens WXEntryActivity
				// instead of calling the server.
				int is_login=!app.getUserLoginState()?1:0; if (is_login == 1) {//没有登入
					ctx.startActivity(new Intent(ctx, WXEntryActivity.class));
				}else {
					if (is_attention) {
						handlerSnsFavorite(pro_id, "cancel");//取消收藏
					}else {
						handlerSnsFavorite(pro_id, "add");//收藏
					}
				}
			}
		});
	}
	@Override
	protected void initData() {
		String action=getIntent().getStringExtra("action");
		// Three sources are recognised; any other action value sends no detail request and adds no
		// tabs.
		if (action.equals("TopicRingFragment")) {
			//话题圈的中的item 的
			TopicRingBean beant=(TopicRingBean)getIntent().getSerializableExtra("data");
			try {
				// Parses the brand id string, so "12" gives 12, while a null or non-numeric value
				// such as "" falls to -1.
				brandid=Integer.valueOf(beant.getBrandid());//品牌的id
			} catch (Exception e) {
				brandid=-1;
			}
			topicName=String.valueOf(beant.getId());
			theme_content.setText(beant.getTagname());
			content_txt.setText(beant.getDesc());
			imageLoader.displayImage(beant.getPic(), theme_img, options);
			header_img=beant.getPic();
			header_title=beant.getTagname();
			headre_content=beant.getDesc();
			// Type 0 means that once details arrive, adjustPro looks up the brand's products to
			// choose the tabs.
			getSnsTagInfoById(String.valueOf(beant.getId()),0,null);//获取话题的详情
			pro_id=String.valueOf(beant.getId());
			// Built from the list item so sharing works at once; the detail reply replaces it.
			bean=new NameToTopicBean();
			bean.setId(beant.getId());
			bean.setBrandid(beant.getBrandid());
			bean.setDescription(beant.getDesc());
			
		}else if (action.equals("SearchActivity")) {
			//搜索列表中的item
			SearchTopicBean bean=(SearchTopicBean)getIntent().getSerializableExtra("data");
			try {
				brandid=Integer.valueOf(bean.getBrandid());//品牌的id
			} catch (Exception e) {
				brandid=-1;
			}
			topicName=String.valueOf(bean.getId());
			pro_id=String.valueOf(bean.getId());
			// Type 0 is a brand topic and goes through the product lookup; any other type gets the
			// share tab immediately, and its detail request (type 1) only fills the header.
			if(bean.getType()==0){
				getSnsTagInfoById(String.valueOf(bean.getId()),0,null);//获取话题的详情
			}else{
				brandid=-1;
				mTabManager.addTab(R.id.radio_topic, TopicShareFragment.class, null);
				mTabManager.setCurrentTab(R.id.radio_topic);
				getSnsTagInfoById(String.valueOf(bean.getId()),1,null);//获取话题的详情
			}
			
		}else if (action.equals("SunShareImageTagBean")) {
			//晒中心的中item
			SunShareImageTagBean bean=(SunShareImageTagBean)getIntent().getSerializableExtra("data");
			try {
				brandid=Integer.valueOf(bean.getBrandid());//品牌的id
			} catch (Exception e) {
				brandid=-1;
			}
			// Here the detail request uses the item's own id, while topicName takes its separate
			// sns id.
			pro_id=String.valueOf(bean.getId());
			topicName=String.valueOf(bean.getSns_id());//话题的id
			// 获取话题的数据
			getSnsTagInfoById(pro_id,2,bean);//获取话题的详情
		}
		
		
	}
	
	//加载的是品牌
	private void adjustPro(String brand){
		showProgress(true);
		String[] params={""+brand,"1","10"};
		// Any reply decides the tabs: a failure or an empty list marks the topic as brandless, and
		// otherwise both tabs are shown with goods selected.
		ApiHelper.get(ctx, "sns", "getProductsByBrandId", params, new ApiCallBack() {
			@Override
			public void receive(Result result) {
				dismissProgress();
				if (result.isSuccess()) {
					List<TopicOfProductBean> items=JSON.parseArray(result.getObj().toString(), TopicOfProductBean.class);
					if (items==null||items.size()==0) {
						brandid=-1;
						mTabManager.addTab(R.id.radio_topic, TopicShareFragment.class, null);
						mTabManager.setCurrentTab(R.id.radio_topic);
					}else{
						// Takes the brand from the first product, replacing whatever value the
						// topic details gave.
						brandid=items.get(0).getBrandid();
					mTabManager.addTab(R.id.radio_goods, TopicOfProductFragment.class, null);
					mTabManager.addTab(R.id.radio_topic, TopicShareFragment.class, null);
					mTabManager.setCurrentTab(R.id.radio_goods);
					}
				}else{
					brandid=-1;
					mTabManager.addTab(R.id.radio_topic, TopicShareFragment.class, null);
					mTabManager.setCurrentTab(R.id.radio_topic);
				}
			}
		});
	}
	
	
	/**
	 * state 1 means followed and any other value means not followed; IsRecation is false for the
	 * initial load and true after a user toggle, so the confirming toast appears only for the
	 * toggle.
	 */
	private void initFavoriteState(int state,boolean IsRecation){
		if (state==1) {//只要是关注了就添加
			is_attention=true;
			all_layout.setBackgroundResource(R.drawable.attentioned_theme_corner);
			content_layout.setBackgroundResource(R.drawable.attentioned_theme_corner);
			like_img.setImageResource(R.drawable.like_solid);
			is_favorite=true;
			if (is_attention) {
				if (IsRecation) {
					MyToast("已经关注");
				}
			}
		}else {
			is_attention=false;
			all_layout.setBackgroundResource(R.drawable.attention_theme_title_all_corner);
			content_layout.setBackgroundResource(R.drawable.theme_attention_content_corner);
			like_img.setImageResource(R.drawable.like_purple);
			is_favorite=false;
			
			if (!is_attention) {
				if (IsRecation) {
					MyToast("已经取消关注");
				}
			}
		}
	}

	/**
	 * Handles the favorite row by id; it decides between add and cancel from is_favorite, which
	 * initFavoriteState keeps equal to is_attention.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.isfavorite_lly://收藏与取消收藏
			//是否登录
			int is_login=!app.getUserLoginState()?1:0; if (is_login == 1) {//没有登入
				ctx.startActivity(new Intent(ctx, WXEntryActivity.class));
			}else {
				if (is_favorite) {
					handlerSnsFavorite(pro_id, "cancel");//取消收藏
				}else {
					handlerSnsFavorite(pro_id, "add");//收藏
				}
			}
			break;
		}
	}
	
	private void handlerSnsFavorite(String id,final String action){
		showProgress(true);
		// Sends the user id, the topic id and "add" or "cancel".
		Object[] params={app.getUserId(),id,action};
		ApiHelper.get(ctx, "sns", "handlerSnsFavorite", params, new ApiCallBack() {
			@Override
			public void receive(Result result) {
				dismissProgress();
				if (result.isSuccess()) {
					// Only a literal "true" counts as success; any other successful reply leaves
					// the state and the UI unchanged without a message.
					if (result.getObj().toString().equals("true")) {//收藏和取消收藏成功
						if (action.equals("add")) {
							initFavoriteState(1, true);
						}else {
							initFavoriteState(0, true);
						}
						// Broadcasts FreshConChange so that registered receivers reload after the
						// follow state changes.
						Intent intent=new Intent("android.intent.action.BrcoaCast_fresh");
						intent.putExtra("FreshWho", BaseFragment.FreshConChange);
						sendBroadcast(intent);
					}
				}else {
					MyToast("网络异常，操作失败");
				}
			}
		});
	}
	/**
	 * The handler gets message 512 each time topic details load successfully.
	 */
	public void setHandler(Handler handler){
		this.mHandler=handler;
	}
	
	/*****
	 * 根据话题id获取该话题的详情；type 0 随后按品牌加载商品，1 只显示话题，2 来自晒中心，按其类型决定页签
	 * ********/
	private void getSnsTagInfoById(final String snsTagId,final int type,final SunShareImageTagBean sunShareImageTagBean) {
		showProgress(true);
		Object[] params = { snsTagId,app.getUserId()};
		ApiHelper.get(ctx, "sns", "getSnsTagInfoById",
				params, new ApiCallBack() {
					@Override
					public void receive(Result result) {
						dismissProgress();
						if (result.isSuccess()) {
							try {
								// A parse failure clears bean and stops, so the header, follow
								// state and tabs are not set and sharing is refused.
								bean=JSON.parseObject(result.getObj().toString(),NameToTopicBean.class);
							} catch (Exception e) {
								bean=null;
								return;
							}
							if (bean!=null) {
								// Forces the id to the requested one, which assumes snsTagId is
								// numeric; for example "305" gives 305.
								bean.setId(Integer.parseInt(snsTagId));
								actionBar.setTitle(bean.getTagname());
								theme_content.setText(bean.getTagname());
								content_txt.setText(bean.getDesc());
								// A missing brand keeps the value set in initData; an unparsable
								// one becomes -1.
								if (bean.getBrandid()!=null) {
									try {
										brandid=Integer.parseInt(bean.getBrandid());
									} catch (NumberFormatException e) {
										brandid=-1;
									}
								}
								header_img=bean.getLogo();
								header_title=bean.getTagname();
								headre_content=bean.getDesc();
								brand_type =bean.getType();
								if (mHandler!=null) {
									mHandler.sendEmptyMessage(512);//修改底层中的数据
								}
								imageLoader.displayImage(bean.getLogo(), theme_img, options);
								// The server's favorite flag sets the initial follow look without
								// a toast.
								initFavoriteState(bean.getIsFavorite(), false);
								// Type 1 adds no tabs here because initData already added the
								// share tab.
								if (type==0) {
									adjustPro(String.valueOf(brandid));//查看底下的商品
								}else if (type == 2) {
									// sunShareImageTagBean is non-null only on the type 2 path,
									// and its type picks the layout.
									switch (sunShareImageTagBean.getType()) {
									case 0://单个品牌
										if (brandid!=-1) {
											mTabManager.addTab(R.id.radio_goods, TopicOfProductFragment.class, null);
											mTabManager.addTab(R.id.radio_topic, TopicShareFragment.class, null);
											mTabManager.setCurrentTab(R.id.radio_goods);
										}else {
											mTabManager.addTab(R.id.radio_topic, TopicShareFragment.class, null);
											mTabManager.setCurrentTab(R.id.radio_topic);
										}
										break;
									case 1://纯话题
										brandid=-1;
										pro_id=String.valueOf(bean.getId());
										mTabManager.addTab(R.id.radio_topic, TopicShareFragment.class, null);
										mTabManager.setCurrentTab(R.id.radio_topic);
										break;
									case 2://纯单品
										// For a single product, the brand comes from the item
										// rather than the details, and the product lookup then
										// decides the tabs.
										brandid=sunShareImageTagBean.getBrandid();
										brand_type=String.valueOf(bean.getBrandid());
										pro_id=String.valueOf(bean.getId());
										adjustPro(String.valueOf(bean.getBrandid()));
									
										break;
									case 3:
										
										// Same rule as case 0: goods and share tabs when a brand
										// is known, otherwise share only.
										if (brandid!=-1) {
											mTabManager.addTab(R.id.radio_goods, TopicOfProductFragment.class, null);
											mTabManager.addTab(R.id.radio_topic, TopicShareFragment.class, null);
											mTabManager.setCurrentTab(R.id.radio_goods);
										}else {
											mTabManager.addTab(R.id.radio_topic, TopicShareFragment.class, null);
											mTabManager.setCurrentTab(R.id.radio_topic);
										}
										break;

									default:
										break;
									}
								}
							}
						}
					}
				});
	}
	
	@Override
	public void tpfNotifyCallback(Bundle bundle) {
		
		// The flag is read but has no effect.
		boolean is_has=bundle.getBoolean("ishas", false);
		
	}
	@Override
	public void notifyTitleCallback(Bundle bundle) {
		
		boolean is_has=bundle.getBoolean("ishas", false);
		MLog.e("is_has", "===radio_topic========"+is_has);
		// Switches to the share tab whatever ishas holds; the flag is only logged.
		mTabManager.setCurrentTab(R.id.radio_topic);
	}
	@Override
	public void notifyShareTitleCallback(Bundle bundle) {
		boolean is_has=bundle.getBoolean("ishas", false);
		MLog.e("is_has", "===radio_goods========"+is_has);
		// Switches to the goods tab whatever ishas holds; the flag is only logged.
		mTabManager.setCurrentTab(R.id.radio_goods);
	}
	
	
	 /**
     * 异常销毁时保存位置
     */
    @Override  
    protected void onSaveInstanceState(Bundle outState) {  
        // Saves the tab index so it survives the activity being recreated.
        outState.putInt("index",index); 
        super.onSaveInstanceState(outState);  
    }
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState!=null){
			index=savedInstanceState.getInt("index");
			// Index 0 selects the goods tab, and any other value selects the share tab.
			if(index==0){
				mTabManager.setCurrentTab(R.id.radio_goods);
			}else{
				mTabManager.setCurrentTab(R.id.radio_topic);
			}
		}
	}
	/**内部虚拟点击id**/
	public int click_id=0;
}
