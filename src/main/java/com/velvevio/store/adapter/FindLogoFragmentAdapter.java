/*
 * Shows a grid of brand logos from FindLogoBean items. Each logo URL is loaded through Universal
 * Image Loader with memory and disk caching and a 250 ms fade-in. Rows keep their ImageView in a
 * ViewHolder stored as the view's tag. Every bind resizes the image to a fixed share of the screen
 * width.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.FindLogoBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class FindLogoFragmentAdapter extends BaseListAdapter<FindLogoBean>
		implements View.OnClickListener {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_loading_back)
			.showImageForEmptyUri(R.drawable.default_loading_back)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(
					new FadeInBitmapDisplayer(250, true, true, false))
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	public FindLogoFragmentAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.find_logo_fragment_item, null);
			holder = new ViewHolder(convertView);
		}
		FindLogoBean bean = getList().get(position);
		// A null or empty logo URL skips the loader and sets the loading placeholder directly.
		if (bean.getLogo()!=null&&!bean.getLogo().equals("")) {
			imageLoader.displayImage(bean.getLogo(),
					holder.logo_name, options);
		} else {
			holder.logo_name.setImageResource(R.drawable.default_loading_back);
		}
		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		android.view.ViewGroup.LayoutParams para = holder.logo_name.getLayoutParams();
		// The image is a third of the screen width less 10 px, with its height half its width. On
		// a 1080 px screen the width is 1080/3 - 10 = 350 and the height is (350*2)/4 = 175.
		para.height = (width / 3 - 10) * 2 / 4;
		para.width = width / 3 - 10;
		holder.logo_name.setLayoutParams(para);
		return convertView;
	}

	@Override
	public void onClick(View v) {

	}

	public static class ViewHolder {
		public ImageView logo_name;
		public ViewHolder(View view) {
			logo_name =  (ImageView) view
					.findViewById(R.id.logo_name);
			view.setTag(this);
		}
	}

}
