/*
 * Loads the search categories from the "getSearchCats" call and shows them in a list view.
 * onViewCreated hides the action bar, finds the list and starts the fetch. It also adds a touch
 * listener that hides the soft keyboard. The callback parses the JSON array into
 * CategorySearchBean objects and attaches an adapter. A failure passes the base error handler a
 * retry that repeats the fetch.
 */
package com.velvevio.store.fragment.search;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.adapter.CategorySearchAdapter;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.base.ProgressType;
import com.velvevio.store.bean.CategorySearchBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.DataErrorCallBack;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MLog;

import java.util.List;

public class CategorySearchFragment extends BaseFragment {

    private ListView list_view;

    private CategorySearchAdapter categorySearchAdapter;

    @Override
    protected int getContentView() {
        MLog.e("road","=-=====getContentView======");
        return R.layout.category_search_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MLog.e("road","=-=====onViewCreated======");
        HideActionBar();
        list_view = (ListView) view.findViewById(R.id.list_view);
        getData();
        list_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((InputMethodManager) ctx.getSystemService(ctx.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(list_view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Returning false lets the list keep handling the touch for scrolling and clicks
                // once the keyboard is dismissed.
                return false;
            }
        });
    }


    private void getData() {
        MLog.e("road","=-=====getData======");
        showProgress(true);
        // Passes a one-element array holding a single null as the request parameters.
        ApiHelper.get(ctx, "Item", "getSearchCats", new String[1], new ApiCallBack() {
            @Override
            public void receive(Result result) {
                dismissProgress();
                if (result.isSuccess()) {
                    List<CategorySearchBean> categorySearchBeanList = JSON.parseArray(result.getObj().toString(), CategorySearchBean.class);
                    // Only the first successful response creates and binds the adapter; later
                    // responses build a list that is not shown.
                    if (categorySearchAdapter == null) {
                        categorySearchAdapter = new CategorySearchAdapter(ctx, categorySearchBeanList);
                        list_view.setAdapter(categorySearchAdapter);
                    }
                } else {
                    ErrorHappen(result.getCode(), new DataErrorCallBack() {
                        @Override
                        public void onRetry() {
                            // Before fetching again, the retry switches the base class to show its
                            // progress indicator inside the page.
                            ShowProgress = true;
                            porgressType = ProgressType.TypeInside;
                            getData();
                        }
                    });
                }
            }
        });
    }

}
