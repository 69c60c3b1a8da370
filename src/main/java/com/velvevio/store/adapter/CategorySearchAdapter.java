/*
 * Lays out category groups, each a header image and name above a grid of subcategories, and turns
 * a tap on any of them into a product search. Each getView binds a fresh SearchGridViewAdapter for
 * the group's subcategory list. It also sets listeners that, when tapped, read mList at the
 * captured position. They then start SearchProductListActivity with the item's data JSON, type 1
 * and its name. Images load through the shared Universal Image Loader instance using the options
 * held in a field.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvevio.store.R;
import com.velvevio.store.activity.product.SearchProductListActivity;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.CategorySearchBean;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.view.BorderTextView;
import com.velvevio.store.view.NonScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class CategorySearchAdapter extends BaseListAdapter<CategorySearchBean> implements
        View.OnClickListener {

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * One set of display options serves all rows. The loading placeholder also covers empty URIs
     * and failures. Results are cached in memory and on disk, and EXIF orientation is honoured.
     * Bitmaps use RGB_565 at 2 bytes per pixel. They fade in over 250 ms when loaded from network
     * or disk, but not from the memory cache.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_loading_back)
            .showImageForEmptyUri(R.drawable.default_loading_back)
            .showImageOnFail(R.drawable.default_loading_back)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new FadeInBitmapDisplayer(250, true, true, false))
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public CategorySearchAdapter(Context context, List<CategorySearchBean> list) {
        super(context, list);
    }

    @Override
    public void onClick(View view) {

    }

    public int getCount() {
        return super.getCount();
    }

    /**
     * Holds a row's views; the constructor stores the holder as the row's tag.
     */
    public static class ViewHolder {
        public ImageView img;
        public BorderTextView name;
        public NonScrollGridView gridView;
        private RelativeLayout top_layout;

        public ViewHolder(View view) {
            img = (ImageView) view.findViewById(R.id.img);
            name = (BorderTextView) view.findViewById(R.id.name);
            gridView = (NonScrollGridView) view.findViewById(R.id.gridview);
            top_layout = (RelativeLayout) view.findViewById(R.id.top_layout);
            view.setTag(this);
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = mInflater.inflate(R.layout.category_search_item, null);
            holder = new ViewHolder(view);
        }


        // A new grid adapter is built on each bind, so a recycled row's grid shows the current
        // group's subcategories.
        holder.gridView.setAdapter(new SearchGridViewAdapter(ctx, mList.get(position).getCatList()));
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ctx, SearchProductListActivity.class);
                // Each listener reads mList at click time using the captured position, so the list
                // must still hold that group when the tap arrives.
                intent.putExtra("Intent_ProductId", mList.get(position).getCatList().get(i).getDataJson());
                intent.putExtra("type", 1);
                intent.putExtra("name", mList.get(position).getCatList().get(i).getName());
                ctx.startActivity(intent);
            }
        });
        // The header height is half the screen width, for example 540 px on a screen 1080 px wide.
        // The cast requires top_layout's parent to be a LinearLayout.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.top_layout.getLayoutParams();
        linearParams.height = MyTools.getScreenWidth(ctx) / 2;
        holder.top_layout.setLayoutParams(linearParams);

        imageLoader.displayImage(mList.get(position).getTag().getLogo(), holder.img, options);
        holder.name.setText(mList.get(position).getTag().getName());
        // The image and the name open the same search, which targets the group's tag rather than a
        // subcategory.
        holder.img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ctx, SearchProductListActivity.class);
                intent.putExtra("Intent_ProductId", mList.get(position).getTag().getDataJson());
                intent.putExtra("type", 1);
                intent.putExtra("name", mList.get(position).getTag().getName());
                ctx.startActivity(intent);

            }
        });
        holder.name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ctx, SearchProductListActivity.class);
                intent.putExtra("Intent_ProductId", mList.get(position).getTag().getDataJson());
                intent.putExtra("type", 1);
                intent.putExtra("name", mList.get(position).getTag().getName());
                ctx.startActivity(intent);

            }
        });
        return view;
    }

}
