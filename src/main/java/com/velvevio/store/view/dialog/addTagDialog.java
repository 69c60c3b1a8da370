/*
 * Pops up a dialog with a tag's name, description and image, and notifies the caller only when the
 * user chooses to use the tag. The constructor stores the values and the listener; onCreate
 * inflates the layout, fills the texts and loads the image through the shared ImageLoader. The use
 * button calls back(true) and then dismisses, while the delete image just dismisses without any
 * callback.
 */
package com.velvevio.store.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvevio.store.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class addTagDialog extends Dialog {
    private String name, content, url;
    private OnCustomDialogListener customDialogListener;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private TextView tag_title_txt, tag_context_txt;
    private Button tag_use_btn;
    private ImageView tag_del_img, tag_top_img;

    public addTagDialog(Context context, String name, String content, String url,
            OnCustomDialogListener customDialogListener) {
        super(context, R.style.clean_black_dialog);
        this.name = name;
        this.content = content;
        this.url = url;
        this.customDialogListener = customDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_tag_select_layout);
        // Shows a placeholder while loading, caches in memory and on disk, and follows EXIF
        // orientation. Images fade in over 250 ms only for network and disk loads, and are decoded
        // as RGB_565 at two bytes per pixel.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_loading_back)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(250, true, true, false)).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        tag_top_img = (ImageView) findViewById(R.id.tag_top_img);
        tag_title_txt = (TextView) findViewById(R.id.tag_title_txt);
        tag_context_txt = (TextView) findViewById(R.id.tag_context_txt);
        tag_use_btn = (Button) findViewById(R.id.tag_use_btn);
        tag_del_img = (ImageView) findViewById(R.id.tag_del_img);
        tag_del_img.setOnClickListener(clickListener);

        tag_title_txt.setText(name);
        tag_context_txt.setText(content);
        imageLoader.displayImage(url, tag_top_img, options);

        tag_use_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is called before dismissing; a null listener passed to the
                // constructor makes this line throw a NullPointerException.
                customDialogListener.back(true);
                addTagDialog.this.dismiss();
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            addTagDialog.this.dismiss();
        }
    };

    /**
     * 自定义一个回调接口来实现让 调用者 当弹框中的 按钮被点击时 技能 做出相应的操作
     * 
     */
    public interface OnCustomDialogListener {
        /**
         * Only the use button calls this, and always with true.
         */
        public void back(boolean IsUse);
    }
}
