/*
 * Lists search filter categories for SearchProductListActivity, one row per CategoryFilterBean. A
 * row shows the category text and one of two looks: a default label with an arrow, or, when one of
 * its options is marked selected, that option's name in purple with a clear button. Tapping the
 * clear button resets the row and asks the activity to reload by the category's field. setData
 * lets the caller hand in a fresh list, which redraws the rows.
 */
package com.velvevio.store.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.activity.product.SearchProductListActivity;
import com.velvevio.store.bean.CategoryFilterBean;

import java.util.List;

public class FilterCategoryAdapter extends BaseAdapter {

	private SearchProductListActivity mContext;

	private List<CategoryFilterBean> categoryFilterBeanList;
	
	public FilterCategoryAdapter(SearchProductListActivity mContext,
			List<CategoryFilterBean> categoryFilterBeanList) {
		this.mContext = mContext;
		this.categoryFilterBeanList = categoryFilterBeanList;
	}
	
	/**
	 * Replaces the held list reference and redraws, so getCount and getView read whichever list
	 * was set last.
	 */
	public void setData(List<CategoryFilterBean> categoryFilterBeanList){
		this.categoryFilterBeanList = categoryFilterBeanList;
		notifyDataSetChanged();
	}
	
	public List<CategoryFilterBean> getListData(){
		return categoryFilterBeanList;		
	}
	
	@Override
	public int getCount() {
		return categoryFilterBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryFilterBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.filter_category_item, null);
			holder = new ViewHolder();
			holder.category_txt = (TextView) convertView.findViewById(R.id.category_txt);
			holder.category_name = (TextView) convertView.findViewById(R.id.category_name);
			holder.select_img = (ImageView) convertView.findViewById(R.id.select_img);
			holder.right_tag=(ImageView) convertView.findViewById(R.id.right_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.category_txt.setText(categoryFilterBeanList.get(position).getText());
		// The row is put back into its default, unselected look on every bind, so a recycled view
		// never keeps the selected look of an earlier category.
		holder.category_name.setText("全部");
		holder.category_name.setTextColor(mContext.getResources().getColor(R.color.color_black));
		holder.right_tag.setVisibility(View.VISIBLE);
		holder.select_img.setVisibility(View.GONE);
		// Only the first option whose isSelected equals "1" is shown because the break stops the
		// search there. For example, options marked 0, 1, 1 show the second option's name.
		for (int i = 0; i < categoryFilterBeanList.get(position).getOptions().size(); i++) {
			if (categoryFilterBeanList.get(position).getOptions().get(i).getIsSelected().equals("1")) {
				holder.category_name.setText(categoryFilterBeanList.get(position).getOptions().get(i).getName());
				holder.category_name.setTextColor(mContext.getResources().getColor(R.color.color_purple));
				holder.right_tag.setVisibility(View.GONE);
				holder.select_img.setVisibility(View.VISIBLE);
				break;
			}
		}
		// A new listener is set on each bind, so the captured position matches the category now
		// shown in this row.
		holder.select_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.category_name.setText("全部");
				holder.category_name.setTextColor(mContext.getResources().getColor(R.color.color_black));
				holder.right_tag.setVisibility(View.VISIBLE);
				holder.select_img.setVisibility(View.GONE);
				mContext.reLoadData(categoryFilterBeanList.get(position).getField());
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView category_txt;
		TextView category_name;
		ImageView select_img;
		ImageView right_tag;
	}
}
