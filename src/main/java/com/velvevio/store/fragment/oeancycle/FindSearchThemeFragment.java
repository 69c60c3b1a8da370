/*
 * Topic search screen with two lists: a search history kept in SharedPreferences and results from
 * a remote search. initData must run first, as onViewCreated does, because it creates both
 * adapters, loads the stored history into one, and hides the result list until searchKeywords
 * switches to it. Tapping a result stores it through saveHistory, moving it to the front without
 * duplicates; tapping either list opens TopicOfProductActivity with the tapped bean. The history
 * is a JSON object under the key "json" whose "beans" array is read by getHistory and rewritten by
 * saveHistory.
 */
package com.velvevio.store.fragment.oeancycle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.activity.product.TopicOfProductActivity;
import com.velvevio.store.adapter.SearchTopicAdapter;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.bean.SearchTopicBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.SPUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FindSearchThemeFragment extends BaseFragment {

    private EditText searchEdt;
    private PullToRefreshListView searchList;
    private PullToRefreshListView historyList;
    private SearchTopicAdapter historyAdapter;
    private SearchTopicAdapter searchAdapter;
    private ImageView clearEdt;

    @Override
    protected int getContentView() {
        return R.layout.activity_search;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HideActionBar();
        searchEdt = (EditText) view.findViewById(R.id.editText_search);
        historyList = (PullToRefreshListView) view.findViewById(R.id.history_list);
        searchList = (PullToRefreshListView) view.findViewById(R.id.search_list);
        clearEdt = (ImageView) view.findViewById(R.id.imageView_off);
        historyList.hideAllView();
        searchList.hideAllView();
        initData();
    }

    public void initData() {

        // Both lists use the same adapter class, differing only in the type passed in.
        searchAdapter = new SearchTopicAdapter(ctx, SearchTopicAdapter.SearchTopicAdapterType.SEARCH);
        historyAdapter = new SearchTopicAdapter(ctx, SearchTopicAdapter.SearchTopicAdapterType.HISTORY);
        historyList.setAdapter(historyAdapter);
        historyAdapter.addAll(getHistory());

        searchList.setAdapter(searchAdapter);
        // The history list is what the user sees first; the result list appears only once a search
        // is made.
        searchList.setVisibility(View.GONE);

        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only result taps are saved to history; history taps open the topic without
                // reordering it.
                SearchTopicBean bean = searchAdapter.getList().get(position);
                saveHistory(bean);
                // A non-empty brand id is replaced by the text of the numeric id, so brandid "abc"
                // with id 42 becomes "42"; an empty or null brand id is left as is. The history
                // tap handler below does the same.
                if (bean.getBrandid() != null && !bean.getBrandid().equals("")) {
                    bean.setBrandid(String.valueOf(bean.getId()));
                }
                Intent intent = new Intent(ctx, TopicOfProductActivity.class);
                intent.putExtra("data", bean);
                intent.putExtra("action", "SearchActivity");
                startActivity(intent);
            }
        });
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the entry shown at the clicked position in the history adapter.
                SearchTopicBean bean = historyAdapter.getList().get(position);
                if (bean.getBrandid() != null && !bean.getBrandid().equals("")) {
                    bean.setBrandid(String.valueOf(bean.getId()));
                }
                Intent intent = new Intent(ctx, TopicOfProductActivity.class);
                intent.putExtra("data", bean);
                intent.putExtra("action", "SearchActivity");
                startActivity(intent);
            }
        });
        // On both lists a touch hides the soft keyboard; returning false lets scrolling and clicks
        // go on.
        searchList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ((InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchList.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
        historyList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ((InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(historyList.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });

    }


    /**
     * 获取搜索历史
     */
    private List<SearchTopicBean> getHistory() {
        // Reads the stored history text, with an empty string as the default when nothing is
        // saved.
        String jsonstr = new SPUtil(ctx, "search_historyid", Context.MODE_APPEND).getValue("json", "");
        JSONObject job = JSON.parseObject(jsonstr);
        List<SearchTopicBean> list = null;
        // When no JSON object is parsed, an empty list is returned instead of null.
        if (job != null) {
            JSONArray array = job.getJSONArray("beans");
            list = JSON.parseArray(array.toJSONString(), SearchTopicBean.class);
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * 搜索关键词
     */
    public void searchKeywords(String content, final boolean bool) {
        // Skipped when the fragment has no context; otherwise the result list is shown in place of
        // the history before the reply arrives.
        if (ctx != null) {
            searchList.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.GONE);
            // The user id, the search text and the values "20" and "list" are passed to the search
            // call in this order.
            Object[] params = new Object[]{app.getUserId(), content, "20", "list"};
            ApiHelper.get(ctx, "sns", "searchTopicTag", params, new ApiCallBack() {
                @Override
                public void receive(Result result) {
                    // The flag decides whether this reply dismisses the progress indicator.
                    if (bool) dismissProgress();

                    // Earlier results are cleared before the new ones are added, so a failed or
                    // empty search also leaves the result list empty.
                    if (searchAdapter.getList() != null) {
                        searchAdapter.getList().clear();
                        searchAdapter.notifyDataSetChanged();
                    }
                    if (result.isSuccess()) {
                        List<SearchTopicBean> list = JSON.parseArray(result.getObj().toString(), SearchTopicBean.class);
                        // An empty or failed reply shows a toast and switches back to the history
                        // list.
                        if (list != null && list.size() != 0) {
                            searchAdapter.addAll(list);
                        } else {
                            MyToast("\u6ca1\u6709\u641c\u7d22\u5230\u76f8\u5173\u5185\u5bb9");
                            searchList.setVisibility(View.GONE);
                            historyList.setVisibility(View.VISIBLE);
                        }
                    } else {
                        MyToast("\u6ca1\u6709\u641c\u7d22\u5230\u76f8\u5173\u5185\u5bb9");
                        searchList.setVisibility(View.GONE);
                        historyList.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * 缓存搜索记录
     */
    private void saveHistory(SearchTopicBean bean) {
        // isadd stays true unless an entry with the same id is found, in which case index holds
        // that entry's position.
        boolean isadd = true;
        int index = 0;
        SPUtil spUtil = new SPUtil(ctx, "search_historyid", Context.MODE_APPEND);
        String jsonstr = spUtil.getValue("json", "");
        JSONObject job = JSON.parseObject(jsonstr);
        if (job != null) {
            JSONArray array = job.getJSONArray("beans");
            List<SearchTopicBean> list = JSON.parseArray(array.toJSONString(), SearchTopicBean.class);
            // The scan does not stop at the first match, so with repeated ids index ends on the
            // last one.
            for (int i = 0; i < list.size(); i++) {
                SearchTopicBean bean2 = list.get(i);
                if (bean2.getId() == bean.getId()) {
                    isadd = false;
                    index = i;
                }
            }
            // A new id is put at the front of the list; an existing entry is moved to the front
            // with its stored fields kept, not replaced by the tapped bean. For example, stored
            // ids [5, 3, 9] become [3, 5, 9] after tapping 3 and [7, 5, 3, 9] after tapping 7.
            if (isadd) {
                JSONObject addobj = (JSONObject) JSON.toJSON(bean);
                array.add(0, addobj);
            } else {
                JSONObject element = array.getJSONObject(index);
                array.remove(index);
                array.add(0, element);
            }
            // The whole updated object is written back, so this is the only place where the stored
            // order changes.
            spUtil.putValue("json", job.toJSONString());
        } else {
            // With no stored history yet, a new object is created holding a one-entry "beans"
            // array.
            JSONObject newjob = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONObject addobj = (JSONObject) JSON.toJSON(bean);
            jsonArray.add(0, addobj);
            newjob.put("beans", jsonArray);
            spUtil.putValue("json", newjob.toJSONString());
        }
    }
}
