/*
 * Shows a paged feed of shared posts under an advert carousel header, with pull-to-refresh at both
 * ends. onViewCreated builds the adapter and header, then calls getAdvertIngData, whose successful
 * response always chains into RefreshData, so adverts load before posts. RefreshData appends page
 * pageNo to the adapter, pull-up moves to the next page, and pull-down resets to page 1 and reruns
 * the whole chain. The fields ShowProgress and porgressType are shared by the two loaders and
 * their retry callbacks, and decide whether progress shows and in which style. TopicRefreshData
 * restarts the same chain when an intent asks for it.
 */
package com.velvevio.store.activity.haioocycle;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.adapter.HomeImageSwitchAdapter;
import com.velvevio.store.adapter.SunShareFragmentAdapter;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.base.ProgressType;
import com.velvevio.store.bean.AdvertingBean;
import com.velvevio.store.bean.SunShareBean;
import com.velvevio.store.bean.TeMainListBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.DataErrorCallBack;
import com.velvevio.store.data.Result;
import com.velvevio.store.fragment.oeancycle.FindFragment;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.view.CircleFlowIndicator;
import com.velvevio.store.view.VelvevioInputView;
import com.velvevio.store.view.HeadView;
import com.velvevio.store.view.MyLinerLayout;
import com.velvevio.store.view.ViewFlow;
import com.velvevio.store.wxapi.WXEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListViewExtend;
import com.handmark.pulltorefresh.library.internal.ListViewExtend;

import java.util.ArrayList;
import java.util.List;

public class QuanZiFragment extends BaseFragment {
    private ListViewExtend homeList;
    private SunShareFragmentAdapter adapter;
    private PullToRefreshListViewExtend pullToRefreshListView;
    /**
     * The 1-based page that RefreshData requests next. Pull-up increments it, pull-down and
     * TopicRefreshData reset it to 1, and an empty page rolls it back by one.
     */
    private int pageNo = 1;
    /**
     * Number of posts asked for per page in getSharedList.
     */
    private int pageSize = 40;
    /**
     * Hidden in onViewCreated, then passed to the adapter.
     */
    @InjectView(R.id.inputView)
    VelvevioInputView mInputView;
    private View head;
    private HomeImageSwitchAdapter mImageSwitchAdapter;
    private CircleFlowIndicator mIndicator;
    private ViewFlow mViewFlow;
    private FrameLayout homeImageSwitch;
    /**
     * Set by TopicRefreshData, so that the next non-empty post load jumps the list back to its
     * first row. Cleared once that jump is scheduled.
     */
    private boolean isShare = false;

    /**
     * Passed to the adapter as its keyboard-status listener. It stays invisible until the first
     * non-empty page of posts arrives.
     */
    @InjectView(R.id.onsizeChange)

    MyLinerLayout mSizeChange;

    @Override
    protected int getContentView() {
        return R.layout.quanzi_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mInputView.setVisibility(View.GONE);
        adapter = new SunShareFragmentAdapter(ctx, screenWidth);
        adapter.setKeyboardStatusListener(mSizeChange);
        adapter.setInputView(mInputView);
        // The back button is restyled as a menu button, and initListener makes it open
        // ShowVelvevioCycleMenu instead of going back.
        actionBar.getBtnBack().setImageResource(R.drawable.icon_menu_withe);
        ((TextView) actionBar.findViewById(R.id.btnBackWord)).setText("菜单");
        actionBar.getBtnAction().setBackgroundResource(R.drawable.camera);
        actionBar.getBtnAction().setText("晒图");
        actionBar.setTitle("海鸥圈");
        head = LayoutInflater.from(getActivity()).inflate(R.layout.velvevio_cycle_adverting, null);
        homeImageSwitch = (FrameLayout) head.findViewById(R.id.homeImageSwitch);
        // The carousel frame gets its height from its width once layout has run. See
        // AutoSetPictureViewLayout.
        AutoSetPictureViewLayout(homeImageSwitch);
        mViewFlow = (ViewFlow) head.findViewById(R.id.app_viewflow);
        mIndicator = (CircleFlowIndicator) head.findViewById(R.id.app_cfindicator);
        //将其隐藏直到加载完数据后再去显示
        head.setVisibility(View.INVISIBLE);
        pullToRefreshListView = (PullToRefreshListViewExtend) root.findViewById(R.id.common_list);
        homeList = pullToRefreshListView.getRefreshableView();
        // On older Android versions a ListView header can only be added before the adapter is set,
        // so this call must stay ahead of setAdapter.
        homeList.addHeaderView(head);
        pullToRefreshListView.setAdapter(adapter);
        // Makes the first load show progress. RefreshData clears the flag after its first
        // response, so later pages load silently.
        ShowProgress = true;
        // Loads adverts first. Their callback then loads page 1 of the posts.
        getAdvertIngData();
        initListener();
        mSizeChange.setVisibility(View.INVISIBLE);
    }

