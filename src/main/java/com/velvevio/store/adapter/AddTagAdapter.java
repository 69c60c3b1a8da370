/*
 * Binds tag rows showing the tag name plus an icon and a category label chosen by the bean's type.
 * Rows come from item_image_tag_description and are reused through the ViewHolder stored as the
 * row's tag.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.AddTagBean;

public class AddTagAdapter extends BaseListAdapter<AddTagBean> {

    /**
     * 构造器
     */
    public AddTagAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddTagAdapter.ViewHolder holder;
        if (convertView != null) {
            holder = (AddTagAdapter.ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.item_image_tag_description, null);
            holder = new AddTagAdapter.ViewHolder(convertView);
        }
        AddTagBean bean = getList().get(position);
        holder.image_tag_content.setText(bean.getTagname());
        // Reset to visible on every bind because a recycled row that last showed type 0 would
        // still have its label hidden.
        holder.tagTv.setVisibility(View.VISIBLE);
        // Type 0 shows the coupon icon with no label, while 1, 2 and 3 show theme, logo and
        // product icons with matching labels. Any other type leaves the icon and label text as the
        // inflated or recycled row had them.
        switch (bean.getType()) {
            case 0:
                holder.type_img
                        .setImageDrawable(ctx.getResources().getDrawable(R.drawable.add_coupon));
                holder.tagTv.setVisibility(View.GONE);
                break;
            case 1:
                holder.type_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.find_search_theme_img_select));
                holder.tagTv.setText(R.string.theme_name_txt);
                break;
            case 2:
                holder.type_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.find_search_logo_img_select));
                holder.tagTv.setText(R.string.logo_name_txt);
                break;
            case 3:
                holder.type_img
                        .setImageDrawable(ctx.getResources().getDrawable(R.drawable.label_product));
                holder.tagTv.setText(R.string.product_name_txt); // 商品

                break;
            default:
        }

        return convertView;
    }

    private class ViewHolder {


        private TextView tagTv;
        private TextView image_tag_content;
        private ImageView type_img;

        public ViewHolder(View view) {
            tagTv = (TextView) view.findViewById(R.id.image_tag_tv); // 分类标签
            type_img = (ImageView) view.findViewById(R.id.type_img);
            image_tag_content = (TextView) view.findViewById(R.id.image_tag_content); // 文本
            view.setTag(this);

        }
    }
}
