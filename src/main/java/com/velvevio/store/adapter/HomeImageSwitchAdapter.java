/*
 * Backs an endlessly repeating image carousel. It reports Integer.MAX_VALUE items and maps each
 * position onto the real list with a modulo. Images load through Universal Image Loader with
 * options built once in the constructor, and taps reach the onViewFlowClick listener with the real
 * list index.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.TeMainListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class HomeImageSwitchAdapter extends BaseListAdapter<TeMainListBean> {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = null;

	public HomeImageSwitchAdapter(Context context) {
		super(context);

		// Shows the placeholder while loading and on failure, caches in memory and on disk, fades
		// in over 250 ms, and uses RGB_565, which takes 2 bytes per pixel instead of the 4 of
		// ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_loading_back)
				.showImageOnFail(R.drawable.default_loading_back)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(250, true, true, false))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// The count does not depend on the list size, so the carousel can scroll through positions
		// without end.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not a bean; callers map it through the modulo themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public interface onViewFlowClick {

		void onViewClick(View view, int position);

	}

	private onViewFlowClick onClick;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// An empty list makes the modulo divide by zero; the ArithmeticException is caught and the
		// view is returned without an image bound.
		try {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.home_activity_imageswitch_item, null);
				holder = new ViewHolder(convertView);
				try {
					convertView.setTag(holder);
				} catch (Exception e) {
					return convertView;
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Example: with 3 banners, position 7 maps to index 1.
			final int index = position % getList().size();

			TeMainListBean bean = getList().get(index);

			// Resets to the placeholder first, so a recycled view never shows the previous banner
			// while the new image loads.
			holder.image.setImageResource(R.drawable.default_loading_back);
			if (!TextUtils.isEmpty(bean.getPic())) {
				imageLoader.displayImage(bean.getPic(), holder.image, options);
			}
			holder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onClick != null) {
						onClick.onViewClick(v, index);
					}
				}
			});

		} catch (Exception e) {

		}
		return convertView;
	}

	private class ViewHolder {
		public ImageView image;

		public ViewHolder(View view) {
			image = (ImageView) view.findViewById(R.id.imageView);
			view.setTag(this);
		}
	}

	public void setOnClick(onViewFlowClick onClick) {
		this.onClick = onClick;
	}
}