    /**
     * Pops a three-entry menu under the back button. Each entry first closes the popup, then opens
     * a screen. The follow and share entries open WXEntryActivity instead when
     * app.getUserLoginState() is false.
     */
    private void ShowVelvevioCycleMenu() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.quanzi_menu, null);
        final PopupWindow pup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pup.setFocusable(true);
        pup.setOutsideTouchable(true);
        // A popup without a background drawable does not close on outside touches on older Android
        // versions, so an empty one is set.
        pup.setBackgroundDrawable(new BitmapDrawable());
        // The negative y offset, 13 dp converted to pixels, pulls the popup up over the lower edge
        // of the button.
        pup.showAsDropDown(actionBar.getBtnBack(), 0, -MyTools.dipToPixels(13, ctx));
        view.findViewById(R.id.quan_faxian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//发现
                if (pup != null && pup.isShowing()) {
                    pup.dismiss();
                }
                startActivity(new Intent(ctx, FindFragment.class));
            }
        });

        view.findViewById(R.id.quan_guanzhu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//关注
                if (pup != null && pup.isShowing()) {
                    pup.dismiss();
                }
                if (app.getUserLoginState()) {
                    startActivity(new Intent(ctx, AttentionActivity.class));
                } else {
                    startActivity(new Intent(ctx, WXEntryActivity.class));
                }
            }
        });
        view.findViewById(R.id.quan_fenxiang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//分享
                if (pup != null && pup.isShowing()) {
                    pup.dismiss();
                }
                if (app.getUserLoginState()) {
                    startActivity(new Intent(ctx, ShareAndPraiseActivity.class));
                } else {
                    startActivity(new Intent(ctx, WXEntryActivity.class));
                }
            }
        });
    }


    /**
     * 按 640:210 的比例自动设置layout
     *
     * @param view
     */
    private void AutoSetPictureViewLayout(final View view) {
        // The view's width is only known after layout, so the resize waits for the next global
        // layout pass.
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The listener is removed first, so the resize runs only once. Otherwise
                        // the layout pass triggered by setLayoutParams would run it again.
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(
                                this);
                        view.getHeight();
                        // The multiplication happens before the integer division so the fraction
                        // is not lost. For example, a width of 1080 gives 210 * 1080 / 640 =
                        // 226800 / 640 = 354 pixels high.
                        int realWidth = view.getWidth();
                        // 获取布局参数
                        ViewGroup.LayoutParams linearParams = view
                                .getLayoutParams();
                        // 动态设置高度
                        linearParams.height = (210 * realWidth) / 640;
                        // 动态设置宽度
                        linearParams.width = realWidth;
                        // 设置自定义的布局参数
                        view.setLayoutParams(linearParams);
                    }
                });
    }

    /**
     * Fills the carousel from the advert list. Each advert's url, pic, catid and cat_type are
     * copied into a TeMainListBean, and the carousel's side buffer is set to the number of
     * adverts.
     */
    private void SetTopData(List<AdvertingBean> advertList) {
        //显示数据
        head.setVisibility(View.VISIBLE);
        mImageSwitchAdapter = new HomeImageSwitchAdapter(ctx);
        mImageSwitchAdapter.setOnClick(new HomeImageSwitchAdapter.onViewFlowClick() {
            @Override
            public void onViewClick(View view, int position) {
                // Position indexes the carousel adapter's list. The bean at that position is
                // passed to DealWithOnClick.
                DealWithOnClick(mImageSwitchAdapter.getList().get(position));
            }
        });
        List<TeMainListBean> teMainListBeanList = new ArrayList<>();
        for (int i = 0; i < advertList.size(); i++) {
            TeMainListBean teMainListBean = new TeMainListBean();
            teMainListBean.setUrl(advertList.get(i).getUrl());
            teMainListBean.setPic(advertList.get(i).getPic());
            teMainListBean.setCatid(advertList.get(i).getCatid());
            teMainListBean.setCat_type(advertList.get(i).getCat_type());
            teMainListBeanList.add(teMainListBean);
        }
        mImageSwitchAdapter.setList(teMainListBeanList);
        mViewFlow.setAdapter(mImageSwitchAdapter);
        mViewFlow.setmSideBuffer(advertList.size());
        mViewFlow.setFlowIndicator(mIndicator);
        mViewFlow.setSelection(0);
    }

    /**
     * Requests adverts with the fixed parameters {25, 0}. On success the posts are loaded whether
     * or not any adverts came back. On failure the pull animation ends and ErrorHappen gets a
     * retry callback that reruns this method, and with it the post load.
     */
    private void getAdvertIngData() {
        if (ShowProgress) {
            showProgress(true);
            dismissProgress();
        }
        int[] params = {25, 0};
        ApiHelper.get(ctx, "Item", "getUseableAd", params,
                new ApiCallBack() {
                    @Override
                    public void receive(Result result) {
                        if (result.isSuccess()) {
                            List<AdvertingBean> TopList = JSON.parseArray(
                                    result.getObj().toString(), AdvertingBean.class);
                            // A null or empty list removes the header from the list instead of
                            // showing an empty carousel.
                            if (TopList != null && TopList.size() > 0) {
                                SetTopData(TopList);
                            } else {
                                //没有广告数据就移除头部
                                homeList.removeHeaderView(head);
                            }
                            // Posts are requested only from here and from paging, so a failed
                            // advert request leaves the post list unloaded until retry.
                            RefreshData();
                        } else {
                            // Marks the screen as loaded even on failure, the same as RefreshData
                            // does for every response.
                            isYetLoadData = true;
                            dismissProgress();
                            pullToRefreshListView.onRefreshComplete();
                            ErrorHappen(result.getCode(),
                                    new DataErrorCallBack() {
                                        @Override
                                        public void onRetry() {
                                            ShowProgress = true;
                                            // A retry uses the inside progress style. RefreshData
                                            // switches back to the dialog style after a successful
                                            // load.
                                            porgressType = ProgressType.TypeInside;
                                            getAdvertIngData();
                                        }
                                    });
                        }
                    }
                });

    }

    private void initListener() {
        actionBar.setOnBackBtnListener(new HeadView.OnBackBtnListener() {
            public void onClick() {
                ShowVelvevioCycleMenu();
            }


        });

        actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {
            @Override
            public void onClick() {
                showTakePictureDialog(0);
            }
        });
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListViewExtend>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListViewExtend> refreshView) {
                        // Pull-down empties the list and starts again at page 1 through the advert
                        // request, so the header is refreshed too.
                        pageNo = 1;
                        if (adapter.getList() != null) {
                            adapter.getList().clear();
                            adapter.notifyDataSetChanged();
                        }
                        getAdvertIngData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListViewExtend> refreshView) {
                        // Pull-up asks for the next page. If that page comes back empty,
                        // RefreshData undoes this increment.
                        pageNo++;
                        RefreshData();

                    }
                });
        homeList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Passes every scroll-state change on to the adapter.
                adapter.setListViewIsScroll(scrollState);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }


    /**
     * Loads page pageNo of shared posts for the current user and appends them to the adapter.
     * Progress shows only when ShowProgress is set and pageNo is 1.
     */
    private void RefreshData() {
        if (ShowProgress && pageNo == 1) {
            showProgress(true);
        }

        Object[] params = {app.getUserId(), pageNo, pageSize};
        ApiHelper.get(ctx, "sns", "getSharedList", params,
                new ApiCallBack() {
                    @Override
                    public void receive(Result result) {
                        // The first response hides progress and clears the flag, whatever the
                        // result.
                        if (ShowProgress) {
                            dismissProgress();
                            ShowProgress = false;
                        }
                        isYetLoadData = true;
                        // Ends the pull animation for both success and failure.
                        pullToRefreshListView.onRefreshComplete();
                        if (result.isSuccess()) {
                            List<SunShareBean> list = JSON.parseArray(result.getObj()
                                    .toString(), SunShareBean.class);
                            if (null == list || list.size() == 0) {
                                // An empty page after the first rolls pageNo back, so the next
                                // pull-up asks for the same page again. For example, an empty page
                                // 3 sets pageNo to 2, and the next pull-up requests 3 again. An
                                // empty page 1 changes nothing.
                                if (pageNo > 1) {
                                    pageNo--;
                                    MyToast("已经到最后一页了");
                                }
                            } else {
                                if (mSizeChange.getVisibility() != View.VISIBLE) {
                                    mSizeChange.setVisibility(View.VISIBLE);
                                }
                                adapter.addAll(list);
                                if (pageNo > 1) {
                                    // After a later page is appended, the list scrolls down by
                                    // four footer heights over 500 ms so the new rows come into
                                    // view.
                                    homeList.smoothScrollBy(pullToRefreshListView.getMyFooterSize() * 4, 500);
                                }
                                if (isShare) {
                                    isShare = false;

                                    // The jump to the first row is posted 200 ms later, after the
                                    // new rows have been handed to the adapter.
                                    homeList.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            homeList.setSelection(0);
                                        }
                                    }, 200);
                                }
                            }
                            // The inside progress style lasts for one successful load. After that
                            // it goes back to the dialog style.
                            if (porgressType == ProgressType.TypeInside) {
                                porgressType = ProgressType.TypeDialog;
                            }
                        } else {
                            ErrorHappen(result.getCode(),
                                    new DataErrorCallBack() {
                                        @Override
                                        public void onRetry() {
                                            // A retry reloads only the current page, with progress
                                            // shown inside the screen.
                                            ShowProgress = true;
                                            porgressType = ProgressType.TypeInside;
                                            RefreshData();
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Reloads from page 1 when the intent carries FreshSunShareFragment or FreshNetWork true. FreshNetWork
     * also reloads the adverts, which in turn reload the posts; otherwise only the posts are
     * fetched. Before the adapter exists the intent is ignored.
     */
    @Override
    protected void TopicRefreshData(Intent n_intent) {
        if (n_intent.getIntExtra("FreshWho", -1) == BaseFragment.FreshSunShareFragment
                || n_intent.getBooleanExtra("FreshNetWork", false)) {
            if (adapter != null) {
                if (adapter.getList() != null)
                    adapter.getList().clear();
                // Makes the reload jump back to the first row once the new posts arrive.
                isShare = true;
                adapter.setListViewIsScroll(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                pageNo = 1;
                // Makes the reload show progress again. It stays set until the first response
                // arrives.
                ShowProgress = true;
                if (n_intent.getBooleanExtra("FreshNetWork", false)) {
                    porgressType = ProgressType.TypeInside;
                    getAdvertIngData();
                } else
                RefreshData();
            }
        }
    }
}
