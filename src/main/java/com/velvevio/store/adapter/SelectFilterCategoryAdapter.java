/*
 * Lists filter options by name and shows a check image for each one whose isSelected value is "1".
 * A field string travels with the list so the caller can later ask which filter the options belong
 * to. setData replaces the options and the field together before refreshing.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.bean.OptionsFilterBean;

import java.util.List;

public class SelectFilterCategoryAdapter extends BaseAdapter{

	private Context mContext;
	
	private List<OptionsFilterBean> optionsFilterBeanList;
	
	private String field = "";
	
	public SelectFilterCategoryAdapter(Context context,List<OptionsFilterBean> optionsFilterBeans,String fields){
		
		this.mContext = context;
		this.field = fields;
		this.optionsFilterBeanList = optionsFilterBeans;
	}
	
	public List<OptionsFilterBean> getListData(){
		return optionsFilterBeanList;
	}
	
	public String getField(){
		return field;
	}
	
	
	/**
	 * Replaces the list reference without copying it, so later changes to the caller's list show
	 * up on the next refresh.
	 */
	public void setData(List<OptionsFilterBean> optionsFilterBeans,String fields){
		
		this.optionsFilterBeanList = optionsFilterBeans;
		this.field = fields;
	    notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return optionsFilterBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return optionsFilterBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.filter_category_item, null);
			holder = new ViewHolder();
			
			holder.category_txt = (TextView) convertView.findViewById(R.id.category_txt);
			holder.category_name = (TextView) convertView.findViewById(R.id.category_name);
			holder.select_img = (ImageView) convertView.findViewById(R.id.select_img);
			holder.select_normal_img = (ImageView) convertView.findViewById(R.id.select_normal_img);
			
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The name label and the other image are reset to hidden on every bind, so recycled rows
		// never show them.
		holder.category_name.setVisibility(View.INVISIBLE);
		holder.select_img.setVisibility(View.GONE);
		holder.category_txt.setText(optionsFilterBeanList.get(position).getName());
		
		// equals is called on getIsSelected(), so each option must carry a non-null value. Any
		// value other than "1" hides the check image.
		if(optionsFilterBeanList.get(position).getIsSelected().equals("1")){
			holder.select_normal_img.setVisibility(View.VISIBLE);
		}else{
			holder.select_normal_img.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}

	class ViewHolder{
		TextView category_txt; 
		TextView category_name; 
		ImageView select_img; 
		ImageView select_normal_img; 
	}
	
	
	
}
