/*
 * Builds the checkout list with one row per warehouse. Each row has the warehouse header and a
 * horizontal strip of its products, backed by a new PayWareHousProdAdatper. It also shows the
 * settlement total. The checkout button passes the warehouse id, kept in a keyed tag, to the
 * onPayListener set through setListener; when no listener is set the click does nothing. The
 * shipping text opens ShippingCalculatorActivity with the warehouse's weight, tax and id.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.activity.pay.ShippingCalculatorActivity;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.ShoppingCartWareHouseListBean;
import com.velvevio.store.view.HorizontalListView;
import com.velvevio.store.view.WareHouseView;

public class PayWayHouseAdapter extends BaseListAdapter<ShoppingCartWareHouseListBean> {

    /**
     * Callback through which the hosting screen starts checkout for one warehouse, identified by
     * its id.
     */
    public interface onPayListener {
        public void OnCheckOut(int stockShopId);
    }

    private onPayListener listener;

    public PayWayHouseAdapter(Context ctx) {
        super(ctx);
    }

    /**
     * The listener is read when the button is clicked, not when the row is bound, so setting it
     * after the list is shown still works.
     */
    public void setListener(onPayListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PayWayHouseViewHolder holder = null;
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.item_pay_warehouse, parent, false);
            holder = new PayWayHouseViewHolder(convertView);
        } else {
            holder = (PayWayHouseViewHolder) convertView.getTag();
        }

        final ShoppingCartWareHouseListBean temp = getList().get(position);
        holder.wareHouse.setTextColor(R.color.color_light_black);
        holder.wareHouse.setWareHouseData(temp.getWarehouseInfo());
        // A new nested adapter is made on each bind because a recycled row may now show a
        // different warehouse with its own product list.
        PayWareHousProdAdatper adatper = new PayWareHousProdAdatper(this.ctx);
        adatper.setList(temp.getProductList());
        holder.productList.setAdapter(adatper);
        // 计算该店铺的购买信息
        holder.totalMoney.setText("¥" + temp.getSettlementInfo().getPriceTotal());
        // A keyed tag needs a resource id as its key; the click handler casts the stored value
        // back to Integer.
        holder.goToCheckOut.setTag(R.id.data1, temp.getWarehouseInfo().getId());
        holder.goToCheckOut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnCheckOut((Integer) v.getTag(R.id.data1));
                }
            }
        });
        // The listener captures the final temp of this bind, so after recycling it sends the
        // current row's weight, tax and id rather than an earlier one's.
        holder.express_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, ShippingCalculatorActivity.class);
                // 总重量
                intent.putExtra("totalWeight", temp.getSettlementInfo().getWeight());
                // 总税费
                intent.putExtra("totalTax", temp.getSettlementInfo().getTax());
                intent.putExtra("stockShopId", temp.getWarehouseInfo().getId());
                ctx.startActivity(intent);
            }
        });
        return convertView;
    }

    private class PayWayHouseViewHolder {
        private TextView express_txt;
        private WareHouseView wareHouse;
        private HorizontalListView productList;
        private TextView totalMoney;
        private Button goToCheckOut;

        public PayWayHouseViewHolder(View view) {
            express_txt = (TextView) view.findViewById(R.id.express_txt);
            wareHouse = (WareHouseView) view.findViewById(R.id.wareHouse);
            productList = (HorizontalListView) view.findViewById(R.id.productList);
            totalMoney = (TextView) view.findViewById(R.id.totalMoney);
            goToCheckOut = (Button) view.findViewById(R.id.goToCheckOut);
            view.setTag(this);
        }
    }
}
