/*
 * Shows the user's saved delivery addresses with the identity number partly masked, and turns the
 * row buttons into server calls. getView stores each row's position in the button tags. The click
 * handlers read that position back and call setDefaultAddress, setDeleteAddress (after a confirm
 * dialog) or setEditAddress. Each of these shows a progress indicator, calls the Address API with
 * the user id and the address id, and then updates the list or opens the edit screen in its
 * callback. The isChoseAddress flag, fixed at construction, switches the rows into a pick-one mode
 * for the hosting AddressActivity.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.activity.user.AddressActivity;
import com.velvevio.store.activity.user.NewAddressActivity;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.AddressBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.entity.UserAddress;
import com.velvevio.store.view.dialog.DefaultDialog;
import com.velvevio.store.view.dialog.DialogSelectListener;

import java.util.Collections;

public class AddressAdapter extends BaseListAdapter<AddressBean> {
    /**
     * True when the list is used to pick an address. In that mode rows report the chosen bean
     * back, and the delete button and its divider line are hidden.
     */
    private boolean isChoseAddress;

    public AddressAdapter(Context context, boolean isChoseAddress) {
        super(context);
        this.isChoseAddress = isChoseAddress;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // The view is inflated without a parent. The ViewHolder constructor stores itself as
            // the view's tag, which lets the else branch recover it when the row is reused.
            view = mInflater.inflate(R.layout.new_address, null);
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Any exception while binding is caught below, and the view is returned with whatever had
        // already been set, so one row with bad data does not stop the list from drawing.
        try {

            AddressBean temp = getList().get(pos);
            String idcard = temp.getIdcard();
            // Masks the identity number by keeping its first six characters and everything from
            // index 14 on, with eight asterisks between. For an 18-character number that shows 6 +
            // 8 + 4 characters. A null number, or one shorter than 14 characters, makes this
            // throw, and the catch then leaves the row partly bound.
            String a_idcard = idcard.substring(0, 6);
            String b_idcard = idcard.substring(14);
            String c_idcard = "********";
            // 默认地址状态处理
            if (temp.getIs_default() == 1) {
                holder.but_default.setText(R.string.user_address_such_as);
                holder.but_default.setTextColor(ctx.getResources().getColor(R.color.color_purple));
                holder.but_default.setClickable(false);
            } else {
                holder.but_default.setText(R.string.user_address_such);
                holder.but_default.setTextColor(ctx.getResources().getColor(R.color.color_gray));
            }
            // 添加用户名
            holder.text_userName.setText(temp.getName() + "  " + a_idcard + c_idcard + b_idcard);
            // 添加联系方式
            holder.text_mobile.setText(temp.getMobile());
            // 收货地址
            holder.text_address.setText(temp.getArea());
            // 设为默认地址按钮
            holder.but_default.setTag(pos);
            // 设为默认地址
            holder.but_default.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position comes from the tag, which is reset on every bind, so a recycled
                    // button acts on the row it currently shows.
                    setDefaultAddress((Integer) view.getTag());
                }
            });
            // 当前页面是选择地址的时候不显示
            if (isChoseAddress) {
                holder.but_delete.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
            } else {
                holder.but_delete.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.VISIBLE);
            }

            // 删除按钮
            holder.but_delete.setTag(pos);
            holder.but_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletion happens only when the pressed dialog button has the id btn_ok; any
                    // other button in the dialog does nothing here.
                    DefaultDialog dialog = new DefaultDialog(ctx);
                    dialog.setDescription("确定删除该地址");
                    dialog.setDialogListener(new DialogSelectListener() {
                        @Override
                        public void onChlidViewClick(View paramView) {
                            if (R.id.btn_ok == paramView.getId()) {
                                // view here is the delete button passed to the outer onClick, and
                                // its tag holds the row position.
                                setDeleteAddress((Integer) view.getTag());
                            }
                        }
                    });
                    dialog.show();
                }
            });
            // 编辑按钮
            holder.but_use.setTag(pos);
            holder.but_use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setEditAddress((Integer) view.getTag());
                    // 跳转到新建地址
                }
            });

            // In pick mode the row area is clickable and shows the marker image. A tap hands the
            // bean at the tagged position to AddressActivity.AddressSelect, so the adapter must
            // then be hosted by an AddressActivity.
            if (isChoseAddress) {
                holder.editAddress.setClickable(true);
                holder.imageviewTag.setVisibility(View.VISIBLE);
                holder.editAddress.setTag(pos);
                holder.editAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((AddressActivity) ctx).AddressSelect(getList().get((Integer) view.getTag()));
                    }
                });
            } else {
                // Outside pick mode the marker is INVISIBLE rather than GONE, so it keeps its
                // space in the layout.
                holder.editAddress.setClickable(false);
                holder.imageviewTag.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {

        }
        return view;
    }

    /**
     * Looks up the row's child views once per inflated row.
     */
    private class ViewHolder {
        private TextView text_userName, text_mobile, // 联系方式
                text_address; // 收货地址

        private Button but_delete, // 删除按钮
                but_default, // 默认地址按钮
                but_use; // 编辑按钮
        private RelativeLayout editAddress;
        private ImageView imageviewTag;
        private View line;

        public ViewHolder(View view) {
            text_userName = (TextView) view.findViewById(R.id.textview_name_num);
            text_mobile = (TextView) view.findViewById(R.id.textview_mobile_t);
            text_address = (TextView) view.findViewById(R.id.textview_address);
            but_delete = (Button) view.findViewById(R.id.Button_delete);
            but_default = (Button) view.findViewById(R.id.Button_default);
            but_use = (Button) view.findViewById(R.id.Button_use);
            editAddress = (RelativeLayout) view.findViewById(R.id.editAddress);
            imageviewTag = (ImageView) view.findViewById(R.id.imageview_new_address);
            line = view.findViewById(R.id.line);
            view.setTag(this);

        }
    }

    /**
     * Mirrors a successful default change in the local list. It clears the first item flagged as
     * default (the loop stops after one), flags the item at pos, and swaps that item into index 0.
     * Example with the default at index 0 and a tap on index 2: item 0 gets 0, item 2 gets 1, and
     * then the two trade places.
     */
    private void changeDefaultAddDisp(int pos) {
        // 先修改集合里面的数据
        for (int i = 0; i < getCount(); i++) {
            if (getList().get(i).getIs_default() == 1) {
                getList().get(i).setIs_default(0);
                break;
            }
        }

        getList().get(pos).setIs_default(1);
        notifyDataSetChanged();
        Collections.swap(mList, 0, pos);
    }

    /**
     * The list changes only in the callback, after the server reports success. A failed request
     * leaves the rows as they were and shows the server's message in a toast. ctx must be a
     * BaseActivity for the progress calls.
     */
    private void setDefaultAddress(final int pos) {
        ((BaseActivity) ctx).showProgress(true);
        // The request parameters are the current user id followed by the address id, the same pair
        // that the delete and edit calls send.
        String[] tmep = new String[]{String.valueOf(app.getUserId()), getList().get(pos).getId()};
        ApiHelper.get(ctx, "Address", "setDefaultAddress", tmep, new ApiCallBack() {

            @Override
            public void receive(Result result) {
                ((BaseActivity) ctx).dismissProgress();
                if (result.isSuccess()) {
                    changeDefaultAddDisp(pos);
                } else {
                    MyToast(result.getObj().toString());
                }
            }
        });
    }

    /**
     * Removes the address on the server and, only on success, drops the row at pos. When that
     * empties the list, the host AddressActivity is notified through Noaddress.
     */
    private void setDeleteAddress(final int pos) {
        ((BaseActivity) ctx).showProgress(true);
        String[] tmep = new String[]{String.valueOf(app.getUserId()), getList().get(pos).getId()};
        ApiHelper.get(ctx, "Address", "removeMyAddress", tmep, new ApiCallBack() {

            @Override
            public void receive(Result result) {
                ((BaseActivity) ctx).dismissProgress();
                if (result.isSuccess()) {
                    getList().remove(pos);
                    notifyDataSetChanged();
                    if (getList().size() == 0) {
                        ((AddressActivity) ctx).Noaddress();
                    }
                } else {
                    MyToast(result.getObj().toString());
                }

            }
        });

    }

    /**
     * Fetches the address's details from the server and copies name, id, area, mobile, identity
     * number and the province, city and area ids into a UserAddress. It then opens
     * NewAddressActivity with isEdit set, expecting a result under
     * AddressActivity.Result_For_AddAddress.
     */
    private void setEditAddress(final int pos) {
        ((BaseActivity) ctx).showProgress(true);
        String[] tmep = new String[]{String.valueOf(app.getUserId()), getList().get(pos).getId()};
        ApiHelper.get(ctx, "Address", "getAddressInfo", tmep, new ApiCallBack() {

            @Override
            public void receive(Result result) {
                ((BaseActivity) ctx).dismissProgress();
                if (result.isSuccess()) {
                    JSONObject data = JSON.parseObject(result.getObj().toString());
                    UserAddress address = new UserAddress();
                    address.setName(data.getString("name"));
                    address.setId(data.getString("id"));
                    address.setArea(data.getString("area"));
                    address.setMobile(data.getString("mobile"));
                    address.setIdcard(data.getString("idcard"));
                    // getIntValue returns 0 for a missing key, so absent region ids arrive as 0
                    // instead of throwing.
                    address.setProvinceid(data.getIntValue("provinceid"));
                    address.setCityid(data.getIntValue("cityid"));
                    address.setAreaid(data.getIntValue("areaid"));
                    Intent mIntent = new Intent(ctx, NewAddressActivity.class);
                    mIntent.putExtra("isEdit", true);
                    // putExtra accepts this object only because UserAddress is Serializable or
                    // Parcelable.
                    mIntent.putExtra("address", address);
                    ((AddressActivity) ctx).startActivityForResult(mIntent, AddressActivity.Result_For_AddAddress);
                } else {
                    MyToast(result.getObj().toString());
                }

            }
        });

    }

}
