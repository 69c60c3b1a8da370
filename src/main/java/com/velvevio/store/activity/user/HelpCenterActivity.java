/*
 * Shows a help center screen listing article titles fetched from the server, each opening in a web
 * view when tapped. initData calls getLinkData, which requests the article data, parses it into
 * LinkBean objects and, when the first bean exists, hands off to setData to build one row per
 * member of that bean's group. The parsed list is kept in linkBeanList and read again later by the
 * row click handlers, so it must be filled before any row can be tapped.
 */
package com.velvevio.store.activity.user;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.activity.More.WebViewActivity;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.ProgressType;
import com.velvevio.store.bean.LinkBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.DataErrorCallBack;
import com.velvevio.store.data.Result;

import java.util.List;

public class HelpCenterActivity extends BaseActivity {
    private LinearLayout all_layout;
    /**
     * Holds the last parsed response; only element 0 is used, both when rows are built and when a
     * row is tapped.
     */
    List<LinkBean> linkBeanList;

    @Override
    protected int getContentView() {
        return R.layout.help_center_layout;
    }

    @Override
    protected void initView() {
        all_layout = (LinearLayout) findViewById(R.id.all_layout);
        actionBar.setTitle("帮助中心");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        getLinkData();
    }

    private void getLinkData() {
        showProgress(true);
        String[] params = {"10", "1"};
        // The response is handled only when it succeeds; a failed result just closes the progress
        // indicator and leaves the screen empty.
        ApiHelper.get(this, "Item", "getArticleContent", params, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                dismissProgress();
                if (result.isSuccess()) {
                    linkBeanList = JSON.parseArray(result.getObj().toString(), LinkBean.class);
                    // An empty list or a null first element goes to the error view instead, whose
                    // retry switches to the inside progress mode and repeats this same request.
                    if (!linkBeanList.isEmpty() && linkBeanList.get(0) != null) {
                        setData();
                    } else {
                        ErrorHappen(result.getCode(), new DataErrorCallBack() {
                            @Override
                            public void onRetry() {
                                ShowProgress = true;
                                porgressType = ProgressType.TypeInside;
                                getLinkData();
                            }
                        });
                    }
                }
            }
        });
    }

    private void setData() {
        // Rows are appended in group-member order, so a group of three members yields three rows;
        // the layout is never cleared first, so every call adds its rows to those already present.
        for (int i = 0; i < linkBeanList.get(0).getGroup_member().size(); i++) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.help_center_item, null);
            TextView clearance_txt = (TextView) view.findViewById(R.id.clearance_txt);
            RelativeLayout clearance_layout = (RelativeLayout) view.findViewById(R.id.clearance_layout);
            clearance_txt.setText(linkBeanList.get(0).getGroup_member().get(i).getTitle());
            // Captures the loop index so each click listener looks up its own group member.
            final int finalI = i;
            clearance_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent2 = new Intent(ctx, WebViewActivity.class);
                    intent2.putExtra("title", "商城");
                    intent2.putExtra("IsUrl", true);
                    // A non-empty link is opened as given; otherwise the address is built from the
                    // member's id as an article page.
                    if (linkBeanList.get(0) != null && linkBeanList.get(0).getGroup_member().get(finalI).getLink() != null && !linkBeanList.get(0).getGroup_member().get(finalI).getLink().equals("")) {
                        intent2.putExtra("content", linkBeanList.get(0).getGroup_member().get(finalI).getLink());
                    } else {
                        intent2.putExtra("content", "http://m.store.example/article-" + linkBeanList.get(0).getGroup_member().get(finalI).getId() + ".html");
                    }
                    startActivity(intent2);
                }
            });
            all_layout.addView(view);
        }
    }
}
