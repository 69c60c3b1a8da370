/*
 * Shows the cart's settlement groups per warehouse and sends the user to SettlementPayActivity for
 * the warehouse they check out. This happens only once a default address is known. The address
 * comes from the intent or, if absent, is fetched after the list loads. If there is still none
 * when checkout is tapped, NewAddressActivity opens for a result, and on RESULT_OK the address is
 * fetched again and checkout proceeds. isOperationNewAddress keeps onResume from reloading the
 * list during that round trip.
 */
package com.velvevio.store.activity.pay;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.activity.user.NewAddressActivity;
import com.velvevio.store.adapter.PayWayHouseAdapter;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.ProgressType;
import com.velvevio.store.bean.AddressBean;
import com.velvevio.store.bean.ShoppingCartWareHouseListBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.DataErrorCallBack;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MyTools;
import com.handmark.pulltorefresh.library.internal.ListViewExtend;

import java.util.List;

public class PayForWareHouse extends BaseActivity {

    private ListViewExtend wareHouseList;
    /**
     * Set from the adapter's checkout callback; -1 means no warehouse chosen yet, which blocks
     * goToCheckOut.
     */
    private int wareHouseId = -1;
    private PayWayHouseAdapter adapter;
    private AddressBean defaultAddress;
    /**
     * Request code matched in onActivityResult for the new-address screen.
     */
    private static final int ResultFor_address = 33;
    /**
     * Set when the new-address screen opens and cleared only by a successful address fetch.
     * onActivityResult runs before onResume, so on return the flag is still true and the list is
     * not reloaded.
     */
    private boolean isOperationNewAddress = false;

    @Override
    protected int getContentView() {
        return R.layout.pay_ware_houe_view;
    }

    @Override
    protected void initView() {

        actionBar.setTitle("选择结算");
        wareHouseList = (ListViewExtend) findViewById(R.id.wareHouseList);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        defaultAddress = (AddressBean) getIntent().getSerializableExtra(
                "Address");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on first display and on every later return to this screen, except during the
        // new-address round trip.
        if (!isOperationNewAddress) {
            getWarehouseSettlement();
        }
    }

    /**
     * 获取不同的仓库的结算
     */
    private void getWarehouseSettlement() {

        showProgress(true);
        JSONObject p = new JSONObject();
        p.put("userId", app.getUserId());
        p.put("phoneId", MyTools.getUUID(ctx));
        ApiHelper.get(ctx, "cart", "getWarehouseSettlement",
                MyTools.getSendData(p), new ApiCallBack() {

                    @Override
                    public void receive(Result result) {
                        // A retry sets the inside progress style; after that load the style goes
                        // back to dialog for later loads.
                        if (porgressType == ProgressType.TypeInside) {
                            porgressType = ProgressType.TypeDialog;
                        }
                        if (result.isSuccess()) {
                            JSONObject obj = JSON.parseObject(result.getObj()
                                    .toString());
                            // A missing or empty "list" field only dismisses progress and keeps
                            // any rows already shown. A list that parses to nothing closes the
                            // screen.
                            if (obj.containsKey("list")
                                    && !TextUtils.isEmpty(obj
                                            .getString("list"))) {
                                List<ShoppingCartWareHouseListBean> list = JSON
                                        .parseArray(
                                                obj.getString("list"),
                                                ShoppingCartWareHouseListBean.class);
                                if (list == null || list.size() <= 0) {
                                    finish();
                                    return;
                                }
                                // Adapter and listener are created on the first load only; later
                                // loads replace the rows.
                                if (adapter == null) {
                                    adapter = new PayWayHouseAdapter(ctx);
                                    wareHouseList.setAdapter(adapter);
                                    adapter.setListener(new PayWayHouseAdapter.onPayListener() {

                                        @Override
                                        public void OnCheckOut(int Id) {
                                            wareHouseId = Id;
                                            if (isHaveDefaultAddress()) {
                                                goToCheckOut();
                                            } else {
                                                SetUpNewAddress();
                                            }
                                        }
                                    });
                                }
                                adapter.setList(list);
                                // Progress stays up until getDefaultAddress returns and dismisses
                                // it.
                                if (defaultAddress == null) {
                                    getDefaultAddress();
                                } else {
                                    dismissProgress();
                                }
                            } else {
                                dismissProgress();
                            }
                        } else {
                            dismissProgress();
                            ErrorHappen(result.getCode(),
                                    new DataErrorCallBack() {

                                        @Override
                                        public void onRetry() {
                                            porgressType = ProgressType.TypeInside;
                                            getWarehouseSettlement();
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * 获取默认的地址
     */
    private void getDefaultAddress() {

        ApiHelper.get(ctx, "CartOrder", "getDefaultAddress",
                new int[] { app.getUserId() }, new ApiCallBack() {

                    @Override
                    public void receive(Result result) {
                        dismissProgress();
                        if (result.isSuccess()) {
                            isOperationNewAddress = false;
                            // The reply "[]" means no address, leaving defaultAddress null. When
                            // one is found, goToCheckOut runs straight away but proceeds only if a
                            // warehouse was already picked, which is not the case on the initial
                            // load.
                            if (!result.getObj().toString().equals("[]")) {
                                defaultAddress = JSON.parseObject(result
                                        .getObj().toString(), AddressBean.class);
                                goToCheckOut();
                            }
                        }
                    }
                });
    }

    /**
     * 去结算
     */
    private void goToCheckOut() {
        // Both a warehouse and an address are needed; otherwise nothing happens.
        if (wareHouseId != -1 && defaultAddress != null) {
            Intent data = new Intent(ctx, SettlementPayActivity.class);
            data.putExtra("wareHouseId", wareHouseId);
            data.putExtra("Address", defaultAddress);
            startActivity(data);
        }
    }

    /**
     * 设置新的地址
     */
    private void SetUpNewAddress() {
        isOperationNewAddress = true;
        startActivityForResult(new Intent(ctx, NewAddressActivity.class),
                ResultFor_address);
    }

    private boolean isHaveDefaultAddress() {
        return defaultAddress != null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled address screen leaves the flag set, so onResume keeps skipping reloads until
        // an address fetch succeeds.
        if (resultCode == RESULT_OK && requestCode == ResultFor_address) {
            getDefaultAddress();
        }
    }
}
