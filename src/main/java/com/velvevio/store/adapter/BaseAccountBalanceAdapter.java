/*
 * Binds cash-flow entries to rows showing the description, the amount and the creation time, and
 * colours the amount by its sign.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.TarentoCashFlowBean;

public class BaseAccountBalanceAdapter extends BaseListAdapter<TarentoCashFlowBean> {


    public BaseAccountBalanceAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Child views are looked up once on inflation and kept in the tag for reuse.
        if (view == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.tarentocashflow_item, null);
            holder = new ViewHolder();
            holder.date_txt = (TextView) view.findViewById(R.id.date_txt);
            holder.order_txt = (TextView) view.findViewById(R.id.order_txt);
            holder.price_txt = (TextView) view.findViewById(R.id.price_txt);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        TarentoCashFlowBean tarentoCashFlowBean = getList().get(i);
        holder.order_txt.setText(tarentoCashFlowBean.getDescription());
        holder.price_txt.setText(tarentoCashFlowBean.getPrice());
        // The price string is parsed only for its sign. Below zero is purple, and zero or above is
        // light blue: "-12.50" is purple and "0" is blue. A null or non-numeric price makes
        // parseDouble throw out of getView.
        if (Double.parseDouble(tarentoCashFlowBean.getPrice()) < 0) {
            holder.price_txt.setTextColor(ctx.getResources().getColor(R.color.color_purple));
        } else {
            holder.price_txt.setTextColor(ctx.getResources().getColor(R.color.color_light_blue));
        }
        holder.date_txt.setText(tarentoCashFlowBean.getCreate_time());
        return view;
    }

    /**
     * Caches one row's three text views.
     */
    class ViewHolder {
        TextView date_txt;
        TextView order_txt;
        TextView price_txt;
    }
}
