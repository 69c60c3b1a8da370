/*
 * Shows the user's shopping cart: it loads the cart from the server, fills the list either with
 * warehouse groups of buyable goods or with a section of goods that must be re-added, and starts
 * checkout. getCartProducts is the central refresh. The adapters report edits back through the
 * ActionInteface callbacks, and removing, re-adding and changing a quantity all call it again on
 * success, while a check-state change only recomputes one warehouse's settlement and the total.
 * The bag count kept in app, mirrored in goodNum, lets a resume skip reloading when nothing
 * changed. Checkout needs login and then a default address, and each missing step opens a screen
 * for result that leads back to the address lookup.
 */
package com.velvevio.store.fragment.Home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.MainActivity;
import com.velvevio.store.R;
import com.velvevio.store.activity.pay.PayForWareHouse;
import com.velvevio.store.activity.pay.SettlementPayActivity;
import com.velvevio.store.activity.pay.ShoppingCartActivity;
import com.velvevio.store.activity.user.NewAddressActivity;
import com.velvevio.store.adapter.ShoppingCartAdapter;
import com.velvevio.store.adapter.ShoppingCartWareHouseAdapter;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.base.ProgressType;
import com.velvevio.store.bean.AddressBean;
import com.velvevio.store.bean.SHPGoodsBean;
import com.velvevio.store.bean.ShoppingCartBean;
import com.velvevio.store.bean.ShoppingCartWareHouseListBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.DataErrorCallBack;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.view.HeadView;
import com.velvevio.store.wxapi.WXEntryActivity;

import java.util.List;

public class ShoppingCartFramgent extends BaseFragment implements ShoppingCartAdapter.ActionInteface {
    private LinearLayout addShopingNum,goToCheckOut;
    private ListView shoppinglist;
    private TextView totalMoney;
    private ShoppingCartAdapter adapter;
    private ShoppingCartWareHouseAdapter wareHouseAdapter;
    private View haveCart, noShoppingCart;
    /**
     * Bag count this fragment last saw; DealSomeThingonResume compares it with the count in app to
     * decide whether to reload.
     */
    private int goodNum = 0;
    /**
     * These two flags record which adapter is attached to shoppinglist. Attaching one clears the
     * other, so switching views calls setAdapter again instead of only notifying an adapter that
     * is not on the list.
     */
    private boolean isSetShoppingCartAdapter = false;
    private boolean isSetShoppingCartWareHouseAdapter = false;
    /**
     * One request code is shared by the login screen and the new-address screen, so both results
     * end in getDefaultAddress.
     */
    private static final int ResultFor_address = 33;

    @Override
    protected int getContentView() {
        return R.layout.shopping_cart_activity_1;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Seeded from the shared count so that a resume reloads only after some other screen has
        // changed it.
        goodNum = app.getBagNum();
        actionBar.setTitle("购物车");
        // The back button is wired to finish the host only when the host is ShoppingCartActivity;
        // other hosts keep whatever back handling they set.
        if (activity instanceof ShoppingCartActivity) {
            actionBar.setOnBackBtnListener(new HeadView.OnBackBtnListener() {
                @Override
                public void onClick() {
                    activity.finish();
                }
            });
        }
        shoppinglist = (ListView) root.findViewById(R.id.shoppinglist);
        totalMoney = (TextView) root.findViewById(R.id.totalMoney);
        addShopingNum = (LinearLayout) root.findViewById(R.id.addShoppingNum);
        addShopingNum.setVisibility(View.GONE);
        goToCheckOut = (LinearLayout) root.findViewById(R.id.goToCheckOut);
        haveCart = root.findViewById(R.id.haveCart);
        noShoppingCart = root.findViewById(R.id.noShoppingCart);
        // Both states start hidden until the first cart response decides which one to show.
        haveCart.setVisibility(View.GONE);
        noShoppingCart.setVisibility(View.GONE);
        IniteListener();
        // Both adapters are built once and call back into this fragment; only one of them is set
        // on the list at any time.
        wareHouseAdapter=new ShoppingCartWareHouseAdapter(ctx);
        wareHouseAdapter.setInteface(this);
        adapter=new ShoppingCartAdapter(ctx);
        adapter.setInteface(this);
        getCartProducts();
    }

