/*
 * Shows a brand list grouped under letter headers, with a pinned header, an index bar and a
 * case-insensitive filter over brand names. onViewCreated binds the views and calls getLogoData,
 * which downloads the grouped brands and flattens them into three parallel lists (group key, name,
 * id). searchFunction builds filtered copies of those lists from the downloaded groups. Either way
 * the lists go to the Poplulate task, which rebuilds the shared display rows, header positions and
 * click beans before setListAdaptor attaches them to the list. A row tap opens
 * TopicOfProductActivity with the bean at the same position.
 */
package com.velvevio.store.fragment.oeancycle;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.activity.product.TopicOfProductActivity;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.base.ProgressType;
import com.velvevio.store.bean.FindSearchLogoListBean;
import com.velvevio.store.bean.SearchTopicBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.DataErrorCallBack;
import com.velvevio.store.data.Result;
import com.velvevio.store.view.listviewfilter.IndexBarView;
import com.velvevio.store.view.listviewfilter.PinnedHeaderAdapter;
import com.velvevio.store.view.listviewfilter.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FindSearchFragment extends BaseFragment {

    /**
     * Click targets kept index-aligned with mListItems: every header row gets an empty placeholder
     * bean and every brand row a filled one, so a list position maps straight to its bean.
     */
    ArrayList<SearchTopicBean> searchTopicBeanArrayList = new ArrayList<>();
    /**
     * 搜索EditText控件
     */
    EditText mSearchView;
    ProgressBar mLoadingView;
    /**
     * 搜索结果展示列表
     */
    PinnedHeaderListView mListView;
    /**
     * 搜索结果列表适配器
     */
    PinnedHeaderAdapter mAdaptor;
    /**
     * key 数组
     */
    ArrayList<String> mItems;
    /**
     * Brand ids, parallel to mItems and mContentItems: the same index in all three describes one
     * brand.
     */
    ArrayList<String> mBrandidItems;
    ArrayList<String> mContentItems;
    /**
     * 索引和显示内容数组
     */
    ArrayList<Integer> mListSectionPos;
    /**
     * Display rows, mixing one-letter section headers with brand names; mListSectionPos holds the
     * indices of the header rows within this list.
     */
    ArrayList<String> mListItems;

    /**
     * 默认显示内容
     */
    TextView mEmptyView;
    /**
     * Grouped brand data from the last successful download; searchFunction filters this, so
     * searching before the download finishes only shows the toast.
     */
    List<FindSearchLogoListBean> list;

    /**
     * 索引栏数据
     */
    static final String[] ITEMS = new String[]{"#", "A", "B", "C", "D", "E",
            "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z"};

    Integer[] selectItems = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
            25, 26};

    @Override
    protected int getContentView() {
        return R.layout.find_search_logo_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The three parallel source lists and the two display lists are created before any
        // callback can run, since getLogoData and Poplulate write into them.
        HideActionBar();

        mItems = new ArrayList<>();
        mBrandidItems = new ArrayList<>();
        mContentItems = new ArrayList<>();
        mListSectionPos = new ArrayList<>();
        mListItems = new ArrayList<>();

        mSearchView = (EditText) view.findViewById(R.id.search_view);
        mLoadingView = (ProgressBar) view.findViewById(R.id.loading_view);
        mListView = (PinnedHeaderListView) view.findViewById(R.id.list_view);
        mEmptyView = (TextView) view.findViewById(R.id.empty_view);

        // position indexes searchTopicBeanArrayList directly, so tapping a header row yields its
        // placeholder bean with an empty brand id and name.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchTopicBean bean = searchTopicBeanArrayList.get(position);

                bean.setType(0);
                Intent intent = new Intent(ctx, TopicOfProductActivity.class);
                intent.putExtra("data", bean);
                intent.putExtra("action", "SearchActivity");
                startActivity(intent);
            }
        });

        // Hides the soft keyboard as soon as the list is touched; returning false leaves the event
        // to the list for scrolling and clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ((InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mListView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });

        // The progress indicator stays up until the download callback calls dismissProgress.
        showProgress(true);
        getLogoData(savedInstanceState);
        mItems = new ArrayList<>();

    }

    /**
     * 函数功能：品牌搜索方法
     *
     * @param search 搜索关键字
     */
    public void searchFunction(String search) {
        // Filtered copies are built here, so the downloaded group data is left unchanged by a
        // search.
        ArrayList<String> mTempItems = new ArrayList<>();
        ArrayList<String> mTempContentItems = new ArrayList<>();
        ArrayList<String> mTempBrandidItems = new ArrayList<>();

        if (ctx != null) {
            if (list != null && list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < list.get(i).getList().size(); j++) {
                        // Both sides are lower-cased, making this a case-insensitive substring
                        // test; for example "ad" matches "Adidas" and "Stadium".
                        if (list.get(i).getList().get(j).getTagname().toLowerCase()
                                .contains(search.toLowerCase())) {
                            // The group key, name and id are appended at the same index,
                            // preserving the parallel-list rule that Poplulate relies on.
                            mTempItems.add(list.get(i).getKey());
                            mTempContentItems.add(list.get(i).getList().get(j).getTagname());
                            mTempBrandidItems.add(list.get(i).getList().get(j).getId());
                        }
                    }
                }
                // An empty match list still runs the task, and it then shows the empty state.
                new Poplulate().execute(mTempItems, mTempContentItems, mTempBrandidItems);
            } else {

                MyToast("\u6682\u65e0\u54c1\u724c\u53ef\u4f9b\u641c\u7d22");
            }
        }

    }

    /**
     * 函数功能：获取品牌列表信息方法
     *
     * @param savedInstanceState 保存的实例状态
     */
    private void getLogoData(final Bundle savedInstanceState) {
        if (ShowProgress) {
            showProgress(true);
        }
        Object[] params = new Object[]{};
        // The request sends no parameters; the response object is expected to be a JSON array of
        // groups, each with a key and a list of brands.
        ApiHelper.get(ctx, "sns", "getBrandTopicListSortAsscii", params, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                dismissProgress();
                isYetLoadData = true;
                if (result.isSuccess()) {
                    // Replaces the shared group list that searchFunction filters.
                    list = JSON.parseArray(result.getObj().toString(), FindSearchLogoListBean.class);
                    if (list != null && list.size() != 0) {
                        // Flattens the groups in server order, so rows appear in the same order as
                        // the groups and brands in the response.
                        for (int i = 0; i < list.size(); i++) {
                            for (int j = 0; j < list.get(i).getList().size(); j++) {
                                mItems.add(list.get(i).getKey());
                                mContentItems.add(list.get(i).getList().get(j).getTagname());
                                mBrandidItems.add(list.get(i).getList().get(j).getId());
                            }
                        }
                    }
                    // With saved state, the rows and header positions come from the bundle rather
                    // than from Poplulate, and the adapter is set only when both lists are
                    // non-empty.
                    if (savedInstanceState != null) {
                        mListItems = savedInstanceState.getStringArrayList("mListItems");
                        mListSectionPos = savedInstanceState.getIntegerArrayList("mListSectionPos");
                        if (mListItems != null && mListItems.size() > 0 && mListSectionPos != null && mListSectionPos.size() > 0) {
                            setListAdaptor();
                        }
                        // A saved non-empty filter text is put back in the search box and the
                        // index bar is hidden for it.
                        String constraint = savedInstanceState.getString("constraint");
                        if (constraint != null && constraint.length() > 0) {
                            mSearchView.setText(constraint);
                            setIndexBarViewVisibility(constraint);
                        }
                    } else {
                        new Poplulate().execute(mItems, mContentItems, mBrandidItems);
                    }
                    // After a successful load, a progress mode of TypeInside is switched back to
                    // TypeDialog.
                    if (porgressType == ProgressType.TypeInside) {
                        porgressType = ProgressType.TypeDialog;
                    }
                } else {
                    // The retry callback only sets ShowProgress and the progress type, which this
                    // method reads at its start and on success; it does not start a new request
                    // itself.
                    ErrorHappen(result.getCode(), new DataErrorCallBack() {
                        @Override
                        public void onRetry() {
                            ShowProgress = true;
                            porgressType = ProgressType.TypeInside;
                        }
                    });
                }
            }
        });
    }

    /**
     * 函数功能：为品牌列表加载适配器
     */
    private void setListAdaptor() {
        // A new adapter is built on every call, wrapping the current display rows and header
        // positions.
        mAdaptor = new PinnedHeaderAdapter(getActivity(), mListItems, mListSectionPos);
        mListView.setAdapter(mAdaptor);

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);

        // Inflating with the list as parent but attachToRoot false gives the view the list's
        // layout parameters without adding it as a child; the index bar and preview views are
        // inflated the same way.
        View pinnedHeaderView = inflater.inflate(R.layout.section_row_view, mListView, false);
        mListView.setPinnedHeaderView(pinnedHeaderView);

        IndexBarView indexBarView = (IndexBarView) inflater.inflate(R.layout.index_bar_view, mListView, false);

        // The index bar always gets the full set of 27 labels ("#" then A to Z), together with the
        // current header positions and rows.
        ArrayList<String> mAllListItems = new ArrayList(Arrays.asList(ITEMS));
        indexBarView.setData(mListView, mAllListItems, mListSectionPos, mListItems);
        mListView.setIndexBarView(indexBarView);
        View previewTextView = inflater.inflate(R.layout.preview_view, mListView, false);
        mListView.setPreviewView(previewTextView);
    }

    /**
     * 内部类实现AsyncTask<>,异步操作，将品牌列表数据进行分类
     */
    private class Poplulate extends AsyncTask<ArrayList<String>, Void, Void> {

        private void showLoading(View contentView, View loadingView, View emptyView) {
            contentView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }

        private void showContent(View contentView, View loadingView, View emptyView) {
            contentView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        private void showEmptyText(View contentView, View loadingView, View emptyView) {
            contentView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            // Hides both the list and the empty view while the rows are rebuilt.
            showLoading(mListView, null, mEmptyView);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(ArrayList<String>... arrayLists) {

            // The display rows, header positions and click beans are cleared together on every
            // run, so each run replaces the previous rows rather than adding to them.
            mListItems.clear();
            mListSectionPos.clear();
            searchTopicBeanArrayList.clear();

            ArrayList<String> items = arrayLists[0];
            ArrayList<String> contentItems = arrayLists[1];
            ArrayList<String> mBrandidItems = arrayLists[2];

            // The guard checks the field mItems, not the items argument, so a search result with
            // no matches skips the loop only because it is empty.
            if (mItems.size() > 0) {
                String prev_section = "";
                String current_section = "";
                for (int i = 0; i < items.size(); i++) {
                    // A null group key goes under the "#" header.
                    if (items.get(i) == null) {
                        current_section = "#";
                    } else {
                        // The header is the first character of the key, upper-cased; an empty key
                        // makes substring throw StringIndexOutOfBoundsException.
                        current_section = items.get(i).substring(0, 1).toUpperCase(Locale.getDefault());
                    }

                    // A header is added only when the letter changes. For example, keys "a", "a",
                    // "b" with names X, Y, Z give the rows [A, X, Y, B, Z], the header positions
                    // [0, 3] and the beans [placeholder, X, Y, placeholder, Z].
                    if (!prev_section.equals(current_section)) {
                        mListItems.add(current_section);
                        mListItems.add(contentItems.get(i));
                        mListSectionPos.add(mListItems.indexOf(current_section));
                        prev_section = current_section;
                        {
                            SearchTopicBean bean = new SearchTopicBean();
                            bean.setBrandid("");
                            bean.setTagname("");
                            searchTopicBeanArrayList.add(bean);
                        }
                        SearchTopicBean bean = new SearchTopicBean();
                        bean.setBrandid(mBrandidItems.get(i));
                        bean.setTagname(contentItems.get(i));
                        // The id string must be numeric, or parseInt throws NumberFormatException
                        // inside the background task.
                        bean.setId(Integer.parseInt(mBrandidItems.get(i)));
                        searchTopicBeanArrayList.add(bean);

                    } else {
                        // Same section as the previous row, so only the brand row and its bean are
                        // added.
                        mListItems.add(contentItems.get(i));
                        {
                            SearchTopicBean bean = new SearchTopicBean();
                            bean.setBrandid(mBrandidItems.get(i));
                            bean.setTagname(contentItems.get(i));
                            bean.setId(Integer.parseInt(mBrandidItems.get(i)));
                            searchTopicBeanArrayList.add(bean);
                        }

                    }
                }
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            // A cancelled task leaves the views as onPreExecute left them.
            if (!isCancelled()) {
                // No rows means no brand matched, so the list stays hidden and a toast is shown.
                if (mListItems.size() <= 0) {
                    showEmptyText(mListView, null, mEmptyView);
                    MyToast("\u6ca1\u6709\u641c\u7d22\u5230\u76f8\u5173\u5185\u5bb9");
                } else {
                    setListAdaptor();
                    showContent(mListView, null, mEmptyView);
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 功能描述：忽略大小写比较字符串
     */
    public class SortIgnoreCase implements Comparator<String> {
        /**
         * Orders strings alphabetically with case ignored, so "apple" and "Apple" compare as
         * equal.
         */
        @Override
        public int compare(String s1, String s2) {
            return s1.compareToIgnoreCase(s2);
        }
    }

    /**
     * 函数功能：是否显示索引方法
     *
     * @param constraint 索引内容
     */
    private void setIndexBarViewVisibility(String constraint) {
        // The index bar is shown only when the filter text is empty.
        if (constraint != null && constraint.length() > 0) {
            mListView.setIndexBarVisibility(false);
        } else {
            mListView.setIndexBarVisibility(true);
        }
    }
}
