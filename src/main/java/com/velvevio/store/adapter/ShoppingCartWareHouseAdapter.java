/*
 * Lists cart products grouped by warehouse; each row nests a ShoppingCartAdapter in a
 * NonScrollListView for that warehouse's products. The warehouse checkbox selects or clears all
 * buyable products at once and reports through the same ActionInteface the child adapters use.
 * Each row also shows a price total and a free-shipping hint from the warehouse's settlement info.
 * When new totals come back, the host calls ChangeDataAfterCheck to redraw them. getSelectWareHous
 * tells it whether exactly one warehouse has selected products.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.activity.product.SearchProductListActivity;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.SHPGoodsBean;
import com.velvevio.store.bean.ShoppingCartWareHouseListBean;
import com.velvevio.store.bean.settlementInfoBean;
import com.velvevio.store.view.NonScrollListView;
import com.velvevio.store.view.WareHouseView;

import java.util.List;

public class ShoppingCartWareHouseAdapter extends BaseListAdapter<ShoppingCartWareHouseListBean> {

    /**
     * Handed to every child ShoppingCartAdapter as well, so product-level and warehouse-level
     * actions reach one listener.
     */
    private ShoppingCartAdapter.ActionInteface aInteface;

    public void setInteface(ShoppingCartAdapter.ActionInteface inteface) {
        this.aInteface = inteface;
    }

    public ShoppingCartWareHouseAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ShoppingCartWareHouseViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_shoppingcart_warehouse, parent, false);
            holder = new ShoppingCartWareHouseViewHolder(convertView);
        } else {
            holder = (ShoppingCartWareHouseViewHolder) convertView.getTag();
        }

        final ShoppingCartWareHouseListBean bean = getList().get(position);
        holder.wareHouse.setTextColor(R.color.color_light_black);
        holder.wareHouse.setWareHouseData(bean.getWarehouseInfo());

        // The box is shown checked if at least one buyable product is selected, not only when all
        // are; data1 keeps that state so the click handler knows which way to flip.
        if (isHaveSelect(bean.getProductList())) {
            holder.select.setTag(R.id.data1, 1);
            holder.select.setChecked(true);
        } else {
            holder.select.setTag(R.id.data1, 0);
            holder.select.setChecked(false);
        }
        // Keyed tags let position and warehouse id ride on the same checkbox as the state in
        // data1, so the click handler needs no outer variables.
        holder.select.setTag(R.id.data2, position);
        holder.select.setTag(R.id.data3, bean.getWarehouseInfo().getId());
        holder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int isSelect = (int) v.getTag(R.id.data1);
                int position = (int) v.getTag(R.id.data2);
                int wareHouseId = (int) v.getTag(R.id.data3);
                // When every product is unbuyable, the click only unticks the box the CheckBox
                // just toggled. Otherwise all buyable products are flipped to the opposite of the
                // stored state, and data1 is updated to match.
                if (!getList().get(position).isAllCanNotBuy()) {
                    checkAllorNot(getList().get(position).getProductList(), isSelect == 1 ? false : true, wareHouseId);
                    v.setTag(R.id.data1, isSelect == 1 ? 0 : 1);
                } else {
                    holder.select.setChecked(false);
                }
            }
        });

        // A new child adapter is built on every bind; addlist marks each product type 1 so the
        // child shows checkboxes and quantity counters for them.
        ShoppingCartAdapter adapter = new ShoppingCartAdapter(ctx);
        adapter.setInteface(aInteface);
        adapter.setWareHouseId(bean.getWarehouseInfo().getId());
        List<SHPGoodsBean> orderList = addlist(bean.getProductList(), 1);
        adapter.setList(orderList);
        holder.productList.setAdapter(adapter);

        holder.totalMoney.setText("¥" + bean.getSettlementInfo().getPriceTotal());
        // getMore is hidden on every bind and shown only in the not-yet-free branch, so a recycled
        // row never keeps a stale button.
        holder.getMore.setVisibility(View.GONE);
        holder.couponsIf.setVisibility(View.VISIBLE);
        // A free-freight condition of 0 means the threshold is met, and the text shows the
        // free-freight price. Any other value is shown as the amount still missing, with a button
        // to browse products that make up the difference.
        if (bean.getSettlementInfo().getFreeFreightCond() == 0) {
            holder.couponsIf.setText("已享受满");
            SpannableString sp = new SpannableString("¥" + bean.getSettlementInfo().getFreeFreightPrice());
            sp.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.color_bar_background)), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.couponsIf.append(sp);
            holder.couponsIf.append("元包邮");
        } else {
            holder.couponsIf.setText("还差");
            SpannableString sp = new SpannableString("¥" + bean.getSettlementInfo().getFreeFreightCond());
            sp.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.color_bar_background)), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.couponsIf.append(sp);
            holder.couponsIf.append("元即可包邮");
            holder.getMore.setVisibility(View.VISIBLE);
            holder.getMore.setTag(bean.getSettlementInfo().getJoinOrderData());
            holder.getMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, SearchProductListActivity.class);
                    // The join-order data from the settlement info is sent as the
                    // "Intent_ProductId" string extra with type 1 and an empty name.
                    intent.putExtra("Intent_ProductId", v.getTag().toString());
                    intent.putExtra("type", 1);
                    intent.putExtra("name", "");
                    ((BaseActivity) ctx).startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Replaces the settlement info of the first warehouse whose id matches and redraws the list;
     * an unknown id leaves everything unchanged.
     */
    public void ChangeDataAfterCheck(settlementInfoBean settlementInfo, int wareHousId) {
        for (int i = 0; i < getCount(); i++) {
            ShoppingCartWareHouseListBean data = getList().get(i);
            if (wareHousId == data.getWarehouseInfo().getId()) {
                data.setSettlementInfo(settlementInfo);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Only buyable products change state. Checking all selects them and joins their ids with
     * commas; if none are buyable it returns without calling back. Unchecking clears them, and the
     * callback receives the still-empty id string with the warehouse id.
     */
    private void checkAllorNot(List<SHPGoodsBean> products, boolean isCheckAll, int wareHoseid) {
        String cartIds = "";
        for (SHPGoodsBean temp : products) {
            if (temp.isCanBug()) {
                if (isCheckAll) {
                    cartIds += temp.getId() + ",";
                    if (temp.getIs_selected() == 0) {
                        temp.setIs_selected(1);
                    }
                } else {
                    if (temp.getIs_selected() == 1) {
                        temp.setIs_selected(0);
                    }
                }
            }
        }
        if (isCheckAll) {
            if (TextUtils.isEmpty(cartIds)) {
                return;
            }
            cartIds = cartIds.substring(0, cartIds.length() - 1);
        }
        if (aInteface != null) {
            aInteface.updateCheckProduct(cartIds, wareHoseid);
        }
    }

    /**
     * True as soon as one product is both selected and buyable; an empty list gives false.
     */
    private boolean isHaveSelect(List<SHPGoodsBean> products) {
        for (SHPGoodsBean temp : products) {
            if (temp.getIs_selected() == 1 && temp.isCanBug()) {
                return true;
            }
        }
        return false;
    }

    // Returns the id of the only warehouse with selected products, or -1 if none or several
    public int getSelectWareHous() {
        // The count stops at 2, which is enough to rule out a single warehouse; a second pass
        // finds the id only when exactly one warehouse has selections. E.g. selections in
        // warehouses 4 and 9 give -1, in 9 only give 9.
        int haveCount = 0;
        for (int i = getCount() - 1; i >= 0; i--) {
            if (isHaveSelect(getList().get(i).getProductList())) {
                if (++haveCount > 1) {
                    break;
                }
            }
        }
        if (haveCount == 1) {
            for (int i = getCount() - 1; i >= 0; i--) {
                if (isHaveSelect(getList().get(i).getProductList())) {
                    return getList().get(i).getWarehouseInfo().getId();
                }
            }
        }
        return -1;
    }

    /**
     * Looks up the warehouse-row views once and stores itself as the view's tag for reuse on
     * recycled rows.
     */
    private class ShoppingCartWareHouseViewHolder {
        private CheckBox select;
        private NonScrollListView productList;
        private TextView couponsIf;
        private Button getMore;
        private TextView totalMoney;
        private WareHouseView wareHouse;


        public ShoppingCartWareHouseViewHolder(View view) {
            select = (CheckBox) view.findViewById(R.id.select);
            wareHouse = (WareHouseView) view.findViewById(R.id.wareHouse);
            productList = (NonScrollListView) view.findViewById(R.id.productList);
            totalMoney = (TextView) view.findViewById(R.id.totalMoney);
            couponsIf = (TextView) view.findViewById(R.id.couponsIf);
            getMore = (Button) view.findViewById(R.id.getMore);
            view.setTag(this);
        }
    }

    /**
     * Sets the type on each bean in place and returns the same list, so the caller's beans are
     * changed too.
     */
    private List<SHPGoodsBean> addlist(List<SHPGoodsBean> data, int type) {
        for (SHPGoodsBean prod : data) {
            prod.setType(type);
        }
        return data;
    }

}
