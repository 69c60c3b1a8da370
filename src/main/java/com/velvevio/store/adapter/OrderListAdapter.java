/*
 * Shows one row per OrderItemBean: warehouse, order number, order date, paid total, a status label
 * and a nested product list. The status code decides which of two action buttons appear, and
 * stores in their tags an action code (btn_action_tag) and the row position (btn_data_bean);
 * onClick reads these back to find the order. The adapter itself handles clicks on both buttons
 * and the whole-row button. Confirming receipt asks first in a dialog, then calls the Order API
 * and on success sets the status to 4 locally and redraws. ctx is cast to BaseActivity for
 * navigation and progress, so it must be one.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.activity.pay.OrderListActivity;
import com.velvevio.store.activity.pay.OrderLogisticsActivity;
import com.velvevio.store.activity.pay.PayFailActivity;
import com.velvevio.store.activity.pay.PaySuccessActivity;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.OrderItemBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.view.NonScrollListView;
import com.velvevio.store.view.WareHouseView;
import com.velvevio.store.view.dialog.DefaultDialog;
import com.velvevio.store.view.dialog.DialogSelectListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderListAdapter extends BaseListAdapter<OrderItemBean> implements View.OnClickListener {

    public OrderListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_order_list, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderItemBean orderItemBean = getList().get(position);
        holder.wareHouse.setTextColor(R.color.color_light_black);
        holder.wareHouse.setWareHouseData(orderItemBean.getWarehouseInfo());
        holder.orderNumberTv.setText(String.format(ctx.getResources().getString(R.string.order_number_t),
                orderItemBean.getOrder_id()));
        // order time is stored in seconds
        long orderTime = orderItemBean.getOrder_time() * 1000L;
        // The formatter uses the device's default locale and time zone, so the shown day depends
        // on where the app runs.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        Date date = new Date(orderTime);
        holder.orderTime.setText(formatter.format(date));
        holder.orderTotalMoneyTv.setText(String.format(ctx.getString(R.string.product_price_rmb),
                MyTools.getMoney(orderItemBean.getPay_price())));
        // The container is made visible first because a recycled row may have hidden it. Each
        // status case below then hides it or sets up its buttons.
        holder.actionContainer.setVisibility(View.VISIBLE);
        switch (orderItemBean.getStatus()) {
            case 0:
                holder.orderStateTv.setText("已取消");
                holder.actionContainer.setVisibility(View.GONE);
                break;
            // Awaiting payment: only the action button shows, tagged with action code 1 (go to
            // pay).
            case 1:
                holder.orderStateTv.setText("待付款");
                holder.orderLogistics.setVisibility(View.GONE);
                holder.orderAction.setVisibility(View.VISIBLE);
                holder.orderAction.setText("去支付");
                holder.orderAction.setTag(R.id.btn_action_tag, 1);
                holder.orderAction.setTag(R.id.btn_data_bean, position);
                break;
            // Statuses 2 and 7 both show the awaiting-shipment label with no actions.
            case 2:
            case 7:
                holder.orderStateTv.setText("待发货");
                holder.actionContainer.setVisibility(View.GONE);
                break;
            // Awaiting receipt: both buttons carry action code 3. onClick tells them apart by view
            // id, so the logistics button opens tracking and the action button asks to confirm
            // receipt.
            case 3:
                holder.orderStateTv.setText("待收货");
                holder.orderLogistics.setVisibility(View.VISIBLE);
                holder.orderAction.setVisibility(View.VISIBLE);
                holder.orderLogistics.setText("查看物流");
                holder.orderLogistics.setTag(R.id.btn_action_tag, 3);
                holder.orderLogistics.setTag(R.id.btn_data_bean, position);
                holder.orderAction.setText("确认收货");
                holder.orderAction.setTag(R.id.btn_action_tag, 3);
                holder.orderAction.setTag(R.id.btn_data_bean, position);

                break;
            // Completed: only the logistics button remains, so an order confirmed by
            // confirmReceived lands here after a redraw.
            case 4:
                holder.orderStateTv.setText("订单完成");
                holder.orderLogistics.setVisibility(View.VISIBLE);
                holder.orderAction.setVisibility(View.GONE);
                holder.orderLogistics.setText("查看物流");
                holder.orderLogistics.setTag(R.id.btn_action_tag, 3);
                holder.orderLogistics.setTag(R.id.btn_data_bean, position);
                break;
            case -1:
                holder.orderStateTv.setText("已删除");
                holder.actionContainer.setVisibility(View.GONE);
                break;
            case 5:
                holder.orderStateTv.setText("退货中");
                holder.actionContainer.setVisibility(View.GONE);
                break;
            case 6:
                holder.orderStateTv.setText("已退货");
                holder.actionContainer.setVisibility(View.GONE);
                break;
            // Any status not listed above is labeled as an abnormal order, with no actions.
            default:
                holder.orderStateTv.setText("异常订单");
                holder.actionContainer.setVisibility(View.GONE);
                break;
        }
        // Every row shares this adapter as its listener. The row position stored in the tags is
        // what ties a click back to its order.
        holder.orderLogistics.setOnClickListener(this);
        holder.orderAction.setOnClickListener(this);
        holder.nonFlyView.setOnClickListener(this);
        holder.nonFlyView.setTag(position);
        // A new nested product adapter is built per bind with the order id, so a recycled row
        // never shows the previous order's products.
        OrderListProductAdapter orderListProductAdapter = new OrderListProductAdapter(ctx, false,
                orderItemBean.getOrder_id());
        orderListProductAdapter.setList(orderItemBean.getProducts());
        holder.nonScrollListView.setAdapter(orderListProductAdapter);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_logistics:
                // The casts unbox the Integer tags. These tags are written only in the status
                // cases that show this button.
                int actionTag = (int) v.getTag(R.id.btn_action_tag);
                final int index = (int) v.getTag(R.id.btn_data_bean);
                switch (actionTag) {

                    case 3:
                        Intent intent = new Intent(ctx, OrderLogisticsActivity.class);
                        // The row index from the tag selects the order whose id is passed to the
                        // tracking screen.
                        intent.putExtra("orderId", getList().get(index).getOrder_id());
                        ((BaseActivity) ctx).startActivity(intent);
                        break;
                }
                break;
            case R.id.order_action:
                actionTag = (int) v.getTag(R.id.btn_action_tag);
                final int index2 = (int) v.getTag(R.id.btn_data_bean);
                switch (actionTag) {
                    // Opens the payment screen with the payment id, order number and formatted
                    // total. It is started for a result with OrderListActivity.ResultFor_Detail so
                    // the list screen can react when it returns.
                    case 1://去支付
                        Intent intent = new Intent(ctx, PayFailActivity.class);
                        intent.putExtra("FromOrderList", true);
                        intent.putExtra("payindex", getList().get(index2).getPayment_id());
                        intent.putExtra("orderNum", getList().get(index2).getOrder_id());
                        intent.putExtra("SumMoney", MyTools.getMoney(getList().get(index2).getPay_price()));
                        ((BaseActivity) ctx).startActivityForResult(intent, OrderListActivity.ResultFor_Detail);
                        break;
                    case 3:
                        // Only the dialog's OK button triggers the network call; any other child
                        // click does nothing.
                        DefaultDialog dialog = new DefaultDialog(ctx);
                        dialog.setDescription("确认收货吗？");
                        dialog.setDialogListener(new DialogSelectListener() {
                            @Override
                            public void onChlidViewClick(View v) {
                                switch (v.getId()) {
                                    case R.id.btn_ok:
                                        confirmReceived(index2);
                                        break;
                                }
                            }
                        });
                        dialog.show();
                        break;
                }
                break;
            // The whole-row button opens the order detail screen, using the position stored in its
            // plain tag.
            case R.id.non_fly_view:
                Intent intent = new Intent(ctx, PaySuccessActivity.class);
                intent.putExtra("FromOrderList", true);
                intent.putExtra("title", "订单详情");
                intent.putExtra("SumMoney", MyTools.getMoney(getList().get((int) v.getTag()).getPay_price()));
                intent.putExtra("orderNum", getList().get((int) v.getTag()).getOrder_id());
                ((BaseActivity) ctx).startActivityForResult(intent, OrderListActivity.ResultFor_Detail);
                break;
            default:
                break;
        }
    }

    /**
     * 确认收货
     */
    private void confirmReceived(final int index) {
        ((BaseActivity) ctx).showProgress(true);
        // The API receives the order id and the user id, both as strings and in that order.
        String[] params = new String[]{getList().get(index).getOrder_id() + "", app.getUserId() + ""};
        // The callback dismisses the progress indicator before checking the result, so it closes
        // on success and on failure alike.
        ApiHelper.get(ctx, "Order", "confirmReceived", params, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                ((BaseActivity) ctx).dismissProgress();
                if (result.isSuccess()) {
                    // Success requires both a successful result and a server object whose string
                    // form is exactly "true". Anything else counts as a failure.
                    if (result.getObj().toString().equals("true")) {
                        // Status 4 maps to the completed case in getView, so after
                        // notifyDataSetChanged the row shows the completed label and only the
                        // logistics button.
                        getList().get(index).setStatus(4);
                        notifyDataSetChanged();
                        MyToast("确认收货成功");
                    } else {
                        MyToast("确认收货失败");
                    }
                } else {
                    // On a failed request, the server's object is shown as the message.
                    MyToast(result.getObj().toString());
                }
            }
        });
    }

    /**
     * Caches each order row's child views once, and is attached to the row as its tag in the
     * constructor.
     */
    private class ViewHolder {
        private TextView orderNumberTv;
        private TextView orderTime;
        private TextView orderTotalMoneyTv;
        private TextView orderStateTv;
        private TextView orderLogistics;
        private TextView orderAction;
        private NonScrollListView nonScrollListView;
        private Button nonFlyView;
        private LinearLayout actionContainer;
        private WareHouseView wareHouse;

        public ViewHolder(View convertView) {
            orderNumberTv = (TextView) convertView.findViewById(R.id.order_number_tv);
            orderTime = (TextView) convertView.findViewById(R.id.order_time);
            orderTotalMoneyTv = (TextView) convertView.findViewById(R.id.order_total_money_tv);
            orderStateTv = (TextView) convertView.findViewById(R.id.order_state_tv);
            orderLogistics = (TextView) convertView.findViewById(R.id.order_logistics);
            orderAction = (TextView) convertView.findViewById(R.id.order_action);
            nonScrollListView = (NonScrollListView) convertView
                    .findViewById(R.id.nonScrollListView);
            nonFlyView = (Button) convertView.findViewById(R.id.non_fly_view);
            actionContainer = (LinearLayout) convertView.findViewById(R.id.actionContainer);
            wareHouse = (WareHouseView) convertView.findViewById(R.id.wareHouse);
            convertView.setTag(this);
        }

    }


}
