/*
 * Adapts a list of image URLs for a horizontal list: each row inflates one image view, sizes it as
 * a square from the display width and loads the URL with the shared Universal Image Loader
 * instance, reusing a view holder kept in the row's tag.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.util.MyTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class HorizontalListViewImageAdapter extends BaseListAdapter<String> {

	private int Imagewidth;

	public HorizontalListViewImageAdapter(Context context) {
	    super(context);
	    WindowManager wm = (WindowManager) ctx.getSystemService( Context.WINDOW_SERVICE );
	    int width = wm.getDefaultDisplay().getWidth();
	    // Imagewidth is a quarter of the display width left after subtracting MyTools.dip2px(ctx,
	    // 50.0F) pixels.
	    Imagewidth = (width - MyTools.dip2px(ctx, 50.0F)) / 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    final String bean = getList().get(position);
	    ViewHolder holder;

	    if (convertView == null) {
		convertView = mInflater.inflate(R.layout.horizontal_item, parent,
				false);
		holder = new ViewHolder();
		holder.productImage = (ImageView) convertView.findViewById(R.id.product_image);

		convertView.setTag(holder);
	    } else {
		holder = (ViewHolder) convertView.getTag();
	    }
	    WindowManager wm = (WindowManager) ctx.getSystemService( Context.WINDOW_SERVICE );
	    int width = wm.getDefaultDisplay().getWidth();
	    // The cast needs the image's parent in horizontal_item to be a FrameLayout; the square
	    // side is a third of the display width minus 40 px, so a 1080 px display gives 360 - 40 =
	    // 320 px.
	    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.productImage.getLayoutParams();
	    params.width = width/3 - 40;
	    params.height = width/3 - 40;
	    holder.productImage.setLayoutParams(params);
	    imageLoader.displayImage(bean, holder.productImage,options);

	return convertView;
     }
	
    /**
     * Field initialisers run when the adapter is constructed, so these are ready before getView
     * even though they are declared after it; they show a loading placeholder, cache in memory and
     * on disk, and fade in over 250 ms.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_loading_back) // 设置图片在下载期间显示的图片
            .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)// 设置下载的图片是否缓存在SDCard中
            .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
            .displayer(new FadeInBitmapDisplayer(250, true, true, false))
            .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
            .build();

	private class ViewHolder {

		ImageView productImage;

	}
}
