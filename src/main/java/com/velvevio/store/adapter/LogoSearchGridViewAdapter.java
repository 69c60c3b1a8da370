/*
 * Fills a grid with one leading cell for the category tag given to the constructor, followed by
 * one cell per brand in the list. getCount adds one for that cell, and getView shifts later
 * positions back by one to index the list. Each logo is resized to a square a quarter of the
 * screen width minus 5 on every bind. The text view is always hidden, and the empty onClick is
 * never used.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.CategorySearchTagBean;
import com.velvevio.store.util.MyTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * logo搜索适配器
 */
public class LogoSearchGridViewAdapter extends
        BaseListAdapter<CategorySearchTagBean> implements View.OnClickListener {
    /**
     * Source of the logo shown in cell 0, apart from the brand list.
     */
    private CategorySearchTagBean categorySearchTagBean;
    private ImageLoader imageLoader;//图片加载器
    private DisplayImageOptions options;

    public LogoSearchGridViewAdapter(Context context,
                                     List<CategorySearchTagBean> list, CategorySearchTagBean tag) {
        super(context, list);
        categorySearchTagBean = tag;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_loading_back)    // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_loading_back)    // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_loading_back)    // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)    // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)    // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)    // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .displayer(new FadeInBitmapDisplayer(250, true, true, false)) // int durationMillis,图片加载直接渐入渐出的时间
                .bitmapConfig(Bitmap.Config.RGB_565)    // 设置图片的解码类型
                .build();
    }

    @Override
    public int getCount() {
        // One extra cell for the category itself, so an empty brand list still yields a single
        // cell.
        return super.getCount() + 1;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(
                    R.layout.logo_search_gridview_item_layout, null);
            holder = new ViewHolder(convertView);
        }
        // 重置各图片的宽高
        android.widget.RelativeLayout.LayoutParams linearParams = (android.widget.RelativeLayout.LayoutParams) holder.logo_img
                .getLayoutParams();
        // For example, a screen width of 1080 gives 1080 / 4 - 5 = 265 for both sides, so four
        // cells fit across with some room to spare.
        linearParams.height = MyTools.getScreenWidth(ctx) / 4 - 5;
        linearParams.width = MyTools.getScreenWidth(ctx) / 4 - 5;
        holder.logo_img.setLayoutParams(linearParams);
        // Both branches set the same visibilities and differ only in where the logo URL comes
        // from.
        if (position == 0) {
            holder.logo_img.setVisibility(View.VISIBLE);
            holder.logo_txt.setVisibility(View.GONE);
            imageLoader.displayImage(categorySearchTagBean.getLogo(), holder.logo_img, options);
        } else {
            holder.logo_img.setVisibility(View.VISIBLE);
            holder.logo_txt.setVisibility(View.GONE);
            // Cell 1 shows brand 0, cell 2 shows brand 1, and so on.
            imageLoader.displayImage(mList.get(position - 1).getLogo(), holder.logo_img, options);
        }
        return convertView;
    }

    public static class ViewHolder {
        public ImageView logo_img;//图片
        private TextView logo_txt;

        public ViewHolder(View convertView) {
            logo_img = (ImageView) convertView.findViewById(R.id.logo_img);
            logo_txt = (TextView) convertView.findViewById(R.id.logo_txt);
            convertView.setTag(this);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
