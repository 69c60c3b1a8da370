/*
 * Shows one warehouse's cart rows in a list that mixes two kinds of row, chosen by each bean's
 * isTAG flag. Header rows show a title, an optional countdown and a button back to the home
 * screen. Product rows show price, image and properties, plus either a checkbox and quantity
 * counter (type 1) or an add button. User actions are passed to the ActionInteface set by the
 * host, which is told the product or cart id. The warehouse id from setWareHouseId goes with each
 * selection change; ticking a row rebuilds that warehouse's selected-id list from the beans, which
 * this adapter changes in place.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvevio.store.MainActivity;
import com.velvevio.store.R;
import com.velvevio.store.activity.product.ProductDetailActivity;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.SHPGoodsBean;
import com.velvevio.store.bean.SHPPropertyBean;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.view.GoodsCounter;
import com.velvevio.store.view.TimeTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Callers must call setInteface and setWareHouseId before rows are clicked, because the click
 * handlers read both fields when they fire.
 */
public class ShoppingCartAdapter extends BaseListAdapter<SHPGoodsBean> {
    /**
     * View-type ids for header rows and product rows. getItemViewType returns the same values, 0
     * and 1, as literals.
     */
    private final int Type_tag = 0;
    private final int Type_content = 1;

    private ActionInteface aInteface;
    /**
     * Stays -1 until setWareHouseId is called; checkAllorNot sends this value with every selection
     * change.
     */
    private int wareHouseId = -1;

    public void setWareHouseId(int wareHouseId) {
        this.wareHouseId = wareHouseId;
    }

    public void setInteface(ActionInteface inteface) {
        this.aInteface = inteface;
    }

    public ShoppingCartAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, so that ListView
        // recycles each layout only into rows of the same type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getList().get(position).isTAG() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row type picks both the layout and the holder class, so a recycled convertView
        // always carries the holder type cast here.
        switch (getItemViewType(position)) {
            case Type_tag:
                ViewHolder1 holder1;
                // A new view is inflated only when there is none to recycle; the holder
                // constructor stores itself as the view's tag, and the else branch reads it back.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.shopping_list_tag_item, parent, false);
                    holder1 = new ViewHolder1(convertView);
                } else {
                    holder1 = (ViewHolder1) convertView.getTag();
                }
                final SHPGoodsBean beanTag = getList().get(position);
                holder1.title.setText(beanTag.getTempBack());
                // Type 1 headers show the countdown and hide the divider line; all other headers
                // do the reverse. Both branches set both views because recycled rows keep the old
                // visibility.
                if (beanTag.getType() == 1) {
                    holder1.timeshow.setVisibility(View.VISIBLE);
                    holder1.time.SetTime(Long.valueOf(beanTag.getTempfor()));
                    holder1.line.setVisibility(View.GONE);
                } else {
                    holder1.timeshow.setVisibility(View.GONE);
                    holder1.line.setVisibility(View.VISIBLE);
                }

