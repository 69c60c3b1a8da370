/*
 * Shows a grid of featured search keywords and opens the product search list for the one tapped.
 * onViewCreated hides the action bar, finds the grid and starts the fetch. It then wires a click
 * listener and a touch listener that hides the keyboard. The fetch callback parses the JSON result
 * into proList, which the click listener indexes by position. On failure, the base error handler
 * gets a retry that runs the same fetch again.
 */
package com.velvevio.store.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.activity.product.SearchProductListActivity;
import com.velvevio.store.adapter.ActionSearchAdapter;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.base.ProgressType;
import com.velvevio.store.bean.CategorySearchCatListBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.DataErrorCallBack;
import com.velvevio.store.data.Result;

import java.util.List;

public class ActionSearchFragment extends BaseFragment {

    private GridView gridview;

    /**
     * Assigned only in the fetch callback, just before the adapter is attached, so the grid has no
     * items to click while it is still null.
     */
    private List<CategorySearchCatListBean> proList;

    private ActionSearchAdapter actionSearchAdapter;

    @Override
    protected int getContentView() {
        return R.layout.action_search_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HideActionBar();

        gridview = (GridView) view.findViewById(R.id.gridview);
        getData();
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ctx, SearchProductListActivity.class);
                // Sends the tapped entry's data JSON, its name and a fixed type of 1 to the search
                // list screen.
                intent.putExtra("Intent_ProductId", proList.get(position).getDataJson());
                intent.putExtra("name", proList.get(position).getName());
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        gridview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((InputMethodManager) ctx.getSystemService(ctx.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(gridview.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Returning false leaves the touch unconsumed, so the grid still scrolls and
                // delivers item clicks after the keyboard is hidden.
                return false;
            }
        });
    }


    private void getData() {
        showProgress(true);
        // The params argument is a one-element array whose only entry is null.
        ApiHelper.get(ctx, "Item", "getSearchFeatureKeywords", new String[1], new ApiCallBack() {
            @Override
            public void receive(Result result) {
                dismissProgress();
                if (result.isSuccess()) {
                    proList = JSON.parseArray(result.getObj().toString(), CategorySearchCatListBean.class);
                    // The adapter is built once; a later successful fetch replaces proList but
                    // does not rebuild or rebind the adapter.
                    if (actionSearchAdapter == null) {
                        actionSearchAdapter = new ActionSearchAdapter(ctx,proList);
                        gridview.setAdapter(actionSearchAdapter);
                    }
                } else {
                    ErrorHappen(result.getCode(), new DataErrorCallBack() {
                        @Override
                        public void onRetry() {
                            // Sets the base class progress flags so the repeated fetch shows its
                            // indicator inside the page.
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
