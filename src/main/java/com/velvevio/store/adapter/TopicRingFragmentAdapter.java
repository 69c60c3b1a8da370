/*
 * Topic list rows showing the first picture, the name wrapped in #, the description and a
 * share/favorite count. Rows are recycled through a ViewHolder tag. Pictures go through the
 * Universal Image Loader singleton, which MyApplication initializes. One default topic drawable
 * covers loading, an empty URI and failure.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.TopicRingBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 专题列表: 专题的图片, #名称#, 介绍, 分享数和关注数
 */
public class TopicRingFragmentAdapter extends BaseListAdapter<TopicRingBean> {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Images are cached in memory and on disk and decoded as RGB_565, which uses half the memory
	 * of ARGB_8888. The fade-in lasts 250 ms and runs for network and disk loads but not for
	 * memory hits.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_topic)
			.showImageForEmptyUri(R.drawable.default_topic)
			.showImageOnFail(R.drawable.default_topic)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(250, true, true, false))
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public TopicRingFragmentAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			// Inflated with no parent, so layout_ attributes on the item's root are not applied.
			convertView = mInflater.inflate(R.layout.topic_ring_item, null);
			holder = new ViewHolder(convertView);
		}
		TopicRingBean bean = getList().get(position);
		// pic 可能是逗号分开的几张图, 只显示第一张
		String pic = bean.getPic();
		if (pic != null && pic.contains(",")) {
			// Only the part before the first comma is kept; "a.jpg,b.jpg" becomes "a.jpg". A null
			// pic is passed on, and the empty-URI drawable covers it.
			pic = pic.substring(0, pic.indexOf(','));
		}
		imageLoader.displayImage(pic, holder.pic, options);
		// A null name still shows as "##".
		holder.tagname.setText("#" + (bean.getTagname() == null ? "" : bean.getTagname()) + "#");
		holder.desc.setText(bean.getDesc() == null ? "" : bean.getDesc());
		// Both counts are formatted into the topic_ring_count string resource, share count first.
		holder.count.setText(ctx.getString(R.string.topic_ring_count, bean.getShare_count(), bean.getFavorite_count()));
		return convertView;
	}

	private class ViewHolder {
		private ImageView pic;
		private TextView tagname;
		private TextView desc;
		private TextView count;

		public ViewHolder(View view) {
			pic = (ImageView) view.findViewById(R.id.topic_pic);
			tagname = (TextView) view.findViewById(R.id.topic_name);
			desc = (TextView) view.findViewById(R.id.topic_desc);
			count = (TextView) view.findViewById(R.id.topic_count);
			view.setTag(this);
		}
	}
}
