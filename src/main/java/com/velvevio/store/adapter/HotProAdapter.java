/*
 * Binds each PromotionBean in the base adapter's list to a recycled hot_pro_item row. Each row
 * shows the title, the price, the market price struck through, the product image, a warehouse
 * image found by the bean's warehouse id, and a sold-out badge. Rows are reused through a
 * ViewHolder kept as the view's tag, so getView must reset every widget it touches on each call.
 * Images load asynchronously through the shared ImageLoader singleton.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.base.Constants;
import com.velvevio.store.bean.PromotionBean;
import com.velvevio.store.view.DynamicHeightImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class HotProAdapter extends BaseListAdapter<PromotionBean> {

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * One options set is shared by every row: a placeholder for loading, empty-URI and failure,
     * memory and disk caching, a 250 ms fade-in, and RGB_565 decoding, which uses 2 bytes per
     * pixel instead of ARGB_8888's 4.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_loading_back)    // 设置图片下载期间显示的图片
            .showImageForEmptyUri(R.drawable.default_loading_back)    // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.default_loading_back)    // 设置图片加载或解码过程中发生错误显示的图片
            .cacheInMemory(true)    // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)    // 设置下载的图片是否缓存在SD卡中
            .considerExifParams(true)    // 是否考虑JPEG图像EXIF参数（旋转，翻转）
            .displayer(new FadeInBitmapDisplayer(250, true, true, false)) // int durationMillis,图片加载直接渐入渐出的时间
            .bitmapConfig(Bitmap.Config.RGB_565)    // 设置图片的解码类型
            .build();

    public HotProAdapter(Context context) {
        super(context);
    }


    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        ViewHolder holder;
        // A non-null convertView is a recycled row whose holder was attached by the ViewHolder
        // constructor.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.hot_pro_item, null);
            holder = new ViewHolder(convertView);
        }
        PromotionBean promotionBean = getList().get(position);
        holder.name1.setText(promotionBean.getTitle());
        holder.price1.setText("¥" + promotionBean.getPrice());
        // setFlags replaces the whole paint flag set, so anti-aliasing is OR-ed into the same mask
        // as the strike-through instead of being lost.
        holder.priceDis1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        holder.priceDis1.getPaint().setAntiAlias(true);
        holder.priceDis1.setText("¥" + promotionBean.getMarket_price());
        imageLoader.displayImage(promotionBean.getPic(),holder.image1,options);
        holder.wareHouse.setHeightRatio(0.75);
        // The warehouse id is substituted into the Constants.wareHouseImage format string. No
        // options are passed here, so the loader's configured defaults apply instead of the
        // placeholder options above.
        ImageLoader.getInstance().displayImage(String.format(Constants.wareHouseImage, promotionBean.getWarehouseInfo().getId()), holder.wareHouse);
        // Both branches are needed because rows are recycled; a row reused from a sold-out item
        // would otherwise keep its badge. INVISIBLE hides the badge but keeps its space in the
        // layout.
        if (promotionBean.getAll_stock()==0) {
                holder.soldout.setVisibility(View.VISIBLE);
        } else {
            holder.soldout.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views once per inflated row, so findViewById is not repeated on every
     * bind.
     */
    class ViewHolder {
        public DynamicHeightImageView image1;
        public TextView name1;
        public TextView price1;
        public TextView priceDis1;
        public DynamicHeightImageView wareHouse;
        private ImageView soldout;


        public ViewHolder(View convertView) {
            image1 = (DynamicHeightImageView) convertView.findViewById(R.id.image1);
            name1 = (TextView) convertView.findViewById(R.id.name1);
            price1 = (TextView) convertView.findViewById(R.id.price1);
            priceDis1 = (TextView) convertView.findViewById(R.id.priceDis1);
            wareHouse = (DynamicHeightImageView) convertView.findViewById(R.id.wareHouse);
            soldout = (ImageView) convertView.findViewById(R.id.soldout);
            convertView.setTag(this);
        }
    }

}
