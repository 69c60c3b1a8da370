/*
 * Lists the user's addresses in a management mode or a selection mode, chosen by the
 * "ChoseAddress" intent extra. That extra sets the title and is passed to the adapter. The list is
 * fetched on start and again when the add-address screen returns RESULT_OK. An empty result shows
 * the no-address layout instead of the list. AddressSelect returns a chosen bean to the caller
 * under "addressSelect" and closes the screen.
 */
package com.velvevio.store.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.adapter.AddressAdapter;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.bean.AddressBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.view.HeadView;

import java.util.List;

/**
 * 地址管理
 */
public class AddressActivity extends BaseActivity {
    private AddressAdapter mAdapter;
    private ListView listView;
    private RelativeLayout noAddress;
    /**
     * Request code for NewAddressActivity; onActivityResult matches on it to decide whether to
     * reload.
     */
    public static final int Result_For_AddAddress = 23;
    @Override
    protected int getContentView() {
        return R.layout.activity_address;
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.listview_address);
        if (getIntent().getBooleanExtra("ChoseAddress", false)) {
            actionBar.setTitle("选择地址");
        } else
            actionBar.setTitle("地址管理");
        actionBar.getBtnAction().setBackgroundResource(R.drawable.icon_add);
        actionBar.getBtnAction().setText("添加");

        noAddress = (RelativeLayout) findViewById(R.id.noAddress);
        // Both views start hidden, and the fetch result decides which one becomes visible.
        listView.setVisibility(View.GONE);
        noAddress.setVisibility(View.GONE);
    }

    /**
     * 显示没有地址信息的布局
     */
    public void Noaddress() {
        listView.setVisibility(View.GONE);
        noAddress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {
            @Override
            public void onClick() {
                startActivityForResult(new Intent(ctx,
                        NewAddressActivity.class), Result_For_AddAddress);
            }
        });
    }

    @Override
    protected void initData() {
        getUserAddress();

    }

    /**
     * 获取地址信息
     */
    public void getUserAddress() {
        showProgress(true);
        // Unlike the JSON-body requests on the other screens, the user id is sent here as a single
        // plain string parameter.
        String[] temp = {String.valueOf(app.getUserId())};
        ApiHelper.get(ctx, "Address", "getMyAddressList", temp, new ApiCallBack() {
                    @Override
                    public void receive(Result result) {
                        dismissProgress();
                        if (result.isSuccess()) {
                            List<AddressBean> address = JSON.parseArray(result.getObj().toString(), AddressBean.class);
                            if (address != null
                                    && address.size() > 0) {
                                // The adapter's mode is fixed when it is first built; later
                                // fetches only replace its rows through setList.
                                if (mAdapter == null) {
                                    mAdapter = new AddressAdapter(ctx, getIntent().getBooleanExtra("ChoseAddress", false));
                                    listView.setAdapter(mAdapter);
                                }
                                mAdapter.setList(address);
                                listView.setVisibility(View.VISIBLE);
                                noAddress.setVisibility(View.GONE);

                            } else {
                                // Covers both a null parse result and an empty list.
                                Noaddress();
                            }
                        } else {
                            // On failure the response object is shown as the toast text, and no
                            // retry is offered.
                            MyToast(result.getObj().toString());
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //增加地址需要重新加载
        if (resultCode == RESULT_OK
                && requestCode == Result_For_AddAddress) {
            getUserAddress();
        }
    }

    /**
     * 选择地址后-返回
     */
    public void AddressSelect(AddressBean bean) {
        Intent intent = new Intent();
        intent.putExtra("addressSelect", bean);
        setResult(RESULT_OK, intent);
        finish();
    }
}
