/*
 * Lists coupons that can be bought with points, showing each coupon's value, point cost and use
 * range. A row's exchange button is enabled only when the balance from setPoints is at least the
 * coupon's cost. Tapping it asks for confirmation in a DefaultDialog; OK calls
 * Points.exchangingCoupons with the user id and coupon id. On success the cost is subtracted
 * locally, the balance is written to the TextView given to setmPoints, and the rows are rebound so
 * the buttons are checked against the new balance.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.CouponsBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.view.dialog.DefaultDialog;
import com.velvevio.store.view.dialog.DialogSelectListener;

public class PointsListAdapter extends BaseListAdapter<CouponsBean> {

    /**
     * Must be set before a successful exchange response arrives, since the callback writes the new
     * balance into it.
     */
    private TextView mPoints;
    /**
     * Starts at 0, so until setPoints is called every coupon with a positive cost shows a disabled
     * button.
     */
    private int points = 0;

    public PointsListAdapter(Context ctx) {
        super(ctx);
    }

    public void setmPoints(TextView points) {
        this.mPoints = points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_points_list, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CouponsBean temp = getList().get(position);

        holder.mCouponsMoney.setText(temp.getCpns_then());
        holder.mCouponsInstruction.setText(String.format(ctx.getResources().getString(
                R.string.points_exchange_condition_str), temp.getCost_points()));
        holder.mCoupons_use.setText(temp.getUse_range());

        // getCost_points is text; parseInt throws NumberFormatException for non-numeric input.
        // With 500 points a cost of "300" enables the button and "800" disables it.
        if (points >= Integer.parseInt(temp.getCost_points())) {
            holder.mPointsExchange.setEnabled(true);
        } else {
            holder.mPointsExchange.setEnabled(false);
        }
        // The row position is stored so the dialog callback, which runs later, reads the position
        // of the row that was tapped.
        holder.mPointsExchange.setTag(position);
        holder.mPointsExchange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                DefaultDialog defaultDialog = new DefaultDialog(ctx);
                defaultDialog.setDescription("确认兑换？");
                defaultDialog.setBtnOk("确认");
                defaultDialog.setBtnCancle("取消");
                defaultDialog.setDialogListener(new DialogSelectListener() {

                    @Override
                    public void onChlidViewClick(View paramView) {
                        // Only the OK button triggers the exchange; any other button in the dialog
                        // leaves it untouched.
                        if (paramView.getId() == R.id.btn_ok) {
                            exchangingCoupons((Integer) v.getTag());
                        }
                    }
                });
                defaultDialog.show();
            }
        });



        return convertView;
    }

    /**
     * id is a list position, not a coupon id; the callback reads getList().get(id) again, so the
     * list must not change between request and response.
     */
    private void exchangingCoupons(final int id) {
        ((BaseActivity) ctx).showProgress(true);
        Object[] params = new Object[] {app.getUserId(), getList().get(id).getId()
        };
        ApiHelper.get(ctx, "Points", "exchangingCoupons", params, new ApiCallBack() {

            @Override
            public void receive(Result result) {
                ((BaseActivity) ctx).dismissProgress();
                // The balance changes only on success and when it is positive. For example, 500
                // points and a cost of 300 leave 200, and the rebind then disables every coupon
                // costing more than 200.
                if (result.isSuccess() && points > 0) {
                    points -= Integer.parseInt(getList().get(id).getCost_points());
                    mPoints.setText("" + points);
                    notifyDataSetChanged();
                    ((BaseActivity) ctx).MyToast(R.string.points_exchange_Success_str);
                }
            }
        });
    }

    class ViewHolder {
        @InjectView(R.id.couponsMoney)
        TextView mCouponsMoney;
        @InjectView(R.id.couponsInstruction)
        TextView mCouponsInstruction;
        @InjectView(R.id.coupons_use)
        TextView mCoupons_use;
        @InjectView(R.id.pointsExchange)
        Button mPointsExchange;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
            view.setTag(this);
        }
    }

}
