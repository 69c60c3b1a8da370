/*
 * Shows the shared posts for one tag (pro_id) in a pull-to-refresh list, 40 per page, under an
 * inflated header that has a theme image, a title, text, a take-photo entry and a radio group. The
 * host must be TopicOfProductActivity and must also implement TopicShareFragmentCallBack. onAttach
 * copies brandid, pro_id, brand_type and click_id from the host and gives it mHandler, so the host
 * can redraw the header later. A second radio group, radiogroup1, lives in the root layout and
 * slides in once the list scrolls past its first row. Picking goods in either group snaps both
 * groups back to topic and tells the host through the callback. RefreshData fetches a page and
 * appends it, stepping pageNo back when a later page is empty or fails.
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
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.activity.product.TopicOfProductActivity;
import com.velvevio.store.adapter.SunShareFragmentAdapter;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.bean.SunShareBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MLog;
import com.velvevio.store.view.VelvevioInputView;
import com.velvevio.store.view.MyLinerLayout;
import com.velvevio.store.wxapi.WXEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 专题分享
 */
public class TopicShareFragment extends BaseFragment {
    private PullToRefreshListView pullToRefreshListView;
    private SunShareFragmentAdapter adapter;
    /**
     * Also used as the pull-down threshold: a reload happens only when the adapter holds more than
     * 40 rows.
     */
    private static final int pageSize = 40;
    private int pageNo = 1;
    /**
     * Set in onAttach by casting the host, so a host that does not implement the interface throws
     * ClassCastException.
     */
    private TopicShareFragmentCallBack callBack;
    private View headerView;
    private LinearLayout take_photo_layout;
    private RadioGroup radiogroup;
    private RadioButton radio_goods;
    private RadioButton radio_topic;
    private ImageView theme_img;
    private RadioGroup radiogroup1;
    private RadioButton radio_goods1;
    private RadioButton radio_topic1;
    private DisplayImageOptions options;
    private TextView theme_content;
    private TextView content_txt;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private int brandid;
    /**
     * True only when brandid is not -1; it allows radiogroup1 to appear on scroll.
     */
    private boolean is_open_top_menu = false;
    /**
     * Compared with "0", "1" and "2" when choosing the fallback header image; onAttach replaces it
     * with the host's value.
     */
    private String brand_type = "0";
    private String pro_id;
    //输入框
    VelvevioInputView mInputView;
    MyLinerLayout mSizeChange;
    private TranslateAnimation mShowAction;
    private TranslateAnimation mHiddenAction;
    /**
     * Copied from the host in onAttach and handed to the adapter through setClick_id.
     */
    public int click_id = 0;
    /**
     * Registered with the host in onAttach; any message, whatever its what, redraws the header
     * from the host's current fields.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setHeaderData();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Each cast throws ClassCastException if the host is not TopicOfProductActivity.
        brandid = ((TopicOfProductActivity) activity).brandid;
        pro_id = ((TopicOfProductActivity) activity).pro_id;
        brand_type = ((TopicOfProductActivity) activity).brand_type;
        callBack = (TopicShareFragmentCallBack) activity;
        ((TopicOfProductActivity) activity).setHandler(mHandler);
        click_id = ((TopicOfProductActivity) activity).click_id;
    }

    /**
     * 设置头部数据
     */
    public void setHeaderData() {
        // A non-empty header_img is loaded through ImageLoader. Otherwise the host's current
        // brandid decides: -1 uses brand_type ("0" or "1" give default_topic, "2" gives
        // guanzhu_lankou, any other leaves the image unchanged), 0 gives default_topic, and
        // anything else gives guanzhu_lankou. This must run after onViewCreated, because the
        // header views are assigned there.
        if (((TopicOfProductActivity) getActivity()).header_img != null && !((TopicOfProductActivity) getActivity()).header_img.equals("")) {
            imageLoader.displayImage(((TopicOfProductActivity) getActivity()).header_img, theme_img, options);
        } else {
            if (((TopicOfProductActivity) getActivity()).brandid == -1) {
                if (brand_type.equals("1") || brand_type.equals("0")) {
                    theme_img.setImageResource(R.drawable.default_topic);
                } else if (brand_type.equals("2")) {
                    theme_img.setImageResource(R.drawable.guanzhu_lankou);
                }
            } else if (((TopicOfProductActivity) getActivity()).brandid == 0) {
                theme_img.setImageResource(R.drawable.default_topic);
            } else {
                theme_img.setImageResource(R.drawable.guanzhu_lankou);
            }
        }
        theme_content.setText(((TopicOfProductActivity) getActivity()).header_title);
        content_txt.setText(((TopicOfProductActivity) getActivity()).headre_content);
    }

    @Override
    protected int getContentView() {
        // Hides the action bar as a side effect when the base class asks for the layout.
        HideActionBar();
        return R.layout.fragment_common_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullToRefreshListView = (PullToRefreshListView) root.findViewById(R.id.common_list);
        // The same placeholder shows while loading, for an empty URI and on failure; images are
        // cached in memory and on disk and fade in over 250 ms as RGB_565.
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
        // Slides a view from one of its own heights above into place over 500 ms; played when
        // radiogroup1 appears.
        mShowAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f
        );
        mShowAction.setDuration(500);

