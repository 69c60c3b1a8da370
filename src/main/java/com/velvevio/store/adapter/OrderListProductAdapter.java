/*
 * Fills a list of one order's product lines, one recycled row per OrderProductItemBean, with
 * image, name, formatted unit price, quantity and spec. The image comes from the shared Universal
 * Image Loader with one placeholder drawable and a fade-in. The comment action shows only when the
 * adapter was built with isfish true and the item's isComment is 0. The adapter is that button's
 * click listener: it reads the bean back from the button's tag and opens GoodsCommentActivity with
 * the bean and the orderId given to the constructor.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.activity.pay.GoodsCommentActivity;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.OrderProductItemBean;
import com.velvevio.store.bean.PropertyBean;
import com.velvevio.store.util.MyTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class OrderListProductAdapter extends BaseListAdapter<OrderProductItemBean> implements
        View.OnClickListener {
    /**
     * Universal Image Loader singleton; displayImage needs it to have been initialised with a
     * configuration before the first row is bound.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Set only by the constructor, so for the adapter's whole life it decides whether any row can
     * offer the comment action.
     */
    private boolean isfish;
    private String orderId;

    /**
     * The same drawable is used while loading, for an empty URI and on failure; images are cached
     * in memory and on disk, fade in over 250 ms, and are decoded as RGB_565, which uses two bytes
     * per pixel instead of four and has no alpha.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_loading_back)
            .showImageForEmptyUri(R.drawable.default_loading_back)
            .showImageOnFail(R.drawable.default_loading_back).cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true)
            .displayer(new FadeInBitmapDisplayer(250, true, true, false))
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    public OrderListProductAdapter(Context ctx, boolean isfish, String orderId) {
        super(ctx);
        this.isfish = isfish;
        this.orderId = orderId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // With a null parent the layout's root layout params are not applied; the ViewHolder
            // constructor stores itself as the tag that the else branch reads back.
            convertView = mInflater.inflate(R.layout.item_order_list_inside_goods_item, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderProductItemBean temp = getList().get(position);

        imageLoader.displayImage(temp.getPic(), holder.goodsImageview, options);
        holder.goodsDetail.setText(temp.getPname());
        String price = MyTools.getMoney(temp.getPrice());
        holder.goodsUnitPrice.setText(String.format(ctx.getResources().getString(
                R.string.product_price_rmb), price));
        // The quantity is prefixed with "x", so a num of 3 is shown as "x3".
        holder.goodsNumber.setText("x" + temp.getNum());
        holder.goodsColor.setText(temp.getSpec());
        // Visibility is set on every path because rows are recycled: a view that showed the button
        // for an uncommented item must hide it when it is reused for a commented item or a
        // non-isfish order.
        if (isfish) {
            switch (temp.getIsComment()) {
                case 0:
                    holder.actionComment.setVisibility(View.VISIBLE);
                    holder.actionComment.setOnClickListener(this);
                    // The tag carries the bean so the single shared onClick knows which item was
                    // tapped.
                    holder.actionComment.setTag(temp);
                    break;
                case 1:
                    holder.actionComment.setVisibility(View.INVISIBLE);
                    break;
                default:
                    holder.actionComment.setVisibility(View.INVISIBLE);
                    break;
            }
        } else {
            holder.actionComment.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Joins name:value pairs with a newline between entries and none after the last; for [(color,
     * red), (size, M)] it gives "color:red\nsize:M", and an empty list gives an empty string.
     */
    private String getProperty(List<PropertyBean> ListBean) {
        StringBuffer property = new StringBuffer();
        for (int i = 0; i < ListBean.size(); i++) {

            PropertyBean temp = ListBean.get(i);
            if (i == ListBean.size() - 1) {
                property.append(temp.getName() + ":" + temp.getValue());
            } else
                property.append(temp.getName() + ":" + temp.getValue() + "\n");
        }
        return property.toString();
    }

    /**
     * Looks up every child view once per inflated row and tags the row with itself, so recycled
     * rows skip findViewById.
     */
    class ViewHolder {
        public ImageView goodsImageview;
        public TextView goodsDetail;
        public TextView goodsUnitPrice;
        public TextView goodsNumber;
        public TextView goodsColor;
        public TextView goodsSize;
        public TextView actionComment;
        public View line;

        public ViewHolder(View view) {
            goodsImageview = (ImageView) view.findViewById(R.id.goods_imageview);
            goodsDetail = (TextView) view.findViewById(R.id.goods_detail);
            goodsUnitPrice = (TextView) view.findViewById(R.id.goods_unit_price);
            goodsNumber = (TextView) view.findViewById(R.id.goods_number);
            goodsColor = (TextView) view.findViewById(R.id.goods_color);
            goodsSize = (TextView) view.findViewById(R.id.goods_size);
            actionComment = (TextView) view.findViewById(R.id.action_comment);
            line = view.findViewById(R.id.line);
            view.setTag(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the comment button is handled. Passing the bean to putExtra requires
        // OrderProductItemBean to be Serializable or Parcelable.
        switch (v.getId()) {
            case R.id.action_comment:
                OrderProductItemBean item = (OrderProductItemBean) v.getTag();
                Intent intent = new Intent(ctx, GoodsCommentActivity.class);
                intent.putExtra("data", item);
                intent.putExtra("orderId", orderId);
                ctx.startActivity(intent);
                break;

            default:
                break;
        }
    }
}
