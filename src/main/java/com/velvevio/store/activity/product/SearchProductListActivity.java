/*
 * Shows paged product search results and lets the user re-sort them or narrow them with filters
 * loaded from the server into a popup. Every list load goes through getProductByActivityId, which
 * builds one JSON parameter from pageNum, pageSize, the current sort in orders and every entry of
 * filterMap. It then adds the search text as keywords or, when the intent's type is 1, splices
 * those pairs into the JSON string passed as Intent_ProductId. getFilterData sends the same
 * parameters to fetch filter categories, records the chosen option in filterMap and copies in
 * options the server reports as selected. The sort bar, pull-to-refresh and the popup's confirm
 * button set or advance pageNum before each load.
 */
package com.velvevio.store.activity.product;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.adapter.FilterCategoryAdapter;
import com.velvevio.store.adapter.ProductListAdapter;
import com.velvevio.store.adapter.SelectFilterCategoryAdapter;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.base.ProgressType;
import com.velvevio.store.bean.CategoryFilterBean;
import com.velvevio.store.bean.ListBean;
import com.velvevio.store.bean.OptionsFilterBean;
import com.velvevio.store.bean.SearchProBean;
import com.velvevio.store.bean.SearchProListBean;
import com.velvevio.store.bean.TeMaiBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.DataErrorCallBack;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MLog;
import com.velvevio.store.view.HeadView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListViewExtend;
import com.handmark.pulltorefresh.library.internal.ListViewExtend;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 搜索商品列表
 */
