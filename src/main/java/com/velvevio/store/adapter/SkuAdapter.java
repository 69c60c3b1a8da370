/*
 * Shows each sale option as a chip whose background and text colour show one of three states:
 * disabled, enabled and selected, or enabled and not selected. The state comes only from the
 * bean's enable and select flags. The index field is stored and read back through its getter and
 * setter, and getView only stamps it on each view as the tag.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.bean.SaleOptionBean;
import com.velvevio.store.view.autowrap.AutoWrapAdapter;

/**
 * SKu适配器
 */
public class SkuAdapter extends AutoWrapAdapter<SaleOptionBean> {
	private int index = 0;

	public SkuAdapter(Context context) {
		super(context);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, so no view carries
		// state over from an earlier position; the cost is one inflation per position.
		View view = mInflater.inflate(R.layout.select_sku_item, null);
		ViewHoler viewHoler = new ViewHoler(view);
		view.setTag(index);
		final SaleOptionBean temp = getList().get(position);
		viewHoler.content.setText(temp.getName());
		// Disabled wins over selected: an option with select true but enable false still gets the
		// sku_disable background and light-black text.
		if (temp.isEnable()) {
			if (temp.isSelect()) {
				viewHoler.selectBac
						.setBackgroundResource(R.drawable.checked_item_shape);
				viewHoler.content.setTextColor(ctx.getResources().getColor(
						R.color.color_white));
			} else {
				viewHoler.selectBac
						.setBackgroundResource(R.drawable.unchecked_item_shape);
				viewHoler.content.setTextColor(ctx.getResources().getColor(
						R.color.color_black));
			}
		} else {
			viewHoler.selectBac.setBackgroundResource(R.drawable.sku_disable);
			viewHoler.content.setTextColor(ctx.getResources().getColor(
					R.color.color_light_black));
		}

		return view;
	}

	// 单个Item数据
	private class ViewHoler {
		/**
		 * 背景
		 */
		public RelativeLayout selectBac;

		/**
		 * 内容
		 */
		public TextView content;

		public ViewHoler(View view) {
			content = (TextView) view.findViewById(R.id.content);
			selectBac = (RelativeLayout) view.findViewById(R.id.selectBac);
		}
	}
}
