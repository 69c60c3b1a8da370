/*
 * Lists sales information for the current user's team members, fetched once from
 * Tarento/getMyTeamMembersSaleInfo when the screen's data is initialised. The reply is parsed into
 * MyTeamMembersSaleInfoBean items and handed to a TeamPratnerAdapter attached to the inner list
 * view.
 */
package com.velvevio.store.activity.user;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.adapter.TeamPratnerAdapter;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.bean.MyTeamMembersSaleInfoBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListViewExtend;
import com.handmark.pulltorefresh.library.internal.ListViewExtend;

import java.util.List;

public class TeamPartnerActivity extends BaseActivity implements View.OnClickListener{

    private PullToRefreshListViewExtend find_theme_list;
    private ListViewExtend homeList;
    private TeamPratnerAdapter teamPratnerAdapter;

    @Override
    protected int getContentView() {
        return R.layout.team_partner_layout;
    }

    @Override
    protected void initView() {
        actionBar.setTitle("团队成员");
        find_theme_list = findViewById(R.id.find_theme_list);
        // Pull gestures are disabled, so the empty refresh callbacks below are not reached by the
        // user, and the list loads only through initData.
        find_theme_list.setMode(PullToRefreshBase.Mode.DISABLED);
        homeList = find_theme_list.getRefreshableView();
    }

    @Override
    protected void initListener() {
        find_theme_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListViewExtend>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListViewExtend> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListViewExtend> refreshView) {

            }
        });
    }

    @Override
    protected void initData() {
        getTeamInfo();
    }

    @Override
    public void onClick(View view) {

    }
    private void getTeamInfo(){
        JSONObject jsonObject = new JSONObject();
        // userId goes through Integer.valueOf so it is serialised as a JSON number, and that
        // single JSON string is the only call parameter.
        jsonObject.put("userId",Integer.valueOf(app.getUserId()));
        Object[] parms = {jsonObject.toJSONString().toString()};
        ApiHelper.get(this, "Tarento", "getMyTeamMembersSaleInfo",
                parms, new ApiCallBack() {
                    @Override
                    public void receive(Result result) {
                        // Called for every reply, success or not, to end any refresh state.
                        find_theme_list.onRefreshComplete();
                        if (result.isSuccess()) {
                            List<MyTeamMembersSaleInfoBean> myTeamMembersSaleInfoBeanList = JSON.parseArray(result.getObj().toString(), MyTeamMembersSaleInfoBean.class);
                            // The adapter is created and attached only on the first successful
                            // reply, and later replies reuse it. A null parse result leaves the
                            // current list unchanged.
                            if (teamPratnerAdapter == null) {
                                teamPratnerAdapter = new TeamPratnerAdapter(ctx);
                                homeList.setAdapter(teamPratnerAdapter);
                            }
                            if (myTeamMembersSaleInfoBeanList != null) {
                                teamPratnerAdapter.setList(myTeamMembersSaleInfoBeanList);
                            }
                        }
                    }
                });
    }
}
