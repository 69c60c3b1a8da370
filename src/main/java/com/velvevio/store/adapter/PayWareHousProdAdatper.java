/*
 * Shows each product of one warehouse group as an image with its quantity. PayWayHouseAdapter
 * creates one for every warehouse row and hands it that warehouse's product list.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.SHPGoodsBean;
import com.squareup.picasso.Picasso;

public class PayWareHousProdAdatper extends BaseListAdapter<SHPGoodsBean> {

    public PayWareHousProdAdatper(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayWareHousProdViewHolder holder = null;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false keeps the layout's own layout
            // params without adding the row to the list.
            convertView = this.mInflater.inflate(R.layout.pay_ware_houte_image_item, parent,
                    false);
            holder = new PayWareHousProdViewHolder(convertView);

        } else {
            holder = (PayWareHousProdViewHolder) convertView.getTag();
        }
        SHPGoodsBean temp = getList().get(position);
        // Concatenating with an empty string turns the count into text, so the CharSequence
        // overload of setText is used instead of the one that takes a resource id.
        holder.productNum.setText("" + temp.getNum());
        // Picasso is called only for a non-empty URL; an empty or null pic leaves the ImageView as
        // it is.
        if (!TextUtils.isEmpty(temp.getPic())) {
            Picasso.with(ctx).load(temp.getPic()).placeholder(R.drawable.default_loading_back)
                    .error(R.drawable.default_loading_back).into(holder.Image);
        }
        return convertView;
    }

    private class PayWareHousProdViewHolder {
        private TextView productNum;
        private ImageView Image;

        public PayWareHousProdViewHolder(View view) {
            productNum = (TextView) view.findViewById(R.id.productNum);
            Image = (ImageView) view.findViewById(R.id.image);
            view.setTag(this);
        }

    }

}
