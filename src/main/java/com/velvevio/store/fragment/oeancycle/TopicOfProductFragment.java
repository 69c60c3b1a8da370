/*
 * Shows a paged product list for one brand, or for a product id used as the brand, inside
 * TopicOfProductActivity, under a header with the topic image, title and text. Brand id, product
 * id, brand type and header fields are read straight from the host activity. The activity must
 * implement TopicOfProductFragmentCallBack, and it is handed mHandler so it can trigger a header
 * repaint. RefreshData pages through "getProductsByBrandId" ten items at a time and appends each
 * page to the adapter. For page 1 it reports through tpfNotifyCallback whether any products came
 * back. A floating copy of the header's goods/topic radio group slides in once the header scrolls
 * away, and choosing topic in either group asks the activity to switch before both groups are
 * reset to goods.
 */
package com.velvevio.store.fragment.oeancycle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.activity.product.ProductDetailActivity;
import com.velvevio.store.activity.product.TopicOfProductActivity;
import com.velvevio.store.adapter.TopicOfProductAdapter;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.bean.TopicOfProductBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MLog;
import com.velvevio.store.wxapi.WXEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class TopicOfProductFragment extends BaseFragment {

	/**
	 * Page size, also the threshold pull-down uses to decide whether the list still holds a single
	 * page.
	 */
	private static final int pageSize = 10;
	private PullToRefreshListView listView;
	private TopicOfProductAdapter adapter;
	private int pageNo = 1;
	private View headerView;
	private LinearLayout take_photo_layout;
	private RadioGroup radiogroup;
    private RadioGroup radiogroup1;
	private RadioButton radio_goods;
	private RadioButton radio_topic;

	private RadioButton radio_goods1;
	private RadioButton radio_topic1;

	/**
	 * A value of -1 means no brand was given; RefreshData then substitutes pro_id and stores the
	 * result here.
	 */
	private int brandid;
	private String pro_id;

	private boolean isFirstRow = true;

	private ImageView theme_img;
	private TextView theme_content;
	private TextView content_txt;

	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * True when the header's radio group is shown (brandid not -1 at setup); only then may the
	 * floating copy appear while scrolling.
	 */
	private boolean is_open_top_menu = false;
	
	private TranslateAnimation mShowAction;
	private TranslateAnimation mHiddenAction;
	
	private String brand_type="0";
	
	private TopicOfProductFragmentCallBack callBack;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		brandid = ((TopicOfProductActivity) activity).brandid;
		pro_id = ((TopicOfProductActivity) activity).pro_id;
		brand_type = ((TopicOfProductActivity) activity).brand_type;
		
		// The host must be TopicOfProductActivity and implement the callback interface, or these
		// casts throw ClassCastException. It also receives mHandler so it can ask for a header
		// repaint.
		callBack = (TopicOfProductFragmentCallBack) activity;
		
		((TopicOfProductActivity) activity).setHandler(mHandler);
		
	}
	
	/**
	 * Any message, whatever its what value, repaints the header from the activity's current
	 * fields.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setHeaderData();
		}
	};
	
	/**
	 * Re-reads the activity's image, title and text, so it must run after onViewCreated has found
	 * the header views. A null or empty image falls back to a default picked by brand_type: "0" or
	 * "1" gives default_topic, "2" gives guanzhu_lankou, and any other value leaves the image as
	 * it was.
	 */
	public void setHeaderData(){
		
		if (((TopicOfProductActivity)getActivity()).header_img != null && !((TopicOfProductActivity)getActivity()).header_img.equals("")) {
			imageLoader.displayImage(((TopicOfProductActivity)getActivity()).header_img, theme_img, options);
		} else {
			// 显示默认的图片
			if (brand_type.equals("1") || brand_type.equals("0")) {
				theme_img.setImageResource(R.drawable.default_topic);
			} else if (brand_type.equals("2")) {
				theme_img.setImageResource(R.drawable.guanzhu_lankou);
			}
		}
		theme_content.setText(((TopicOfProductActivity)getActivity()).header_title);
		content_txt.setText(((TopicOfProductActivity)getActivity()).headre_content);
		
	}

	@Override
	protected int getContentView() {
		// Hides the action bar as a side effect when the base class asks for the layout.
		HideActionBar();
		return R.layout.fragment_common_grid_list;
	}

	/**
	 * Estimates the scroll distance by assuming every row is as tall as the first visible one:
	 * first visible position 3, row height 100 and top -40 give 40 + 300 = 340. Returns 0 while no
	 * row is laid out.
	 */
	public int getScrollY(ListView listView) {
		View c = listView.getChildAt(0);
		if (c == null) {
			return 0;
		}

		int firstVisiblePosition = listView.getFirstVisiblePosition();
		int top = c.getTop();

		return -top + firstVisiblePosition * c.getHeight();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Slides a view from one own-height above its place down into it over 500 ms; the scroll
		// listener plays it when the floating group appears.
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);
		// The reverse slide, moving a view up by its own height over 500 ms.
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f);
		mHiddenAction.setDuration(500);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_loading_back) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_loading_back)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_loading_back) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.displayer(
						new FadeInBitmapDisplayer(250, true, true, false))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		// Inflated with no parent because the ListView adds it as a header and supplies its layout
		// params.
		headerView = LayoutInflater.from(ctx).inflate(
				R.layout.topic_header_layout, null);
		take_photo_layout = (LinearLayout) headerView
				.findViewById(R.id.take_photo_layout);
		radiogroup = (RadioGroup) headerView.findViewById(R.id.radiogroup);
        // radiogroup1 and its buttons sit in the fragment layout outside the list as the floating
        // copy of the header group; both copies start with goods checked.
        radiogroup1 = (RadioGroup) root.findViewById(R.id.radiogroup1);

		radio_goods = (RadioButton) headerView.findViewById(R.id.radio_goods);
		radio_goods1 = (RadioButton) root.findViewById(R.id.radio_goods1);
        radio_topic1 = (RadioButton) root.findViewById(R.id.radio_topic1);

		radio_topic = (RadioButton) headerView.findViewById(R.id.radio_topic);
		theme_img = (ImageView) headerView.findViewById(R.id.theme_img);
		theme_content = (TextView) headerView.findViewById(R.id.theme_content);
		content_txt = (TextView) headerView.findViewById(R.id.content_txt);
		radio_goods.setChecked(true);
		radio_topic.setChecked(false);
		radio_goods1.setChecked(true);
        radio_topic1.setChecked(false);
		MLog.e("loca_path", "==header_img== 话题=====" + ((TopicOfProductActivity)getActivity()).header_img
				+ "===header_title===="
				+ ((TopicOfProductActivity)getActivity()).header_title);

		// Same header fill as setHeaderData, done inline with the activity's values when the view
		// is created.
		if (((TopicOfProductActivity)getActivity()).header_img != null && !((TopicOfProductActivity)getActivity()).header_img.equals("")) {
			imageLoader.displayImage(((TopicOfProductActivity)getActivity()).header_img, theme_img, options);
		} else {
			// 显示默认的图片
			if (brand_type.equals("1") || brand_type.equals("0")) {
				theme_img.setImageResource(R.drawable.default_topic);
			} else if (brand_type.equals("2")) {
				theme_img.setImageResource(R.drawable.guanzhu_lankou);
			}
		}
		theme_content.setText(((TopicOfProductActivity)getActivity()).header_title);
		content_txt.setText(((TopicOfProductActivity)getActivity()).headre_content);
		
		
		// Brand pages show the goods/topic switch; with brandid -1 both it and its floating copy
		// stay hidden.
		if (brandid != -1) {
			radiogroup.setVisibility(View.VISIBLE);
			is_open_top_menu = true;
		} else {
			radiogroup.setVisibility(View.GONE);
			is_open_top_menu = false;
		}
		listView = (PullToRefreshListView) root.findViewById(R.id.gridViewPull);
		listView.getVelvevioLoadingLayoutProxy().setVelvevioContent(app.getEURToRMBRateString());
		// Added before setAdapter, which ListView requires on older Android releases. The header
		// takes adapter position 0, so data rows start at 1.
		listView.getRefreshableView().addHeaderView(headerView);

		adapter = new TopicOfProductAdapter(ctx);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (isFirstRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Row 0 is the header, so the floating group is hidden while the header is at the
				// top. Once the header scrolls past, the group slides in, and only on the change
				// from GONE, so the animation does not replay on every scroll event.
				if (firstVisibleItem == 0) {
					radiogroup1.setVisibility(View.GONE);
				} else {
					if(is_open_top_menu && radiogroup1.getVisibility() == View.GONE){
						radiogroup1.setVisibility(View.VISIBLE);
						radiogroup1.startAnimation(mShowAction);
					}
				}

			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The indicator always closes after 200 ms, whether or not a reload follows.
				listView.postDelayed(new Runnable() {

					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 200);
				// Reloads only while the list holds at most one page (10 rows), reusing the
				// current pageNo; longer lists keep their rows and just close the indicator.
				if (adapter.getCount() <= 10) {
					if (adapter.getList() != null) {
						adapter.getList().clear();
						adapter.notifyDataSetChanged();
					}
					RefreshData();
				}

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Advanced first and rolled back in RefreshData when the page is empty or the call
				// fails.
				pageNo++;
				RefreshData();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions count the header, so position 1 maps to list index 0 and a tap on the
				// header (position 0) is ignored.
				if (adapter.getList() != null && position > 0) {
					TopicOfProductBean mTopicOfProductBean = adapter.getList()
							.get(position - 1);
					Intent intent = new Intent(ctx,
							ProductDetailActivity.class);
					intent.putExtra("Intent_ProductId",
							mTopicOfProductBean.getId());
					ctx.startActivity(intent);
				}
			}
		});
		radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.radio_topic:
							// Choosing topic sends message 1 after 100 ms, which passes ishas
							// false to notifyTitleCallback. Both groups are then forced back to
							// goods, and the check events this fires carry ids with no case, so
							// nothing loops.
							handler.sendEmptyMessageDelayed(1, 100);
							radio_goods.setChecked(true);
							radio_topic.setChecked(false);
							radio_goods1.setChecked(true);
							radio_topic1.setChecked(false);
							break;
						}
					}
				});
		radiogroup1
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_topic1:
					// Mirror of the header group's handling, so a tap in either copy has the same
					// effect and both copies stay in step.
					handler.sendEmptyMessageDelayed(1, 100);
					radio_goods1.setChecked(true);
					radio_topic1.setChecked(false);
					radio_goods.setChecked(true);
					radio_topic.setChecked(false);
					break;
				}
			}
		});
		take_photo_layout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(app.getUserLoginState()){
					// The dialog receives pro_id parsed as an int, so pro_id must be numeric here.
					showTakePictureDialog(Integer.parseInt(pro_id));
				}else{
					// Users who are not logged in are sent to WXEntryActivity instead of the
					// picture dialog.
					startActivity(new Intent(ctx, WXEntryActivity.class));
				}
			}
		});
		
		// Only this first load shows the progress dialog; the callback clears the flag after
		// dismissing it.
		ShowProgress = true;

		RefreshData();
	}

	private void RefreshData() {

		if(ShowProgress){
			showProgress(true);
		}

		String[] params = new String[3];
		// With no brand, a pro_id that is not null, not the text "null" and not empty becomes the
		// brand id and is kept, so later pages skip this step. Otherwise no request is sent.
		if (brandid == -1) {
			if (pro_id != null && !pro_id.equals("null") && !pro_id.equals("")) {
				brandid = Integer.parseInt(pro_id);
			} else {
				return;
			}
		}
		// All three parameters are sent as strings: brand id, page and page size.
		params[0] = brandid + "";
		params[1] = pageNo + "";
		params[2] = pageSize + "";

		ApiHelper.get(ctx, "sns", "getProductsByBrandId", params,
				new ApiCallBack() {

					@Override
					public void receive(Result result) {
						if(ShowProgress){
							dismissProgress();
							ShowProgress = false;
						}

						listView.onRefreshComplete();
						if (result.isSuccess()) {
							List<TopicOfProductBean> list = JSON.parseArray(
									result.getObj().toString(),
									TopicOfProductBean.class);
							if (list != null && list.size() != 0) {
								adapter.addAll(list);
								// Page 1 tells the activity whether any products exist, with ishas
								// true here or false below; later pages send no report.
								if (pageNo == 1 && callBack != null) {
									Bundle bundle = new Bundle();
									bundle.putBoolean("ishas", true);
									callBack.tpfNotifyCallback(bundle);
								}
								if (pageNo > 1)
									listView.getRefreshableView()
											.smoothScrollBy(
													listView.getMyFooterSize() * 4,
													500);
							} else {
								if (pageNo == 1 && callBack != null) {
									Bundle bundle = new Bundle();
									bundle.putBoolean("ishas", false);
									callBack.tpfNotifyCallback(bundle);
								}
								// Past the last page the page number is stepped back and a toast
								// shown, so the next pull-up asks for the same page again.
								if (pageNo > 1) {
									pageNo--;
									MyToast("已经到最后一页了");
								}
							}
						} else if (pageNo > 1) {
							// A failed later page is also stepped back; a failed page 1 stays at
							// 1.
							pageNo--;
						}
					}
				});

	}

	/**
	 * Left empty, so a refresh intent does not reload this list.
	 */
	@Override
	protected void TopicRefreshData(Intent intent) {
	}
	
	/**
	 * Implemented by the host activity: notifyTitleCallback carries the tab-switch request from
	 * the handler, and tpfNotifyCallback says whether page 1 returned products.
	 */
	public interface TopicOfProductFragmentCallBack{
		public void notifyTitleCallback(Bundle bundle);
		
		public void tpfNotifyCallback(Bundle bundle);
	}
	
	/**
	 * A what of 0 sends ishas true and 1 sends ishas false to notifyTitleCallback; other values
	 * are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:

				Bundle bundle = new Bundle();
				bundle.putBoolean("ishas", true);
				callBack.notifyTitleCallback(bundle);
				
				break;
			case 1:

				Bundle bundle1 = new Bundle();
				bundle1.putBoolean("ishas", false);
				callBack.notifyTitleCallback(bundle1);
				
				break;
			}
		}
	};
}
