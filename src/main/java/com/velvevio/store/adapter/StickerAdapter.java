/*
 * Shows sticker images in a list, loads each bean's picture asynchronously through the shared
 * image loader, and records on the bean whether that image loaded. getView recycles rows through a
 * holder kept in the row tag and tags the image view with its position. The load listener reads
 * that tag back to find which bean to flag. setHegiht stores a size that later binds apply as the
 * image width, then refreshes the list. getImageBitmap fetches a picture synchronously, so it
 * blocks its caller until the image is ready.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.StickerBean;
import com.velvevio.store.view.DynamicHeightImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class StickerAdapter extends BaseListAdapter<StickerBean> {
	/**
	 * Zero means no width override; getView applies the value only when it is above zero.
	 */
	private int Hegiht = 0;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Loading, empty URI and failure all show the same placeholder; images are cached in memory
	 * and on disk, decoded as RGB_565 and faded in over 250 ms.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_loading_back)
			.showImageForEmptyUri(R.drawable.default_loading_back)
			.showImageOnFail(R.drawable.default_loading_back).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(250, true, true, false))
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public StickerAdapter(Context context) {
		super(context);
	}

	public void setHegiht(int mHeight) {
		this.Hegiht = mHeight;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holer = null;
		if (convertView != null) {
			holer = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.sticker_adapter_item, null);
			holer = new ViewHolder(convertView);
		}
		StickerBean data = getList().get(position);
		// The listener reads this tag when the load finishes, not when it starts, so the bean it
		// flags is whichever position the image view holds at that moment.
		holer.stickerImager.setTag(position);
		if (Hegiht > 0)
			holer.stickerImager.setWidth(Hegiht);

		imageLoader.displayImage(data.getPic(), holer.stickerImager, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						StickerBean data = getList().get((Integer) view.getTag());
						data.setImageLoadOkay(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						StickerBean data = getList().get((Integer) view.getTag());
						data.setImageLoadOkay(false);
					}
				});
		return convertView;
	}

	public Bitmap getImageBitmap(String url) {
		return imageLoader.loadImageSync(url);
	}

	class ViewHolder {
		public DynamicHeightImageView stickerImager;

		public ViewHolder(View view) {
			stickerImager = (DynamicHeightImageView) view
					.findViewById(R.id.imageSticker);
			// Storing the holder as the row tag lets getView take it back from a returned
			// convertView instead of looking up the image view again.
			view.setTag(this);
		}
	}
}
