/*
 * Shows one row per LogoSearchBean, each row holding a non-scrolling grid filled by a new
 * LogoSearchGridViewAdapter. In that grid, cell 0 is the bean's own category tag and each later
 * cell is one of its brands. Tapping cell 0 opens SearchBrandListActivity for the category.
 * Tapping a later cell opens SearchProductListActivity for the brand at index position2 - 1.
 * onClick does nothing, and getCount returns the base count unchanged.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velvevio.store.R;
import com.velvevio.store.activity.product.SearchBrandListActivity;
import com.velvevio.store.activity.product.SearchProductListActivity;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.LogoSearchBean;
import com.velvevio.store.view.NonScrollGridView;

import java.util.List;

public class LogoSearchAdapter extends BaseListAdapter<LogoSearchBean> implements
        View.OnClickListener {

    public LogoSearchAdapter(Context context, List<LogoSearchBean> list) {
        super(context, list);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.logo_search_gridview_item,
                    null);
            holder = new ViewHolder(convertView);
        }
        // A new grid adapter is built on every bind because a recycled row may now show a
        // different bean's brands and tag.
        LogoSearchGridViewAdapter logoSearchGridViewAdapter = new LogoSearchGridViewAdapter(
                ctx, mList.get(position).getBrandList(), mList.get(position)
                .getTag());
        holder.gridView.setAdapter(logoSearchGridViewAdapter);
        // The listener captures this call's row position, so it is replaced on every bind; an old
        // listener would open the previous bean's category or brands.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position2, long id) {

                // the first cell is the category itself, the rest are its brands
                if (position2 == 0) {
                    Intent intent = new Intent(ctx, SearchBrandListActivity.class);
                    // The tag id is a string and is parsed here. A non-numeric id throws
                    // NumberFormatException.
                    intent.putExtra("id", Integer.parseInt(mList.get(position).getTag().getId()));
                    intent.putExtra("title", mList.get(position).getTag().getName());
                    ctx.startActivity(intent);
                } else {
                    Intent intent = new Intent(ctx, SearchProductListActivity.class);
                    // Brand indices are shifted by one because of the leading category cell; for
                    // example, position2 = 3 opens brand index 2.
                    intent.putExtra("Intent_ProductId", mList.get(position).getBrandList()
                            .get(position2 - 1).getDataJson());
                    intent.putExtra("name", mList.get(position).getBrandList()
                            .get(position2 - 1).getName());
                    // The product list screen receives type 1 with the brand's data JSON and name.
                    intent.putExtra("type", 1);
                    ctx.startActivity(intent);
                }

            }
        });
        return convertView;

    }

    public static class ViewHolder {
        public NonScrollGridView gridView;

        public ViewHolder(View convertView) {
            gridView = (NonScrollGridView) convertView.findViewById(R.id.gridview);
            convertView.setTag(this);
        }
    }

}
