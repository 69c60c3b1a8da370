/*
 * Shows product rows: a Picasso image, a sold-out tag, a description or name, the market price
 * struck through, the current price and the warehouse. Calling isEdit(true) shows a delete control
 * on every row. That control calls MyFavorite.removeMyFavoriteProduct and, when the response is
 * "true", removes the item locally, refreshes the list and tells the optional empty listener once
 * nothing is left. setIsFromFavorite switches the sold-out check from getStock to getTotalStock.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.ListBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.view.VelvevioInteface;
import com.velvevio.store.view.WareHouseView;
import com.squareup.picasso.Picasso;

public class ProductListAdapter extends BaseListAdapter<ListBean> {

    /**
     * Optional; when it is unset, emptying the list notifies no one.
     */
    private VelvevioInteface empty;

    public ProductListAdapter(Context ctx) {
        super(ctx);
    }

    public void setOnEmptyListenter(VelvevioInteface listenter) {
        this.empty = listenter;
    }

    private boolean isEdit = false;

    /**
     * Rebinds the visible rows right away so the delete control appears or disappears without
     * reloading data.
     */
    public void isEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    private boolean isFromFavorite = false;

    /**
     * One-way switch: nothing in the adapter sets it back to false.
     */
    public void setIsFromFavorite() {
        isFromFavorite = true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.logo_product_item, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ListBean temp = getList().get(position);
        if (!TextUtils.isEmpty(temp.getPic())) {
            Picasso.with(ctx).load(temp.getPic()).placeholder(R.drawable.default_loading_back)
                    .error(R.drawable.default_loading_back).into(holder.image);
        }

        // 售罄标签
        if (isFromFavorite) {
            // Favorites check total stock and other lists check stock; zero or below shows the
            // tag. Both branches set visibility because rows are recycled.
            if (temp.getTotalStock() <= 0) {
                holder.image_sold_out_tag.setVisibility(View.VISIBLE);
            } else {
                holder.image_sold_out_tag.setVisibility(View.GONE);
            }
        } else {
            if (temp.getStock() <= 0) {
                holder.image_sold_out_tag.setVisibility(View.VISIBLE);
            } else {
                holder.image_sold_out_tag.setVisibility(View.GONE);
            }
        }

        // A null or empty short description falls back to the product name.
        if (temp.getShort_desc() != null && !temp.getShort_desc().equals("")) {
            holder.productdetail.setText(temp.getShort_desc());
        } else {
            holder.productdetail.setText(temp.getPname());
        }
        holder.rmbPrice.setText("¥" + MyTools.getMoney(temp.getMarket_price()));
        // setFlags replaces every paint flag, so anti-aliasing is ORed in beside strike-through to
        // keep the text smooth.
        holder.rmbPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        holder.rmbPrice.getPaint().setAntiAlias(true);
        holder.euroPrice.setText("¥" + MyTools.getMoney(temp.getPrice()));

        if (isEdit) {
            holder.WillCanBuy.setVisibility(View.VISIBLE);
            // The position is read from the tag at click time, so a recycled row deletes the item
            // it currently shows.
            holder.btnDelete.setTag(position);
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    removeMyFavoriteProduct(pos);
                }
            });
        } else {
            holder.WillCanBuy.setVisibility(View.GONE);
        }
        holder.wareHouse.setTextColor(R.color.color_light_black);
        holder.wareHouse.setWareHouseData(temp.getWarehouseInfo());
        return convertView;
    }

    /**
     * The context must be a BaseActivity for the progress calls. On success the item is removed by
     * the captured position: deleting index 1 from three items shifts the old index 2 to 1, and
     * notifyDataSetChanged rebinds the tags to match.
     */
    private void removeMyFavoriteProduct(final int position) {
        ((BaseActivity) ctx).showProgress(true);
        int[] params = new int[] {app.getUserId(), getList().get(position).getId()
        };
        ApiHelper.get(ctx, "MyFavorite", "removeMyFavoriteProduct", params, new ApiCallBack() {

            @Override
            public void receive(Result result) {
                ((BaseActivity) ctx).dismissProgress();
                // Success alone is not enough; the response object must also read exactly "true"
                // before the local list changes.
                if (result.isSuccess() && result.getObj().toString().equals("true")) {
                    getList().remove(position);
                    notifyDataSetChanged();
                    // Fires only when the removal leaves the list empty and a listener has been
                    // set.
                    if (getList().size() == 0 && empty != null)
                        empty.EmptyHappen();
                }
            }
        });
    }

    private class ViewHolder {
        private ImageView image;
        private ImageView image_sold_out_tag;
        private TextView productdetail;
        private TextView rmbPrice;
        private TextView euroPrice;
        private ImageView add_shopping_cart;
        private RelativeLayout WillCanBuy;
        private WareHouseView wareHouse;
        private ImageView btnDelete;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image);
            image_sold_out_tag = (ImageView) view.findViewById(R.id.image_sold_out_tag);
            productdetail = (TextView) view.findViewById(R.id.productdetail);
            euroPrice = (TextView) view.findViewById(R.id.euroPrice);
            rmbPrice = (TextView) view.findViewById(R.id.rmbPrice);
            WillCanBuy = (RelativeLayout) view.findViewById(R.id.WillCanBuy);
            // Edit controls start hidden; getView then sets visibility on every bind from isEdit.
            WillCanBuy.setVisibility(View.GONE);
            btnDelete = (ImageView) view.findViewById(R.id.btnDelete);
            add_shopping_cart = (ImageView) view.findViewById(R.id.add_shopping_cart);
            wareHouse = (WareHouseView) view.findViewById(R.id.wareHouse);
            view.setTag(this);
        }

    }

}
