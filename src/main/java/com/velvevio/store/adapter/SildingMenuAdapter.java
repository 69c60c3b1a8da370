/*
 * Renders the category list of a side menu, one row per CategoryBean with its name and logo. The
 * row at SelectionPosition gets a different background, and setSelectionPosition moves that
 * highlight and redraws the list. Logos are loaded with Picasso, from a resource id for the first
 * row and from a URL for the others.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.CategoryBean;
import com.squareup.picasso.Picasso;

public class SildingMenuAdapter extends BaseListAdapter<CategoryBean> {
    /**
     * Starts at 0, so the first category is highlighted until setSelectionPosition is called.
     */
    private int SelectionPosition = 0;

    public void setSelectionPosition(int position) {
        this.SelectionPosition = position;
        notifyDataSetChanged();
    }

    public SildingMenuAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.slidingmenu_group, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CategoryBean temp = getList().get(position);
        holder.tvName.setText(temp.getTags());
        // Both branches set a colour because recycled rows would otherwise keep the highlight of
        // the row they last showed.
        if (position == SelectionPosition) {
            holder.CateogryBack.setBackgroundColor(ctx.getResources().getColor(R.color.color_silde_menu_diviver));
        } else {
            holder.CateogryBack.setBackgroundColor(ctx.getResources().getColor(R.color.color_silde_menu));
        }
        // The first entry's logo holds a drawable resource id
        if (position == 0) {
            holder.image.setVisibility(View.VISIBLE);
            // Integer.parseInt throws NumberFormatException if this logo string is not numeric.
            Picasso.with(ctx).load(Integer.parseInt(temp.getLogo())).into(holder.image);
        } else {
            if (!TextUtils.isEmpty(temp.getLogo())) {
                holder.image.setVisibility(View.VISIBLE);
                Picasso.with(ctx).load(temp.getLogo()).into(holder.image);
            } else {
                // INVISIBLE rather than GONE keeps the image's space, so names stay aligned
                // whether or not a logo exists.
                holder.image.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Caches the row views on the view's tag so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        private ImageView image;
        private TextView tvName;
        private RelativeLayout CateogryBack;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.ImageTitle);
            tvName = (TextView) view.findViewById(R.id.tvName);
            CateogryBack = (RelativeLayout) view.findViewById(R.id.CateogryBack);
            view.setTag(this);
        }
    }

}