                holder1.goToHome.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ctx, MainActivity.class);
                        intent.putExtra("goToHome", true);
                        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front
                        // instead of stacking a new one, and it receives the goToHome extra. The
                        // cast needs ctx to be a BaseActivity, or it throws ClassCastException.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        ((BaseActivity) ctx).startActivity(intent);
                    }
                });
                break;
            case Type_content:
                ViewHolder holder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_shoppingcart_goods_not_add, parent, false);
                    holder = new ViewHolder(convertView);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                final SHPGoodsBean bean = getList().get(position);
                holder.weight.setText(bean.getWeight() + "kg");
                // The price-type label is shown only when the text is non-null and non-empty;
                // otherwise it is hidden so a recycled row does not show the previous product's
                // label.
                if (bean.getPrice_type() != null && !bean.getPrice_type().equals("")) {
                    holder.is_show_dis_price.setVisibility(View.VISIBLE);
                    holder.is_show_dis_price.setText(bean.getPrice_type());
                } else {
                    holder.is_show_dis_price.setVisibility(View.GONE);
                }

                // The product id is stored as the row's content description and parsed back with
                // Integer.parseInt on click, so it must be a plain integer string.
                convertView.setContentDescription(bean.getPid() + "");
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ctx, ProductDetailActivity.class);
                        intent.putExtra("Intent_ProductId", Integer.parseInt(v.getContentDescription().toString()));
                        ((BaseActivity) ctx).startActivity(intent);
                    }
                });
                holder.goods_detail.setText(bean.getPname());
                holder.goods_unit_price.setText("¥" + MyTools.getMoney(bean.getPrice()));
                holder.goods_number.setText("x" + bean.getNum());
                holder.peporty.setText(getPerportyStr(bean.getProperty()));

                // A missing picture URL sets the default drawable directly; without this a
                // recycled ImageView would keep the previous row's image.
                if (!TextUtils.isEmpty(bean.getPic())) {
                    Picasso.with(ctx).load(bean.getPic()).placeholder(R.drawable.default_loading_back).error(R.drawable.default_loading_back).into(holder.goods_imageview);
                } else {
                    holder.goods_imageview.setImageResource(R.drawable.default_loading_back);
                }

                // Type 1 rows (set by the warehouse adapter) are editable cart lines. Buyable ones
                // get a checkbox and a white background. Unbuyable ones hide the checkbox with
                // INVISIBLE, which keeps its space, and show the productDown label on the theme
                // colour.
                if (bean.getType() == 1) {
                    if (bean.isCanBug()) {
                        holder.productDown.setVisibility(View.GONE);
                        holder.select.setVisibility(View.VISIBLE);
                        holder.titeBack.setBackgroundColor(ctx.getResources().getColor(R.color.color_white));
                        if (bean.getIs_selected() == 1) {
                            holder.select.setChecked(true);
                        } else {
                            holder.select.setChecked(false);
                        }
                    } else {
                        holder.select.setVisibility(View.INVISIBLE);
                        holder.productDown.setVisibility(View.VISIBLE);
                        holder.titeBack.setBackgroundColor(ctx.getResources().getColor(R.color.system_theme_color));
                    }

                    // The row position is kept in the checkbox tag so the click handler can tell
                    // checkAllorNot which row to toggle.
                    holder.select.setTag(position);
                    holder.select.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            checkAllorNot((Integer) v.getTag());
                        }

                    });
                    // The delete button's content description carries the type flag that
                    // removeProductsFromCart receives: "0" for counter rows here and "1" for
                    // add-button rows below.
                    holder.delete.setContentDescription(String.valueOf(0));
                    holder.btnAdd.setVisibility(View.GONE);
                    holder.goodsCounter.setVisibility(View.VISIBLE);
                    // The counter is limited by buy limit and stock; its tag holds the product id
                    // and its content description the quantity at bind time.
                    holder.goodsCounter.inItState(bean.getNum(), bean.getBuy_limit(), bean.getStock());
                    holder.goodsCounter.setTag(bean.getProduct_id());
                    holder.goodsCounter.setContentDescription(String.valueOf(bean.getNum()));
                    holder.goodsCounter.setNumChangeListenter(new GoodsCounter.NumChange() {
                        @Override
                        public void OnNumChange(View v, boolean isAdd, int newNum) {
                            // The callback fires only when the new quantity differs from the bound
                            // one, e.g. bound 3, user taps plus to 4, so
                            // updateCartProductNumber(productId, 4) is sent; a change back to 3
                            // sends nothing.
                            int oldSize = Integer.valueOf(v.getContentDescription().toString());
                            if (oldSize != newNum) {
                                if (aInteface != null) {
                                    aInteface.updateCartProductNumber((int) v.getTag(), newNum);
                                }
                            }

                        }
                    });
                } else {
                    holder.select.setVisibility(View.GONE);
                    // With zero stock the add button stays visible but disabled; enabled is set in
                    // both branches because views are recycled.
                    if (bean.getStock() == 0) {
                        holder.btnAdd.setEnabled(false);
                    } else {
                        holder.btnAdd.setEnabled(true);
                    }

                    holder.delete.setContentDescription(String.valueOf(1));
                    holder.btnAdd.setVisibility(View.VISIBLE);
                    holder.goodsCounter.setVisibility(View.GONE);
                    holder.titeBack.setBackgroundColor(ctx.getResources().getColor(R.color.system_theme_color));

                    // The add click sends the product id and the row's current quantity taken from
                    // the tag and content description set here.
                    holder.btnAdd.setTag(bean.getProduct_id());
                    holder.btnAdd.setContentDescription(String.valueOf(bean.getNum()));
                    holder.btnAdd.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (aInteface != null) {
                                aInteface.addProductToCart((int) v.getTag(), Integer.valueOf(v.getContentDescription().toString()));
                            }
                        }
                    });
                }
                // Delete uses the cart entry id (getId), not the product id that the counter and
                // add button use.
                holder.delete.setTag(bean.getId());
                holder.delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (aInteface != null) {
                            aInteface.removeProductsFromCart((int) v.getTag(), Integer.valueOf(v.getContentDescription().toString()));
                        }
                    }
                });
                break;
            default:
                convertView = null;
                break;
        }
        return convertView;
    }

    /**
     * Flips the selected flag of the row at position, forces unbuyable rows to unselected, then
     * joins the ids of all still-selected rows with commas. For example, row 0 (id 5) selected,
     * row 1 (id 7) just ticked and row 2 (id 9) unbuyable give "5,7". The beans are changed in
     * place and notifyDataSetChanged is not called here. The listener gets the list and
     * wareHouseId even when the list is empty.
     */
    private void checkAllorNot(int position) {
        String cartIds = "";
        for (int i = 0; i < getCount(); i++) {
            SHPGoodsBean temp = getList().get(i);
            if (i == position) {
                if (temp.getIs_selected() == 1) {
                    temp.setIs_selected(0);
                } else {
                    temp.setIs_selected(1);
                }
            }
            if (!temp.isCanBug()) {
                temp.setIs_selected(0);
            }
            if (temp.getIs_selected() == 1) {
                cartIds += temp.getId() + ",";
            }
        }
        // Removes the trailing comma left by the loop; skipped when nothing was selected, so
        // substring never runs on an empty string.
        if (!TextUtils.isEmpty(cartIds)) {
            cartIds = cartIds.substring(0, cartIds.length() - 1);
        }
        if (aInteface != null) {
            aInteface.updateCheckProduct(cartIds, wareHouseId);
        }
    }

    /**
     * Builds one line per property as name, full-width colon, value. The "@" separators become
     * newlines after the trailing one is cut, so color=red and size=L give "color：red\nsize：L".
     * Any "@" inside a name or value also becomes a line break. A null or empty list gives "".
     */
    private String getPerportyStr(List<SHPPropertyBean> property) {
        String propertyString = "";
        if (property != null && property.size() != 0) {
            StringBuffer sbf = new StringBuffer();
            for (SHPPropertyBean sku : property) {
                sbf.append(sku.getName() + "：");
                sbf.append(sku.getValue() + "@");

            }
            if (sbf.length() > 0) {
                sbf.deleteCharAt(sbf.length() - 1);
            }
            propertyString = sbf.toString();
            propertyString = propertyString.replaceAll("@", "\n");
            return propertyString;
        } else {
            return propertyString;
        }
    }

    /**
     * Host callbacks. Product ids go to the number and add calls, cart ids and the 0/1 row flag go
     * to removal, and comma-joined cart ids with the warehouse id go to selection updates.
     */
    public interface ActionInteface {
        void updateCartProductNumber(int getProduct_id, int newNum);

        void removeProductsFromCart(int id, int type);

        void addProductToCart(int id, int num);

        void updateCheckProduct(String ids, int warehouseId);
    }

    /**
     * Looks up the product-row views once per inflated view and stores itself as its tag so
     * recycled rows skip findViewById.
     */
    private class ViewHolder {
        private Button btnAdd;
        private TextView peporty;
        private ImageView goods_imageview;
        private ImageView delete;
        private TextView goods_detail;
        private TextView goods_number;
        private TextView goods_unit_price;
        private GoodsCounter goodsCounter;
        private TextView weight;
        private TextView is_show_dis_price;
        private RelativeLayout titeBack;
        private CheckBox select;
        private TextView productDown;

        public ViewHolder(View view) {
            is_show_dis_price = (TextView) view.findViewById(R.id.is_show_dis_price);
            weight = (TextView) view.findViewById(R.id.weight);
            btnAdd = (Button) view.findViewById(R.id.btnAdd);
            peporty = (TextView) view.findViewById(R.id.peporty);
            goods_imageview = (ImageView) view.findViewById(R.id.goods_imageview);
            delete = (ImageView) view.findViewById(R.id.delete);
            goods_detail = (TextView) view.findViewById(R.id.goods_detail);
            goods_number = (TextView) view.findViewById(R.id.goods_number);
            goods_unit_price = (TextView) view.findViewById(R.id.goods_unit_price);
            goodsCounter = (GoodsCounter) view.findViewById(R.id.goodsCounter);
            titeBack = (RelativeLayout) view.findViewById(R.id.titeBack);
            select = (CheckBox) view.findViewById(R.id.select);
            productDown = (TextView) view.findViewById(R.id.productDown);
            view.setTag(this);
        }
    }

    /**
     * Holder for header rows, cached on the view's tag in the same way as the product-row holder.
     */
    private class ViewHolder1 {
        private LinearLayout timeshow;
        private TimeTextView time;
        private TextView title;
        private View line;
        private Button goToHome;

        public ViewHolder1(View view) {
            timeshow = (LinearLayout) view.findViewById(R.id.timeshow);
            time = (TimeTextView) view.findViewById(R.id.time);
            title = (TextView) view.findViewById(R.id.title);
            line = view.findViewById(R.id.top_line);
            goToHome = (Button) view.findViewById(R.id.goToHome);
            view.setTag(this);
        }
    }
}