        // The reverse motion: slides from its place up by its own height over 500 ms.
        mHiddenAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f
        );
        mHiddenAction.setDuration(500);

        // The header is inflated without a parent and is attached to the list further down.
        headerView = LayoutInflater.from(ctx).inflate(R.layout.top_share_header_layout, null);
        take_photo_layout = (LinearLayout) headerView.findViewById(R.id.take_photo_layout);
        radiogroup = (RadioGroup) headerView.findViewById(R.id.radiogroup);
        // radiogroup1 and its buttons come from the root layout rather than the header, so they
        // stay on screen while the header scrolls away.
        radiogroup1 = (RadioGroup) root.findViewById(R.id.radiogroup1);
        radio_goods = (RadioButton) headerView.findViewById(R.id.radio_goods);
        radio_goods1 = (RadioButton) root.findViewById(R.id.radio_goods1);
        radio_topic1 = (RadioButton) root.findViewById(R.id.radio_topic1);
        radio_topic = (RadioButton) headerView.findViewById(R.id.radio_topic);
        theme_img = (ImageView) headerView.findViewById(R.id.theme_img);
        theme_content = (TextView) headerView.findViewById(R.id.theme_content);
        content_txt = (TextView) headerView.findViewById(R.id.content_txt);
        // Both groups start on topic; this happens before their listeners are set, so no change
        // callback fires here.
        radio_goods.setChecked(false);
        radio_topic.setChecked(true);

        radio_goods1.setChecked(false);
        radio_topic1.setChecked(true);
        MLog.e("loca_path", "==header_img=======" + (((TopicOfProductActivity) getActivity()).header_img) + "===header_title====" + (((TopicOfProductActivity) getActivity()).header_title));
        // Chooses the first header image with the same rules as setHeaderData.
        if (((TopicOfProductActivity) getActivity()).header_img != null && !((TopicOfProductActivity) getActivity()).header_img.equals("")) {
            imageLoader.displayImage(((TopicOfProductActivity) getActivity()).header_img, theme_img, options);
        } else {
            if (((TopicOfProductActivity) getActivity()).brandid == -1) {
                if (brand_type.equals("1") || brand_type.equals("0")) {
                    theme_img.setImageResource(R.drawable.default_topic);
                } else if (brand_type.equals("2")) {
                    theme_img.setImageResource(R.drawable.guanzhu_lankou);
                }
            } else if (((TopicOfProductActivity) getActivity()).brandid == 0) {
                theme_img.setImageResource(R.drawable.default_topic);
            } else {
                theme_img.setImageResource(R.drawable.guanzhu_lankou);
            }

        }
        theme_content.setText(((TopicOfProductActivity) getActivity()).header_title);
        content_txt.setText(((TopicOfProductActivity) getActivity()).headre_content);
        // The header is added before setAdapter below.
        pullToRefreshListView.getRefreshableView().addHeaderView(headerView);

        // With brandid -1 the header radio group is hidden, and radiogroup1 can never appear.
        if (brandid != -1) {
            radiogroup.setVisibility(View.VISIBLE);
            is_open_top_menu = true;
        } else {
            radiogroup.setVisibility(View.GONE);
            is_open_top_menu = false;
        }
        mInputView = (VelvevioInputView) root.findViewById(R.id.inputView);
        mSizeChange = (MyLinerLayout) root.findViewById(R.id.onsizeChange);
        // The input view starts hidden; the adapter receives it and the size-change layout below.
        mInputView.setVisibility(View.GONE);
        adapter = new SunShareFragmentAdapter(ctx, screenWidth);
        adapter.setClick_id(click_id);
        pullToRefreshListView.setAdapter(adapter);
        adapter.setKeyboardStatusListener(mSizeChange);
        adapter.setInputView(mInputView);
        pullToRefreshListView.getVelvevioLoadingLayoutProxy().setVelvevioContent(app.getEURToRMBRateString());
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with 25 or 40 rows loaded, pull-down only ends the refresh after 200 ms
                // and keeps the rows; with 41 or more, it resets to page 1, clears the list and
                // reloads.
                if (adapter.getCount() <= pageSize) {
                    pullToRefreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshListView.onRefreshComplete();
                        }
                    }, 200);
                } else {
                    pageNo = 1;
                    if (adapter.getList() != null) {
                        adapter.getList().clear();
                        adapter.notifyDataSetChanged();
                    }
                    RefreshData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page; RefreshData rolls it back if that page is empty
                // or fails.
                pageNo++;
                RefreshData();
            }
        });
        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Passes each scroll-state change on to the adapter.
                adapter.setListViewIsScroll(scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // radiogroup1 is hidden while the first row is visible. It is shown with the
                // slide-in only when the top menu is enabled and the group is still hidden, so the
                // animation plays once each time the list scrolls down past the first row.
                if (firstVisibleItem == 0) {
                    radiogroup1.setVisibility(View.GONE);
                } else {
                    if (is_open_top_menu && radiogroup1.getVisibility() == View.GONE) {
                        radiogroup1.setVisibility(View.VISIBLE);
                        radiogroup1.startAnimation(mShowAction);
                    }
                }
            }
        });
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the goods button is handled; a topic id, including the one raised by the
                // setChecked calls below, falls through.
                switch (checkedId) {
                    case R.id.radio_goods:
                        // Posts message 0 after 100 ms, which calls notifyShareTitleCallback with
                        // ishas true.
                        handler.sendEmptyMessageDelayed(0, 100);
                        // Both groups are snapped back to topic, so goods never stays selected in
                        // either one.
                        radio_goods.setChecked(false);
                        radio_topic.setChecked(true);
                        radio_goods1.setChecked(false);
                        radio_topic1.setChecked(true);
                        break;
                }
            }
        });
        radiogroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_goods1:
                        handler.sendEmptyMessageDelayed(0, 100);
                        radio_goods1.setChecked(false);
                        radio_topic1.setChecked(true);
                        radio_goods.setChecked(false);
                        radio_topic.setChecked(true);

                        break;
                }
            }
        });

        take_photo_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A logged-in user gets the picture dialog with pro_id parsed as an int, which
                // throws NumberFormatException if pro_id is not numeric; otherwise WXEntryActivity
                // is started.
                if (app.getUserLoginState()) {
                    showTakePictureDialog(Integer.parseInt(pro_id));
                } else {
                    startActivity(new Intent(ctx, WXEntryActivity.class));
                }

            }
        });
        // Only this first load shows a spinner; the response callback clears the flag, so later
        // loads are silent.
        ShowProgress = true;
        RefreshData();

    }

    /**
     * Turns what 0 and what 1 into a Bundle with ishas true or false and passes it to the host's
     * callback.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("ishas", true);
                    callBack.notifyShareTitleCallback(bundle);
                    break;
                case 1:
                    Bundle noBundle = new Bundle();
                    noBundle.putBoolean("ishas", false);
                    callBack.notifyShareTitleCallback(noBundle);
                    break;
            }
        }


    };

    /**
     * Implemented by the host, which receives a Bundle carrying the boolean "ishas".
     */
    public interface TopicShareFragmentCallBack {
        public void notifyShareTitleCallback(Bundle bundle);

    }

    @Override
    public void onResume() {
        super.onResume();
        // When there is no adapter or it holds no rows, the next load starts from page 1;
        // otherwise the current page is kept.
        if (adapter == null || adapter.getCount() == 0) {
            pageNo = 1;
        }

    }

    private void RefreshData() {
        if (ShowProgress) {
            showProgress(true);
        }
        // Parameters in order: user id, tag id (pro_id), page number, page size, e.g. {"7", "12",
        // "1", "40"}.
        Object[] params = {app.getUserId() + "", pro_id, pageNo + "", pageSize + ""};
        ApiHelper.get(ctx, "sns", "getSharedListByTagId", params, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                // The callback dismisses the spinner only if this load showed it, then turns the
                // flag off.
                if (TopicShareFragment.this.ShowProgress) {
                    dismissProgress();
                    ShowProgress = false;
                }

                isYetLoadData = true;
                // The refresh indicator is ended as soon as any response arrives, whether it
                // succeeded or not.
                pullToRefreshListView.onRefreshComplete();
                if (result.isSuccess()) {
                    List<SunShareBean> list = JSON.parseArray(result.getObj().toString(), SunShareBean.class);
                    // Example: page 2 comes back empty, so pageNo returns to 1 and the last-page
                    // toast shows; an empty page 1 just leaves the list empty.
                    if (list == null || list.size() == 0) {
                        if (pageNo > 1) {
                            --pageNo;
                            MyToast("已经到最后一页了");
                        }
                    } else {
                        adapter.addAll(list);

                        // After a later page is appended, the list scrolls by four footer heights
                        // over 500 ms.
                        if (pageNo > 1) {
                            pullToRefreshListView.getRefreshableView().smoothScrollBy(
                                    pullToRefreshListView.getMyFooterSize() * 4, 500);
                        }
                    }
                } else if (pageNo > 1) {
                    // A failed later page is rolled back so the next pull-up asks for it again.
                    --pageNo;
                }
            }
        });
    }

    @Override
    protected void TopicRefreshData(Intent intent) {
        // This reloads from page 1 on FreshNetWork or FreshSunShareFragment, and only once the view exists.
        // ShowProgress is not set, so no spinner appears.
        if (intent.getBooleanExtra("FreshNetWork", false) || intent.getIntExtra("FreshWho", -1) == BaseFragment.FreshSunShareFragment) {
            if (pullToRefreshListView != null && adapter != null) {
                if (adapter.getList() != null) {
                    adapter.getList().clear();
                }
                // The adapter is given the touch-scroll state before the list is cleared and
                // reloaded from page 1.
                adapter.setListViewIsScroll(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                pageNo = 1;
                RefreshData();
            }
        }
    }
}
