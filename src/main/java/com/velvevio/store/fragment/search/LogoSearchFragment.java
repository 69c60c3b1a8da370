/*
 * Loads brand entries from the "getSearchBrands" call and shows them in a list view. It uses the
 * same layout and flow as the category search. The view is set up, the fetch starts and a
 * keyboard-hiding touch listener is added. The callback then parses the JSON array and binds a
 * LogoSearchAdapter. Failures go to the base error handler with a retry that repeats the fetch.
 */
package com.velvevio.store.fragment.search;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.adapter.LogoSearchAdapter;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.base.ProgressType;
import com.velvevio.store.bean.LogoSearchBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.DataErrorCallBack;
import com.velvevio.store.data.Result;

import java.util.List;

public class LogoSearchFragment extends BaseFragment {
    private ListView list_view;

    private LogoSearchAdapter categorySearchAdapter;

    @Override
    protected int getContentView() {
        // Shares the category search layout, so that layout must hold a ListView with id
        // list_view.
        return R.layout.category_search_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        HideActionBar();
        list_view = (ListView) view.findViewById(R.id.list_view);
        getData();
        list_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((InputMethodManager) ctx.getSystemService(ctx.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(list_view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // False keeps the touch unconsumed, so scrolling still works after the keyboard is
                // hidden.
                return false;
            }
        });
    }


    private void getData() {
        showProgress(true);
        // The request parameters are a one-element array whose only entry is null.
        ApiHelper.get(ctx, "Item", "getSearchBrands", new String[1], new ApiCallBack() {
            @Override
            public void receive(Result result) {
                dismissProgress();
                if (result.isSuccess()) {
                    List<LogoSearchBean> proList = JSON.parseArray(result.getObj().toString(), LogoSearchBean.class);
                    // The adapter is created on the first success only; later successes leave the
                    // list unchanged.
                    if (categorySearchAdapter == null) {
                        categorySearchAdapter = new LogoSearchAdapter(ctx, proList);
                        list_view.setAdapter(categorySearchAdapter);
                    }
                } else {
                    ErrorHappen(result.getCode(), new DataErrorCallBack() {
                        @Override
                        public void onRetry() {
                            // Repeats the fetch with the progress indicator shown inside the page.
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
