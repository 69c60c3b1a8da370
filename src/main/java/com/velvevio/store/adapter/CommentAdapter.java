/*
 * Binds comment entries to rows showing the author's avatar layout, name, formatted time, and the
 * comment text together with the member it replies to.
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
import com.velvevio.store.bean.CommentsDetailBean;
import com.velvevio.store.view.SpecialTextView;
import com.velvevio.store.view.item.HeadLayout;

public class CommentAdapter extends BaseListAdapter<CommentsDetailBean> {
    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // On reuse the holder is recovered from the tag that its constructor stored.
        ViewHolder holder = null;

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.comment_iem, null);
            holder = new ViewHolder(convertView);
        }

        CommentsDetailBean bean = getList().get(position);

        holder.userName.setText(bean.getMember_name());
        holder.userTime.setText(bean.getFormat_time());
        // The reply target and the content go to SpecialTextView in a single call.
        holder.comment.setContent_fromComentlist(bean.getReplay_member(), bean.getContent());
        // The avatar layout takes the member id, the member's logo and the medal logo.
        holder.userHeadLogo.setHeadImageView(bean.getMember_id(), bean.getMember_logo(), bean.getSns_medal_logo());
        return convertView;
    }

    class ViewHolder {

        @InjectView(R.id.userHeadLogo)
        HeadLayout userHeadLogo;
        @InjectView(R.id.userName)
        TextView userName;
        @InjectView(R.id.userTime)
        TextView userTime;
        @InjectView(R.id.comment)
        SpecialTextView comment;

        public ViewHolder(View v) {
            // ButterKnife.inject fills the @InjectView fields through the matching injector, so it
            // must run before the fields are read. The holder is then kept as the row's tag.
            ButterKnife.inject(this, v);
            v.setTag(this);
        }

    }
}