public class SearchProductListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for BrandStoryActivity. onActivityResult only reacts to results carrying this
     * code.
     */
    private static final int FavoriteRequest_code = 23;

    private PullToRefreshListViewExtend find_theme_list;
    private ProductListAdapter mAdapter;


    /**
     * Page number sent as currentPage, starting at 1. Pull-up increments it, and an empty later
     * page decrements it back.
     */
    private int pageNum = 1;
    private int pageSize = 20;

    /**
     * While true, the next list load shows a progress dialog. The first response dismisses it and
     * clears the flag, so pull refreshes run without the dialog unless a sort or confirm sets it
     * again.
     */
    private boolean isShowProgressBar = true;
    /**
     * Set once a brand-story result arrives; after that the back button returns the favorite flag
     * and brand id instead of a plain back.
     */
    private boolean isHaveAction = false;

    /**
     * Either plain search text or, when type is 1, a JSON object string; read from the
     * Intent_ProductId extra in initView.
     */
    private String keywords = "";
    /**
     * 0 treats keywords as text and shows it in the search box. 1 treats keywords as a JSON string
     * whose closing brace later receives the request pairs.
     */
    private int type = 0;

    private ListViewExtend homeList;
    private EditText searchEdt;


    private View customView;
    private View headerView;
    private ImageView brandImage;
    private TextView leftTimeShow;
    private LinearLayout brandDisplay;
    private RelativeLayout brandFavorite;
    private RelativeLayout brandStroy;
    private ImageView favoriteImage;
    /**
     * Brand record read by the back and brand-story listeners; ChangeFavoriteStatus updates its
     * favorite flag when it is set.
     */
    private TeMaiBean TeMai;

    /**
     * Four 200 ms slides used to swap the popup's two panes, set up in initView.
     */
    Animation mShowAction;
    Animation mHiddenAction;
    Animation mMainShowAction;
    Animation mMainHiddenAction;

    /**
     * Popup views found in initPopWindow. list_view lists filter categories, category_listView
     * lists the options of the chosen category, and main_layout and select_layout are the two
     * panes that swap.
     */
    LinearLayout back_img, select_layout, main_layout;
    ListView list_view, category_listView;
    TextView select_name;

    /**
     * Bound by the view injector, which assigns these fields directly, so they cannot be private.
     */
    @InjectView(R.id.new_txt)
    TextView new_txt;
    @InjectView(R.id.new_layout)
    LinearLayout new_layout;
    @InjectView(R.id.price_tag_img)
    ImageView price_tag_img;
    @InjectView(R.id.sale_layout)
    LinearLayout sale_layout;
    @InjectView(R.id.price_txt)
    TextView price_txt;
    @InjectView(R.id.sale_txt)
    TextView sale_txt;
    @InjectView(R.id.filter_txt)
    TextView filter_txt;
    @InjectView(R.id.filter_tag_img)
    ImageView filter_tag_img;
    @InjectView(R.id.price_layout)
    LinearLayout price_layout;
    @InjectView(R.id.filter_layout)
    LinearLayout filter_layout;
    @InjectView(R.id.filter_select_layout)
    View filter_select_layout;

    /**
     * Both adapters are created on the first successful filter response and refilled with setData
     * on later ones.
     */
    private FilterCategoryAdapter filterCategoryAdapter;
    private SelectFilterCategoryAdapter selectFilterCategoryAdapter;
    private TextView confirm_txt, cancel_txt;
    private PopupWindow popupWindow;
    private View popupWindowView;

    @Override
    protected int getContentView() {
        return R.layout.logo_product_list_activity;
    }

    /**
     * Drops one chosen filter and refetches the filter options. is_clean_select stays true from
     * then on, so for type 1 later requests send only the generated pairs without the original
     * JSON string.
     */
    public void reLoadData(String filter_name) {
        filterMap.remove(filter_name);
        is_clean_select = true;
        getFilterData("", "");
    }

    @Override
    protected void initView() {
        // Makes the filter bar container visible; the popup is later anchored below it.
        filter_select_layout.setVisibility(View.VISIBLE);
        // Option pane enters from one own-width to the right; mHiddenAction reverses it.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(200);

        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(200);

        // Category pane returns from one own-width to the left; mMainHiddenAction sends it out
        // that way while the option pane enters.
        mMainShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mMainShowAction.setDuration(200);

        mMainHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mMainHiddenAction.setDuration(200);

        // Replaces the action bar title with a search box and turns the action button into the
        // search trigger handled in initListener.
        customView = LayoutInflater.from(ctx).inflate(R.layout.find_search_title_layout, null);
        searchEdt = (EditText) customView.findViewById(R.id.search_content);
        searchEdt.setHint("搜索您感兴趣的商品名称，品类，功效");
        actionBar.setTitleLayout(customView);
        actionBar.getBtnAction().setText("搜索");

        // May be a JSON string, which is why only type 0 copies it into the search box below.
        keywords = getIntent().getStringExtra("Intent_ProductId");

        //判断是要搜索还是要筛选
        type = getIntent().getIntExtra("type", 0);

        //搜索的文字值
        if (type == 0) {
            searchEdt.setText(keywords);
        }

        find_theme_list = (PullToRefreshListViewExtend) findViewById(R.id.find_theme_list);
        // Only pulling from the end is enabled, so the list is extended page by page through
        // onPullUpToRefresh.
        find_theme_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        homeList = find_theme_list.getRefreshableView();


        // Brand header layout inflated here so its favorite icon and story button exist for
        // ChangeFavoriteStatus and the brand-story listener.
        headerView = LayoutInflater.from(ctx).inflate(R.layout.product_list_activity, null);
        brandImage = (ImageView) headerView.findViewById(R.id.imageView);
        leftTimeShow = (TextView) headerView.findViewById(R.id.leftTimeShow);
        brandDisplay = (LinearLayout) headerView.findViewById(R.id.brandDisplay);
        brandFavorite = (RelativeLayout) headerView.findViewById(R.id.brandFavorite);
        brandStroy = (RelativeLayout) headerView.findViewById(R.id.brandStroy);
        favoriteImage = (ImageView) headerView.findViewById(R.id.favoriteImage);
        // Built here so the filter button in onClick has a popup to show.
        initPopWindow();
    }

    //初始化popwindow
    private void initPopWindow() {
        popupWindowView = ((LayoutInflater)
                getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_product_filter_pop_layout, null);
        // Full-screen and focusable, so it takes input until dismissed.
        popupWindow = new PopupWindow(popupWindowView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);

        // A non-null background lets the popup close on outside touches and the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popupAnimation);

        cancel_txt = (TextView) popupWindowView.findViewById(R.id.cancel_txt);
        confirm_txt = (TextView) popupWindowView.findViewById(R.id.confirm_txt);
        list_view = (ListView) popupWindowView.findViewById(R.id.list_view);
        back_img = (LinearLayout) popupWindowView.findViewById(R.id.back_img);
        select_name = (TextView) popupWindowView.findViewById(R.id.select_name);
        category_listView = (ListView) popupWindowView.findViewById(R.id.category_listView);

        main_layout = (LinearLayout) popupWindowView.findViewById(R.id.main_layout);
        select_layout = (LinearLayout) popupWindowView.findViewById(R.id.select_layout);

        // Tapping a category shows the options pane. The title, options and field all come from
        // the same list entry at that position.
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select_name.setText(filterCategoryAdapter.getListData().get(position).getText());
                select_layout.startAnimation(mShowAction);
                main_layout.startAnimation(mMainHiddenAction);


                select_layout.setVisibility(View.VISIBLE);
                main_layout.setVisibility(View.GONE);

                // The field is kept in the option adapter so a later option tap knows which
                // filterMap key to set.
                selectFilterCategoryAdapter.setData(
                        filterCategoryAdapter.getListData().get(position).getOptions(),
                        filterCategoryAdapter.getListData().get(position).getField());
            }
        });

        category_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //要查询，要消失
                select_layout.startAnimation(mHiddenAction);
                main_layout.startAnimation(mMainShowAction);

                select_layout.setVisibility(View.GONE);
                main_layout.setVisibility(View.VISIBLE);

                // Stores the tapped option id under the current category's field and refetches the
                // filter options with that selection included. The product list does not reload
                // until confirm is pressed.
                getFilterData(
                        selectFilterCategoryAdapter.getField(),
                        selectFilterCategoryAdapter.getListData().get(position).getId()

                );

            }
        });

        //二级分类点击返回按钮,消失
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //select的要消失，main的要来
                select_layout.startAnimation(mHiddenAction);
                main_layout.startAnimation(mMainShowAction);

                select_layout.setVisibility(View.GONE);
                main_layout.setVisibility(View.VISIBLE);
            }
        });

        //取消就是把框框关闭
        cancel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the popup. filterMap keeps any choices made, and they are sent with
                // every later list load.
                popupWindow.dismiss();
            }
        });

        //确认筛选的时候
        confirm_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // select_type 1 makes the list load refuse to run when no filter is chosen. Page 1
                // is reset so the filtered results replace the list.
                select_type = 1;
                isShowProgressBar = true;
                pageNum = 1;
                getProductByActivityId(keywords);
            }
        });


        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //popupWindow消失时恢复透明度
            @Override
            public void onDismiss() {
                // Undoes the 0.4 dimming applied when the filter button opened the popup,
                // whichever way it was closed.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

    }

    @Override
    protected void initListener() {
        actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {
            @Override
            public void onClick() {
                // Emptiness is checked on the trimmed text but the untrimmed text is sent. The new
                // instance starts with type 0, no sort and no filters, and this one finishes.
                if (!TextUtils.isEmpty(searchEdt.getText().toString().trim())) {
                    HideKeyboard();
                    //把搜索框内的值传过去，这个框也是一个搜索列表的页
                    Intent intent = new Intent(ctx, SearchProductListActivity.class);
                    intent.putExtra("Intent_ProductId", searchEdt.getText().toString());
                    startActivity(intent);
                    finish();
                } else {
                    MyToast("请输入搜索关键词！");
                }
            }
        });
        sale_layout.setOnClickListener(this);
        new_layout.setOnClickListener(this);
        price_layout.setOnClickListener(this);
        filter_layout.setOnClickListener(this);


        // Neither pull sets isShowProgressBar, so these loads rely on the list's own indicator.
        find_theme_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListViewExtend>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListViewExtend> refreshView) {
                //下拉
                pageNum = 1;
                getProductByActivityId(keywords);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListViewExtend> refreshView) {
                //上拉
                pageNum++;
                getProductByActivityId(keywords);

            }
        });

        actionBar.setOnBackBtnListener(new HeadView.OnBackBtnListener() {
            @Override
            public void onClick() {
                // After a brand-story result, returns result code -1 (RESULT_OK) with the favorite
                // tag and brand id.
                if (isHaveAction) {
                    Intent data = new Intent();
                    data.putExtra("flag", (Integer) brandFavorite.getTag());
                    data.putExtra("id", TeMai.getId());
                    setResult(-1, data);
                    finish();
                } else
                    onBackPressed();
            }
        });


        brandStroy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, BrandStoryActivity.class);
                intent.putExtra("brandid", TeMai.getBrandid());
                intent.putExtra("pic", TeMai.getPic());
                intent.putExtra("id", TeMai.getId());
                intent.putExtra("isFavoite", TeMai.getIsFavorite());
                // The result comes back through onActivityResult, which updates the favorite icon.
                startActivityForResult(intent, FavoriteRequest_code);
            }
        });

        homeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ctx, ProductDetailActivity.class);
                // The tapped position is used directly as the index into the adapter's product
                // list.
                intent.putExtra("Intent_ProductId", mAdapter.getList().get(position).getId());
                startActivity(intent);
            }
        });

    }

    //Favorite的标志
    private void ChangeFavoriteStatus(int flag) {
        // 0 means not favorited and any other value means favorited. The tag stores 0 or 1 for the
        // back button to return.
        if (flag == 0) {//0为没有收藏
            brandFavorite.setTag(0);
            favoriteImage.setImageResource(R.drawable.like_un);
            // Only a screen launched with FromFragment sends the refresh broadcast, which carries
            // FreshProductList.
            if (getIntent().getIntExtra("FromWhere", -1) == BaseFragment.FromFragment) {
                Intent intent = new Intent("android.intent.action.BrcoaCast_fresh");
                intent.putExtra("FreshWho", BaseFragment.FreshProductList);
                sendBroadcast(intent);
            }
        }
        // 1为已收藏
        else {
            brandFavorite.setTag(1);
            favoriteImage.setImageResource(R.drawable.brand_like);
        }

        // The stored brand record is updated only if one is present.
        if (TeMai != null)
            TeMai.setIsFavorite(flag);
    }


    /***
     * 填充数据
     */
    @Override
    protected void initData() {
        // First load: page 1, empty sort and no filters, with the progress dialog because
        // isShowProgressBar starts true.
        getProductByActivityId(keywords);

    }

    /**
     * orders holds the active sort sent as "order"; the three per-button strings only feed it.
     * orders starts empty.
     */
    private String sale_order = "";
    private String new_order = "";
    private String price_order = "";
    private String orders = "";
    /**
     * Maps filter field to chosen option id. Each entry becomes a top-level request key, and the
     * map persists across sorts, refreshes and page loads.
     */
    private Map<String, String> filterMap = new HashMap<>();


    /**
     * 获取全部商品内容
     *
     * @param content 搜索关键词，或筛选时传入的JSON串
     */
    private void getProductByActivityId(String content) {
        if (isShowProgressBar) {
            showProgress(true);
        }
        JSONObject json = new JSONObject();
        String params[] = new String[1];
        json.put("currentPage", pageNum);
        json.put("pageSize", pageSize);
        json.put("order", orders);

        // A confirm with no filters shows a toast and resets select_type without sending anything.
        // Otherwise both branches dismiss the popup and copy every filter pair into the request.
        if (select_type == 1) {
            if (filterMap.size() == 0) {
                select_type = 0;
                dismissProgress();
                MyToast("请选择筛选条件！");
                return;
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            Set<Map.Entry<String, String>> setAll = filterMap.entrySet();
            Iterator<Map.Entry<String, String>> itAll = setAll.iterator();
            while (itAll.hasNext()) {
                Map.Entry<String, String> entry = itAll.next();
                String key = entry.getKey().toString();
                String value = entry.getValue().toString();
                json.put(key, value);
            }

        } else {

            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            Set<Map.Entry<String, String>> setAll = filterMap.entrySet();
            Iterator<Map.Entry<String, String>> itAll = setAll.iterator();
            while (itAll.hasNext()) {
                Map.Entry<String, String> entry = itAll.next();
                String key = entry.getKey().toString();
                String value = entry.getValue().toString();
                json.put(key, value);
            }
        }

        // For type 1, content must contain a closing brace; otherwise lastIndexOf gives -1 and
        // insert throws. All braces are stripped from the generated JSON and the rest goes before
        // content's last brace. For example, content {"cat":"5"} has its brace at index 10 and
        // becomes {"cat":"5",...,"pageSize":20} with the page, size and order pairs inside.
        if (!is_clean_select) {

            //type为1时content本身是JSON串，把参数拼进去
            if (type == 1) {
                StringBuilder sb = new StringBuilder(content);
                int j = content.lastIndexOf("}");
                sb.insert(j, "," + json.toString().replaceAll("\\{", "").replaceAll("\\}", ""));
                params[0] = sb.toString();
                MLog.e("json_data", "============" + sb.toString());
            } else {
                json.put("keywords", content);
                params[0] = json.toString();
            }
        } else {

            // After reLoadData, type 1 sends only the generated pairs, and type 0 still adds
            // keywords.
            if (type == 1) {
                params[0] = json.toString();
            } else {
                json.put("keywords", content);
                params[0] = json.toString();
            }
        }

        // Rows are cleared before a page-1 request so the response replaces them rather than
        // appending.
        if (pageNum == 1 && mAdapter != null) {
            mAdapter.getList().clear();
            mAdapter.notifyDataSetChanged();
        }

        ApiHelper.get(ctx, "SearchProducts", "getProductsListByApp", params, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                if (isShowProgressBar) {
                    dismissProgress();
                    isShowProgressBar = false;
                }

                // The pull indicator is ended on success and on failure alike.
                find_theme_list.onRefreshComplete();


                if (result.isSuccess()) {
                    JSONObject json = JSON.parseObject(result.getObj().toString());

                    if (json != null) {
                        //获取到的商品列表
                        SearchProListBean proList = JSON.parseObject(result.getObj().toString(), SearchProListBean.class);
                        //获取到的全部商品信息
                        List<SearchProBean> searchProBeans = proList.getList();

                        // New rows are appended to the adapter, which is created on the first
                        // non-empty page.
                        if (searchProBeans != null && searchProBeans.size() > 0) {

                            if (mAdapter == null) {

                                mAdapter = new ProductListAdapter(ctx);
                                homeList.setAdapter(mAdapter);
                            }

                            for (int i = 0; i < searchProBeans.size(); i++) {
                                ListBean listBean = new ListBean();
                                listBean.setWarehouseInfo(searchProBeans.get(i).getWarehouseInfo());
                                listBean.setPname(searchProBeans.get(i).getPname());
                                listBean.setPic(searchProBeans.get(i).getPic());
                                listBean.setShort_desc(searchProBeans.get(i).getShort_desc());
                                // Ids and prices arrive as strings and are parsed here; a
                                // non-numeric value throws NumberFormatException. A null stock
                                // becomes 0.
                                listBean.setId(Integer.parseInt(searchProBeans.get(i).getId()));
                                listBean.setMarket_price(Double.parseDouble(searchProBeans.get(i).getMarket_price()));
                                listBean.setPrice(Double.parseDouble(searchProBeans.get(i).getPrice()));
                                listBean.setShow_price(searchProBeans.get(i).getShow_price());
                                if (searchProBeans.get(i).getStock() != null) {
                                    listBean.setStock(Integer.parseInt(searchProBeans.get(i).getStock()));
                                } else {
                                    listBean.setStock(0);
                                }
                                mAdapter.add(listBean);
                            }
                            // On later pages, the list scrolls by four footer heights over 500 ms
                            // to bring the new rows into view.
                            if (pageNum > 1)
                                find_theme_list.getRefreshableView().
                                        smoothScrollBy(find_theme_list.getMyFooterSize() * 4, 500);

                        } else if (pageNum > 1) {
                            // The empty page is undone, so the next pull-up asks for the same page
                            // again.
                            pageNum--;
                            MyToast("已经到最后一页了");
                        } else if ((searchProBeans == null || searchProBeans.size() == 0) && pageNum == 1) {
                            MyToast("亲，暂无对应商品~");
                        }
                    }
                } else {
                    // Retry reloads with the current page, sort and filters using the inline
                    // progress style.
                    ErrorHappen(result.getCode(), new DataErrorCallBack() {
                        @Override
                        public void onRetry() {
                            ShowProgress = true;
                            porgressType = ProgressType.TypeInside;
                            //刷新
                            getProductByActivityId(keywords);
                        }
                    });
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only successful brand-story results; a missing flag extra counts as 0, meaning
        // not favorited.
        if (resultCode == RESULT_OK && requestCode == FavoriteRequest_code) {
            int flag = data.getIntExtra("flag", 0);
            ChangeFavoriteStatus(flag);
            isHaveAction = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tap refetches page 1 and toggles the direction. An empty or descending order
            // becomes price-asc and an ascending one becomes price-desc, so taps go asc, desc,
            // asc.
            case R.id.price_layout: {
                setOtherSelectNormal();
                pageNum = 1;
                price_txt.setTextColor(getResources().getColor(R.color.color_purple));
                if (price_order.equals("") || price_order.equals("price-desc")) {
                    price_tag_img.setImageResource(R.drawable.order_price_ascending);
                    price_order = "price-asc";
                } else {
                    price_tag_img.setImageResource(R.drawable.order_price_descending);
                    price_order = "price-desc";
                }
                orders = price_order;
                select_type = 0;
                isShowProgressBar = true;
                getProductByActivityId(keywords);
                break;
            }
            case R.id.sale_layout: {
                // Tapping the sort that is already active only recolors the labels. No new request
                // is sent and the page number stays.
                setOtherSelectNormal();
                sale_txt.setTextColor(getResources().getColor(R.color.color_purple));
                sale_order = "sell_amount-desc";
                if (!orders.equals("sell_amount-desc")) {
                    pageNum = 1;
                    orders = sale_order;
                    select_type = 0;
                    isShowProgressBar = true;
                    getProductByActivityId(keywords);
                }
                break;
            }
            // Like the sales sort but by newest id; a repeat tap only recolors the labels.
            case R.id.new_layout: {
                setOtherSelectNormal();
                new_txt.setTextColor(getResources().getColor(R.color.color_purple));
                new_order = "id-desc";
                if (!orders.equals("id-desc")) {
                    pageNum = 1;
                    orders = new_order;
                    select_type = 0;
                    isShowProgressBar = true;
                    getProductByActivityId(keywords);
                }
                break;
            }
            // Highlights the filter button, shows the popup under the bar, dims the window to 0.4
            // and loads options for the current query without adding a selection.
            case R.id.filter_layout: {
                filter_txt.setTextColor(getResources().getColor(R.color.color_purple));
                filter_tag_img.setImageResource(R.drawable.filter_hightlighted);
                popupWindow.showAsDropDown(filter_select_layout);//在v控件底部显示，无偏移则x,y=0;
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 0.4f;
                getWindow().setAttributes(params);
                getFilterData("", "");
                break;
            }
        }
    }

    /**
     * Resets the three sort labels and the price arrow. The filter label keeps its highlight.
     */
    private void setOtherSelectNormal() {
        sale_txt.setTextColor(getResources().getColor(R.color.color_black));
        new_txt.setTextColor(getResources().getColor(R.color.color_black));
        price_txt.setTextColor(getResources().getColor(R.color.color_black));
        price_tag_img.setImageResource(R.drawable.order_price_nomal);
    }

    /**
     * select_type is set to 1 by confirm and to 0 by the sort buttons and by an empty confirm.
     * is_clean_select is only ever set, by reLoadData.
     */
    int select_type = 0;
    boolean is_clean_select = false;

    /**
     * Builds the same parameters as the list load, without clearing the list, and asks for the
     * filter categories and options matching them.
     */
    private void getFilterData(final String filter_name, final String filterItemKey) {
        showProgress(true);
        JSONObject json = new JSONObject();
        String params[] = new String[1];
        json.put("currentPage", pageNum);
        json.put("pageSize", pageSize);
        json.put("order", orders);
        // Together the two checks mean that a non-empty key always ends as the value for
        // filter_name, replacing any earlier one. For example, brand 3 becomes brand 7 when option
        // 7 is tapped. An empty key leaves the map untouched.
        if (!filterItemKey.equals("") && !filterMap.containsKey(filter_name)) {
            filterMap.put(filter_name, filterItemKey);
        }
        if (!filterItemKey.equals("") && filterMap.containsKey(filter_name)) {
            filterMap.remove(filter_name);
            filterMap.put(filter_name, filterItemKey);
        }
        Set<Map.Entry<String, String>> setAll = filterMap.entrySet();
        Iterator<Map.Entry<String, String>> itAll = setAll.iterator();
        while (itAll.hasNext()) {
            Map.Entry<String, String> entry = itAll.next();
            String key = entry.getKey().toString();
            String value = entry.getValue().toString();
            json.put(key, value);
        }

        if (!is_clean_select) {
            if (type == 1) {
                StringBuilder sb = new StringBuilder(keywords);
                int j = keywords.lastIndexOf("}");
                sb.insert(j, "," + json.toString().replaceAll("\\{", "").replaceAll("\\}", ""));
                params[0] = sb.toString();
            } else {
                json.put("keywords", keywords);
                params[0] = json.toString();
            }
        } else {
            if (type == 1) {
                params[0] = json.toString();
            } else {
                json.put("keywords", keywords);
                params[0] = json.toString();
            }
        }
        //根据筛选获取商品条件
        ApiHelper.get(ctx, "SearchProducts", "getFilterOptionsByApp", params, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                dismissProgress();
                if (result.isSuccess()) {


                    // The categories are read from the response's "list" field.
                    List<CategoryFilterBean> categoryFilterBeanList = JSON.parseArray(
                            JSON.parseObject(result.getObj().toString()).getString("list"),
                            CategoryFilterBean.class);

                    if (categoryFilterBeanList != null && categoryFilterBeanList.size() != 0) {
                        if (filterCategoryAdapter == null) {
                            filterCategoryAdapter = new FilterCategoryAdapter(SearchProductListActivity.this, categoryFilterBeanList);
                            list_view.setAdapter(filterCategoryAdapter);
                        } else {
                            filterCategoryAdapter.setData(categoryFilterBeanList);
                        }

                        // The options pane is preloaded with the first category until a category
                        // is tapped.
                        if (selectFilterCategoryAdapter == null) {
                            selectFilterCategoryAdapter = new SelectFilterCategoryAdapter(SearchProductListActivity.this, categoryFilterBeanList.get(0).getOptions(), categoryFilterBeanList.get(0).getField());
                            category_listView.setAdapter(selectFilterCategoryAdapter);
                        } else {
                            selectFilterCategoryAdapter.setData(categoryFilterBeanList.get(0).getOptions(), categoryFilterBeanList.get(0).getField());
                        }

                        // Options the server marks as selected with "1" are written into
                        // filterMap, so its selections are sent with later loads. If several
                        // options of one field are marked, the last one wins.
                        for (int m = 0; m < categoryFilterBeanList.size(); m++) {
                            for (int n = 0; n < categoryFilterBeanList.get(m).getOptions().size(); n++) {
                                if (categoryFilterBeanList.get(m).getOptions().get(n).getIsSelected().equals("1")) {
                                    filterMap.put(categoryFilterBeanList.get(m).getField(),
                                            categoryFilterBeanList.get(m).getOptions().get(n).getId());
                                }

                            }
                        }

                    } else {
                        MyToast("没有搜索商品筛选条件！");
                    }

                } else {
                    // Retry refetches the options with the current filterMap and no new selection.
                    ErrorHappen(result.getCode(), new DataErrorCallBack() {
                        @Override
                        public void onRetry() {
                            ShowProgress = true;
                            porgressType = ProgressType.TypeInside;
                            //刷新
                            getFilterData("", "");
                        }
                    });
                }
            }
        });


    }

}
