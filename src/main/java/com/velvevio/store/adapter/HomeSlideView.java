/*
 * Supplies one slide for the slider library's BaseSliderView: it inflates an item layout, shows a
 * placeholder, loads the slide URL through the shared Universal Image Loader instance and passes
 * taps on the whole item to the slider click listener.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.velvevio.store.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class HomeSlideView extends BaseSliderView{
    
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Loads are cached in memory and on disk; the fade lasts 250 ms for images from network or
     * disk but not from memory, and RGB_565 decodes at two bytes per pixel with no alpha.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_loading_back) // 设置图片在下载期间显示的图片
            .showImageOnFail(R.drawable.default_loading_back) // 设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)// 设置下载的图片是否缓存在SDCard中
            .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
            .displayer(new FadeInBitmapDisplayer(250, true, true, false))
            .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
            .build();

    public HomeSlideView(Context context) {
	super(context);
    }

    @Override
    public View getView() {
	View view = LayoutInflater.from(getContext()).inflate(R.layout.home_activity_imageswitch_item, null);
	ImageView image = (ImageView) view.findViewById(R.id.imageView);
	image.setImageResource(R.drawable.default_loading_back);
	imageLoader.displayImage(getUrl(), image, options);
	// The image load has already been started above, so this call only attaches the click handler.
	bindEventAndShow(view,image);
	
	return view;
    }

    @Override
    protected void bindEventAndShow(View v, ImageView targetImageView) {
	v.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		if (mOnSliderClickListener != null) {
		    mOnSliderClickListener.onSliderClick((BaseSliderView) HomeSlideView.this);
		}
	    }
	});
    }

}
