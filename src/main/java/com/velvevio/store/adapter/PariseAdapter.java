/*
 * Shows one row per PariseBean: a HeadLayout built from the user id, logo and medal logo, plus the
 * user's name and formatted time. Rows are recycled through ViewHoler, which is tagged on its view
 * and gets its fields from the ButterKnife injector.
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
import com.velvevio.store.bean.PariseBean;
import com.velvevio.store.view.item.HeadLayout;

public class PariseAdapter extends BaseListAdapter<PariseBean> {

    public PariseAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHoler holer = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_parise_list, null);
            holer = new ViewHoler(convertView);
        } else {
            holer = (ViewHoler) convertView.getTag();
        }

        PariseBean temp = getList().get(position);

        holer.userHead.setHeadImageView(
                temp.getUserid(), temp.getLogo(), temp.getSns_medal_logo());
        holer.mUserName.setText(temp.getName());
        holer.mUserTime.setText(temp.getFormat_time());
        return convertView;
    }

    class ViewHoler {
        @InjectView(R.id.userHeadLogo)
        HeadLayout userHead;
        @InjectView(R.id.userTime)
        TextView mUserTime;
        @InjectView(R.id.userName)
        TextView mUserName;

        public ViewHoler(View view) {
            // The injection must happen before getView touches the fields, because they stay null
            // until the generated injector fills them. A layout without one of the three ids fails
            // here rather than later.
            ButterKnife.inject(this, view);
            view.setTag(this);
        }
    }

}
