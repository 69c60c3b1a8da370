/*
 * Shows a list of CouponsBean items as exchange rows. getView inflates item_points_exchange only
 * when no view is passed in, binds its three text views through ViewHolder, and on reuse takes the
 * holder back from the view's tag.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.CouponsBean;

public class ExchangeAdapter extends BaseListAdapter<CouponsBean>{

	public ExchangeAdapter(Context context) {
		super(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_points_exchange, null); 
			viewHolder = new ViewHolder(convertView);
		}
		else {
			// The tag is present here because the ViewHolder constructor stores itself on the view
			// it binds.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CouponsBean bean = getList().get(position);
		viewHolder.mCouponsMoney.setText(bean.getCpns_then());
		viewHolder.mExchangeTime.setText(bean.getExchange_time());
		// The cost is shown as the bean's number with a points suffix appended.
		viewHolder.mPointsCost.setText(bean.getCost_points() + "积分");
			
		return convertView;
	}
	class ViewHolder {
		@InjectView(R.id.couponsMoney) TextView mCouponsMoney;
		@InjectView(R.id.exchangeTime) TextView mExchangeTime;
		@InjectView(R.id.pointsCost) TextView mPointsCost;
		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
			view.setTag(this);
		}
	}

}
