/*
 * Lists the available shipping methods for one order, each row showing the method's title, the
 * order's total weight, its freight and tax, and its description. The weight is fixed when the
 * adapter is built and is the same on every row. Prices go through MyTools.getMoney and are shown
 * after a "￥" sign. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.bean.ShippingCalculatorBean;
import com.velvevio.store.util.MyTools;

import java.util.List;

public class ShippingCalculatoreAdapter extends BaseAdapter{
    List<ShippingCalculatorBean> shippingCalculatorBeanList;
    private Context context;
    /**
     * There is no setter, so showing a different weight needs a new adapter.
     */
    private double  totalWeight;//订单重量

    public ShippingCalculatoreAdapter(Context context,List<ShippingCalculatorBean> shippingCalculatorBeanList,double total_weight){
         this.shippingCalculatorBeanList = shippingCalculatorBeanList;
        this.context = context;
        this.totalWeight = total_weight;

    }

    @Override
    public int getCount() {
        return shippingCalculatorBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return shippingCalculatorBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;
        // A new row has its views looked up once and kept in the holder. A recycled row gets its
        // holder back from the tag.
        if (view == null) {
            holder = new ViewHolder();
           view = LayoutInflater.from(context).inflate(R.layout.shipping_calculator_item,null);

            holder.shipping_name = (TextView) view.findViewById(R.id.shipping_name);
            holder.shipping_weight = (TextView) view.findViewById(R.id.shipping_weight);
            holder.shipping_freight = (TextView) view.findViewById(R.id.shipping_freight);
            holder.shipping_tax = (TextView) view.findViewById(R.id.shipping_tax);
            holder.shipping_time = (TextView) view.findViewById(R.id.shipping_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ShippingCalculatorBean item = shippingCalculatorBeanList.get(i);

        holder.shipping_name.setText(item.getTitle());
        // The double is concatenated directly, so 2 shows as "2.0kg" and 1.5 as "1.5kg".
        holder.shipping_weight.setText(totalWeight+"kg");
        // Freight and tax use the same formatting, so the two amounts appear in the same style.
        holder.shipping_freight.setText("￥"+ MyTools.getMoney(item.getFreight_price()));
        holder.shipping_tax.setText("￥"+ MyTools.getMoney(item.getTax_price()));
        holder.shipping_time.setText(item.getDesc());

        return view;
    }

    class ViewHolder {
        private TextView shipping_name;
        private TextView shipping_weight;
        private TextView shipping_freight;
        private TextView shipping_tax;
        private TextView shipping_time;
    }
}