    private void IniteListener() {
        goToCheckOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user goes straight to the address lookup; otherwise the login screen
                // opens for result, and RESULT_OK there triggers the lookup in onActivityResult.
                if(app.getUserLoginState()){
                    getDefaultAddress();
                }else {
                    startActivityForResult(new Intent(ctx, WXEntryActivity.class), ResultFor_address);
                }
            }
        });
    }

    @Override
    public void DealSomeThingonResume() {
        try {
            // Reloads only when the counts differ; any exception is printed and swallowed so the
            // resume hook itself does not throw.
            if(goodNum != app.getBagNum()){
                getCartProducts();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加列表
     *
     * @param temp
     * @param type 2是不可购买
     */
    private void addList(List<SHPGoodsBean> temp, int type) {
        // Each item is tagged with the given type before it is appended to the plain cart adapter.
        for (SHPGoodsBean prod : temp) {
            prod.setType(type);
            adapter.add(prod, false);
        }
    }

    /**
     * 显示不可购买的商品
     *
     * @param invalidList
     */
    private void DisplayInvalidList(List<SHPGoodsBean> invalidList) {
        // Clears the current list in place, when there is one, so repeated calls do not stack a
        // second header and duplicate items.
        if (adapter.getList() != null)
            adapter.getList().clear();
        // A header row is marked as a tag with type 2 and added first, so it sits above the
        // unpurchasable goods that follow.
        SHPGoodsBean tempSec = new SHPGoodsBean();
        tempSec.setIsTAG(true);
        tempSec.setType(2);
        tempSec.setTempBack("以下商品要重新加入才能购买");
        //先添加标题栏
        adapter.add(tempSec, false);
        addList(invalidList, 2);
        // The first display after the warehouse adapter was in use attaches this adapter; later
        // calls only notify it of the new contents.
        if (!isSetShoppingCartAdapter) {
            isSetShoppingCartAdapter = true;
            isSetShoppingCartWareHouseAdapter=false;
            shoppinglist.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取购物车列表数据
     */
    private void getCartProducts() {
        // Every cart request identifies the cart by user id plus the device UUID.
        showProgress(true);
        JSONObject params = new JSONObject();
        params.put("userId", app.getUserId());
        params.put("phoneId", MyTools.getUUID(ctx));
        ApiHelper.get(ctx, "cart", "getCartProducts", MyTools.getSendData(params), new ApiCallBack() {
            @Override
            public void receive(Result result) {
                dismissProgress();
                if (result.isSuccess()) {
                    ShoppingCartBean bean = JSON.parseObject(result.getObj().toString(), ShoppingCartBean.class);
                    if (bean != null) {
                        String temp = bean.getCart();
                        // The cart summary arrives as a nested JSON string. Its product_number
                        // becomes the shared bag count, and the time window is stored only while
                        // that count is positive, otherwise it is reset to 0,0.
                        if (!TextUtils.isEmpty(temp)) {
                            JSONObject json = JSON.parseObject(temp);
                            app.setBagNum(json.getIntValue("product_number"));
                            if (app.getBagNum() > 0) {
                                app.setShoppingCartLeftTime(json.getLongValue("nowTime"),json.getLongValue("update_time"));
                            } else {
                                app.setShoppingCartLeftTime(0,0);
                            }
                        }
                        // The local count is synced after the server value is stored, so the next
                        // resume does not trigger a reload for this same data.
                        goodNum = app.getBagNum();
                        if(activity instanceof MainActivity){
                            ((MainActivity)activity).haveGoodNumBack();
                        }
                        // The empty state is shown only when the count is 0 and each list is null
                        // or empty. In that case the count and time window are reset again. For
                        // example, count 0 with an empty valid list and a null invalid list lands
                        // here.
                        if (app.getBagNum() == 0 && (bean.getValidList() == null | (bean.getValidList() != null && bean.getValidList().size() == 0)) && (bean.getInvalidList() == null | (bean.getInvalidList() != null && bean.getInvalidList().size() == 0))) {
                            haveCart.setVisibility(View.GONE);
                            noShoppingCart.setVisibility(View.VISIBLE);
                            app.setShoppingCartLeftTime(0,0);
                            app.setBagNum(0);
                        }else if (app.getBagNum() > 0 && bean.getValidList() != null && bean.getValidList().size() > 0) {
                            noShoppingCart.setVisibility(View.GONE);
                            haveCart.setVisibility(View.VISIBLE);
                            addShopingNum.setVisibility(View.VISIBLE);
                            wareHouseAdapter.setList(bean.getValidList());
                            // If the warehouse adapter is already attached, only its list is
                            // replaced here.
                            if (!isSetShoppingCartWareHouseAdapter) {
                                isSetShoppingCartWareHouseAdapter = true;
                                isSetShoppingCartAdapter=false;
                                shoppinglist.setAdapter(wareHouseAdapter);
                            }
                            //计算总价格,和购买按钮的点击状态
                            getPriceTotalAndDisplay(bean.getValidList());
                        }  else if (app.getBagNum() == 0 && (bean.getValidList() == null | (bean.getValidList() != null && bean.getValidList().size() == 0)) && bean.getInvalidList().size() > 0) {
                            haveCart.setVisibility(View.VISIBLE);
                            noShoppingCart.setVisibility(View.GONE);
                            addShopingNum.setVisibility(View.GONE);
                            DisplayInvalidList(bean.getInvalidList());
                        }
                    }
                    // After a successful load that used the inline progress style, it reverts to
                    // the dialog style for later requests.
                    if(porgressType == ProgressType.TypeInside){
                      porgressType = ProgressType.TypeDialog;
                    }
                } else {
                    // On failure the data is marked as loaded, and the error handler's retry
                    // switches to inline progress before requesting again.
                    isYetLoadData = true;
                    ErrorHappen(result.getCode(), new DataErrorCallBack() {
                        @Override
                        public void onRetry() {
                            porgressType = ProgressType.TypeInside;
                            getCartProducts();
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取总数
     */
    private void getPriceTotalAndDisplay(List<ShoppingCartWareHouseListBean> data){
        // Sums each warehouse's settlement total as an int. For example, groups totalling 120 and
        // 0 show "¥120" and enable checkout; a sum of 0 or less disables it.
        int money=0;
        for(ShoppingCartWareHouseListBean temp:data){
            money+=temp.getSettlementInfo().getPriceTotal();
        }
        totalMoney.setText("¥" + money);
        if (money <= 0) {
            goToCheckOut.setEnabled(false);
        } else {
            goToCheckOut.setEnabled(true);
        }
    }

    /**
     * 删除购物车信息
     *
     * @param Cartid
     */
    @Override
    public void removeProductsFromCart(int Cartid, final int isPermanent) {
        showProgress(true);
        // Parameters are positional: user id, device UUID, cart id, permanent flag.
        Object[] params = {app.getUserId(), MyTools.getUUID(ctx), Cartid, isPermanent};
        ApiHelper.get(ctx, "cart", "removeProductsFromCart", params, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                dismissProgress();
                // Success also requires the returned object to read exactly "true"; any other text
                // is shown as a toast.
                if (result.isSuccess() && result.getObj().toString().equals("true")) {
                    //刷新购物车数据
                    getCartProducts();
                } else {
                    MyToast(result.getObj().toString());
                }
            }
        });
    }

    /**
     * 重新加入到购物车中
     *
     * @param productSkuId
     * @param num
     */
    @Override
    public void addProductToCart(int productSkuId, int num) {
        showProgress(true);
        Object[] params = {app.getUserId(), MyTools.getUUID(ctx), productSkuId, num};
        ApiHelper.get(ctx, "cart", "addProductToCart", params, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                dismissProgress();
                if (result.isSuccess()) {
                    JSONObject json = JSON.parseObject(result.getObj().toString());
                    // Status codes -6 through 1 each map to a message. A response without
                    // operationStatus, or with a code outside that range, shows nothing.
                    if (json.containsKey("operationStatus")) {
                        int status = json.getIntValue("operationStatus");
                        switch (status) {
                            case -6:
                                MyToast("购物车总金额超过限制");
                                break;
                            case -5:
                                MyToast("购物车总重量超过限制");
                                break;
                            case -4:
                                MyToast("购物车总数量超过限制");
                                break;
                            case -3:
                                MyToast("此商品超过单次购买限制");
                                break;
                            case -2:
                                MyToast("你的动作太慢了，已经被人抢光了，下次再来吧！");
                                break;
                            case -1:
                                MyToast("该商品已经下架");
                                break;
                            case 0:
                                MyToast("操作失败");
                                break;
                            case 1:
                                MyToast("添加成功");
                                // On success the nested cart string supplies the new count, and
                                // the reload is requested only when product_number is present. The
                                // time window is then stored only if update_time is present and
                                // the count is positive.
                                JSONObject js = JSON.parseObject(json.getString("cart"));
                                if (js.containsKey("product_number")) {
                                    app.setBagNum(js.getIntValue("product_number"));
                                    getCartProducts();
                                }
                                if(js.containsKey("update_time") && app.getBagNum() > 0){
                                    app.setShoppingCartLeftTime(js.getLongValue("nowTime"),js.getLongValue("update_time"));
                                }
                                break;
                        }
                    }
                } else {
                    MyToast(result.getObj().toString());
                }
            }
        });
    }

    /**
     * 购物车勾选状态更新
     *
     * @param cartIds
     * @param warehouseId
     */
    @Override
    public void updateCheckProduct(String cartIds, final int warehouseId) {
        // Sends the chosen cart ids for one warehouse. The returned settlement replaces that
        // warehouse's info in the adapter, and the total is then recomputed over every group in
        // the adapter.
        showProgress(true);
        JSONObject params = new JSONObject();
        params.put("userId", app.getUserId());
        params.put("phoneId", MyTools.getUUID(ctx));
        params.put("cartIds", cartIds);
        params.put("warehouseId", warehouseId);
        ApiHelper.get(ctx, "cart", "getProductsSettlementData", MyTools.getSendData(params), new ApiCallBack() {
            @Override
            public void receive(Result result) {
                dismissProgress();
                if (result.isSuccess()) {
                    ShoppingCartWareHouseListBean data = JSON.parseObject(result.getObj().toString(), ShoppingCartWareHouseListBean.class);
                    wareHouseAdapter.ChangeDataAfterCheck(data.getSettlementInfo(), warehouseId);
                    getPriceTotalAndDisplay(wareHouseAdapter.getList());
                } else {
                    MyToast(result.getObj().toString());
                }
            }
        });
    }

    /**
     * 购物车更新
     *
     * @param productSkuId
     * @param num
     */
    @Override
    public void updateCartProductNumber(int productSkuId, int num) {
        showProgress(true);
        Object[] params = {app.getUserId(), MyTools.getUUID(ctx), productSkuId, num};
        ApiHelper.get(ctx, "cart", "updateCartProductNumber", params, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                dismissProgress();
                if (result.isSuccess()) {
                    JSONObject json = JSON.parseObject(result.getObj().toString());
                    // Status -7 shows the server message and still reloads, 1 reloads silently,
                    // and any other code only shows the message without refreshing.
                    int status = json.getIntValue("operationStatus");
                    switch (status) {
                        case -7:
                            MyToast(json.get("operationMsg"));
                            getCartProducts();
                            break;
                        case 1:
                            getCartProducts();
                            break;
                        default:
                            MyToast(json.get("operationMsg"));
                            break;
                    }
                } else {
                    MyToast(result.getObj().toString());
                }
            }
        });
    }

    /**
     * 获取默认收货地址
     */
    private void getDefaultAddress() {
        showProgress(true);
        // The lookup is keyed only by user id, sent as a one-element int array.
        int[] params = {app.getUserId()};
        ApiHelper.get(ctx, "CartOrder", "getDefaultAddress", params, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                dismissProgress();
                if (result.isSuccess()) {
                    AddressBean defaultAddress;
                    // A response of "[]" means there is no default address and is passed on as
                    // null.
                    if(result.getObj().toString().equals("[]")){
                        defaultAddress = null;
                    }else{
                        defaultAddress = JSON.parseObject(result.getObj().toString(), AddressBean.class);
                    }
                    startCheckOut(defaultAddress);
                }
            }
        });
    }

    private void startCheckOut(final AddressBean bean) {
        // When getSelectWareHous returns something other than -1, checkout needs an address: it
        // goes to settlement with one, or opens the new-address screen for result without one.
        // When it returns -1, the warehouse-picking screen opens and receives the address even
        // when it is null.
        final int wareHouseid = wareHouseAdapter.getSelectWareHous();
        if (wareHouseid != -1) {
            if (bean != null) {
                Intent intent = new Intent(ctx, SettlementPayActivity.class);
                intent.putExtra("wareHouseId", wareHouseid);
                intent.putExtra("Address", bean);
                startActivity(intent);
            } else {
                startActivityForResult(new Intent(ctx, NewAddressActivity.class), ResultFor_address);
            }
        } else {
            Intent intent = new Intent(ctx, PayForWareHouse.class);
            intent.putExtra("Address", bean);
            startActivity(intent);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the login and new-address screens come back here, so a successful return repeats
        // the address lookup, and with it the checkout attempt.
        if (resultCode == Activity.RESULT_OK && requestCode == ResultFor_address) {
            getDefaultAddress();
        }
    }

    @Override
    protected void TopicRefreshData(Intent intent) {
        // Reloads only when the intent carries FreshNetWork as true and the adapters already
        // exist, and it uses the inline progress style.
        if (intent.getBooleanExtra("FreshNetWork", false)) {
            if (wareHouseAdapter != null) {
                porgressType = ProgressType.TypeInside;
                getCartProducts();
            }
        }
    }


}
