/*
 * Binds topic products to rows that show the image, the name, the current price, a struck-through
 * market price, a sold-out tag and warehouse info. Rows are recycled through a holder stored in
 * the view tag. Each bind sets every view, including both visibility branches, so a reused row
 * keeps nothing from its previous product.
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
import com.velvevio.store.bean.TopicOfProductBean;
import com.velvevio.store.view.WareHouseView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 专题内容适配器
 */
public class TopicOfProductAdapter extends BaseListAdapter<TopicOfProductBean> {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Only a loading placeholder is set; no image is configured for an empty URI or a failed load.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_loading_back)// 正在加载显示的图片
			.cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(250, true, true, false))
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public TopicOfProductAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView != null) {
			mHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.logo_product_item, null);
			mHolder = new ViewHolder(convertView);
		}

		TopicOfProductBean data = getList().get(position);

		// 显示价格
		int euroPricecurrent = (int) data.getPrice();
		// The cast to int drops any fractional part, so 199.99 is shown as 199. Both prices are
		// formatted with the same product_price_rmb string.
		mHolder.euroPrice.setText(String.format(
				ctx.getResources().getString(R.string.product_price_rmb),
				String.valueOf(euroPricecurrent)));
		// 显示RMB价格
		int rmbPricecurrent = (int) data.getMarket_price();
		mHolder.rmbPrice
				.setText(String.format(
						ctx.getResources().getString(R.string.product_price_rmb),
						String.valueOf(rmbPricecurrent)));
		// setFlags replaces the paint's flags with exactly these two instead of adding to them;
		// they are set again on every bind.
		mHolder.rmbPrice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		mHolder.rmbPrice.getPaint().setAntiAlias(true);

		mHolder.productdetail.setText(data.getPname());
		imageLoader.displayImage(
				data.getPic(), mHolder.goodsImage,
				options);
		
		// Stock of zero or less shows the sold-out tag, and a positive stock hides it.
		if(data.getTotalStock()>0) {
			mHolder.soldOutImage.setVisibility(View.GONE);
		}else {
			mHolder.soldOutImage.setVisibility(View.VISIBLE);
		}
		
		mHolder.wareHouse.setTextColor(R.color.color_light_black);
		mHolder.wareHouse.setWareHouseData(data.getWarehouseInfo());
		return convertView;
	}

	public static class ViewHolder {
		public ImageView goodsImage;

		public ImageView soldOutImage;

		public TextView euroPrice;

		public TextView rmbPrice;

		public TextView productdetail;

		private WareHouseView wareHouse;

		public ViewHolder(View view) {

			goodsImage = (ImageView) view.findViewById(R.id.image);
			soldOutImage = (ImageView) view.findViewById(R.id.image_sold_out_tag);
			productdetail = (TextView) view.findViewById(R.id.productdetail);
			euroPrice = (TextView) view.findViewById(R.id.euroPrice);
			rmbPrice = (TextView) view.findViewById(R.id.rmbPrice);
			wareHouse = (WareHouseView) view.findViewById(R.id.wareHouse);
			// The tag is how getView gets this holder back when the row is recycled.
			view.setTag(this);
		}
	}
}
