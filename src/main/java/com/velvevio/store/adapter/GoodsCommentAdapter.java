/*
 * Binds order products into list rows for a comment screen and animates a panel under each row
 * that slides open or closed. Tapping a row's write-comment button closes the open panel and, 200
 * ms later, opens the tapped one. Each move is a view animation plus a 500 ms countDown timer that
 * changes the panel height. The rows share currentRly, lastRly and four completion flags. Tapping
 * one of four image slots records the slot and product and shows a picture dialog; its choice
 * starts the gallery or the camera through the hosting activity.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.activity.pay.GoodsCommentActivity;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.OrderProductItemBean;
import com.velvevio.store.util.FileUtil;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.view.AddImageView;
import com.velvevio.store.view.dialog.DialogSelectListener;
import com.velvevio.store.view.dialog.PicSelecterDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;

/**
 * One adapter instance is the click listener for every row's button and slots and the dialog's
 * listener, so its fields are shared by all rows.
 */
public class GoodsCommentAdapter extends BaseListAdapter<OrderProductItemBean> implements View.OnClickListener, DialogSelectListener {

    /**
     * Open and close each finish in two parts, the view animation and the height timer. lastRly
     * changes only when both flags of a pair are set, and then both are reset.
     */
    private boolean openAnimDone = false;
    private boolean openTimerDone = false;
    private boolean closeAnimDone = false;
    private boolean closeTimerDone = false;
    /**
     * Panel of the most recently tapped write-comment button.
     */
    private RelativeLayout currentRly;
    /**
     * Panel that has fully opened; null when no panel is open or once a close has finished.
     */
    private RelativeLayout lastRly;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The same placeholder drawable covers loading, empty URI and failure; RGB_565 uses two bytes
     * per pixel instead of four.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_loading_back)
            .showImageForEmptyUri(R.drawable.default_loading_back).showImageOnFail(R.drawable.default_loading_back).cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true).displayer(new FadeInBitmapDisplayer(250, true, true, false)).bitmapConfig(Bitmap.Config.RGB_565)
            // 设置图片的解码类型
            .build();

    public GoodsCommentAdapter(Context context) {
        super(context);
        // Field initializers run after super(context) and before this body, so animation, declared
        // below, is already loaded here; closeAnimation is loaded a few lines later.
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Whichever of the open animation and the open timer ends second marks the panel
                // as open.
                openAnimDone = true;
                if (openAnimDone && openTimerDone) {
                    lastRly = currentRly;
                    openAnimDone = false;
                    openTimerDone = false;
                }
            }
        });
        closeAnimation = AnimationUtils.loadAnimation(ctx, R.anim.comment_animation_close);
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Mirrors the open case; the countDown onFinish for a close may instead be the one
                // that clears lastRly.
                closeAnimDone = true;
                if (closeAnimDone && closeTimerDone) {
                    lastRly = null;
                    closeAnimDone = false;
                    closeTimerDone = false;
                }
            }
        });

        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();

        // Four image slots share the screen width minus 20dp of margins; for example, a 1080px
        // width where dip2px(20) returns 60 gives (1080 - 60) / 4 = 255px per slot.
        addImagewidth = (width - MyTools.dip2px(ctx, 20)) / 4;
        // Full open height is one slot row plus 119dp; if dip2px(119) returns 357, then 255 + 357
        // = 612px.
        bottomHight = addImagewidth + MyTools.dip2px(ctx, 119);
        picSelecterDialog = new PicSelecterDialog(ctx);
        picSelecterDialog.setDialogListener(this);
    }

    /**
     * Loaded with ctx at field initialization, so it needs ctx to be set by the superclass
     * constructor.
     */
    private Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.comment_animation_open);
    private Animation closeAnimation;

    private int addImagewidth;
    private int bottomHight;
    private PicSelecterDialog picSelecterDialog;

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        if (view == null) {
            // The ViewHolder constructor stores itself as the view's tag, which the recycled-view
            // branch reads back.
            view = mInflater.inflate(R.layout.goods_comment_item, null);
            viewHolder = new ViewHolder(view);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        OrderProductItemBean item = getList().get(position);
        imageLoader.displayImage(item.getPic(), viewHolder.goodImageView, options);
        viewHolder.goodsDetail.setText(item.getPname());
        // Listeners and tags are set again on every bind because a recycled row may have held a
        // different product.
        viewHolder.writeComment.setOnClickListener(this);
        // The button's tag is the row's panel, which onClick reads as currentRly.
        viewHolder.writeComment.setTag(viewHolder.imageBottom);
        viewHolder.imageRly1.setWithHight(addImagewidth, addImagewidth);
        viewHolder.imageRly2.setWithHight(addImagewidth, addImagewidth);
        viewHolder.imageRly3.setWithHight(addImagewidth, addImagewidth);
        viewHolder.imageRly4.setWithHight(addImagewidth, addImagewidth);
        viewHolder.imageRly1.setOnClickListener(this);
        viewHolder.imageRly2.setOnClickListener(this);
        viewHolder.imageRly3.setOnClickListener(this);
        viewHolder.imageRly4.setOnClickListener(this);

        // Each slot carries its product so onClick can tell which row's image is being added.
        viewHolder.imageRly1.setTag(item);
        viewHolder.imageRly2.setTag(item);
        viewHolder.imageRly3.setTag(item);
        viewHolder.imageRly4.setTag(item);
        return view;
    }

    public OrderProductItemBean currentAddImage;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.write_comment:
                // Starts closing the open panel, if there is one, before anything opens.
                if (lastRly != null) {
                    down = new countDown(500, 1, lastRly, bottomHight, false);
                    down.start();
                    lastRly.startAnimation(closeAnimation);
                }

                currentRly = (RelativeLayout) view.getTag();

                // The 200 ms delay lets the close begin first. Tapping the open row's own button
                // acts as a toggle: its close takes 500 ms, so lastRly still equals currentRly
                // when this runs and nothing reopens.
                currentRly.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (lastRly != currentRly) {
                            // The down field is overwritten, but the close timer started above
                            // keeps running on its own.
                            down = new countDown(500, 1, currentRly, bottomHight, true);
                            down.start();
                            currentRly.startAnimation(animation);
                        }
                    }
                }, 200);

                break;
            case R.id.image_rly_1:
                // Slot code that becomes part of the camera photo's file name.
                positionStr = "a1";
                currentAddImage = (OrderProductItemBean) view.getTag();
                picSelecterDialog.show();
                break;
            case R.id.image_rly_2:
                positionStr = "a2";
                currentAddImage = (OrderProductItemBean) view.getTag();
                picSelecterDialog.show();
                break;
            case R.id.image_rly_3:
                positionStr = "a3";
                currentAddImage = (OrderProductItemBean) view.getTag();
                picSelecterDialog.show();
                break;
            case R.id.image_rly_4:
                positionStr = "a4";
                currentAddImage = (OrderProductItemBean) view.getTag();
                picSelecterDialog.show();
                break;
            default:
                break;
        }
    }

    private countDown down;

    /**
     * Resizes a panel every tick over millisInFuture; the tick formulas assume the 500 ms duration
     * that onClick always passes.
     */
    public class countDown extends CountDownTimer {

        private RelativeLayout view;
        private int Hight;
        private boolean isopen;

        public countDown(long millisInFuture, long countDownInterval, RelativeLayout view, int hight, boolean isopen) {
            super(millisInFuture, countDownInterval);
            this.view = view;
            Hight = hight;
            this.isopen = isopen;
        }

        @Override
        public void onFinish() {
            // A closed panel is hidden when its timer ends, because onTick had set it visible at
            // height near zero.
            if (!isopen) {
                view.setVisibility(View.GONE);
                closeTimerDone = true;
                if (closeAnimDone && closeTimerDone) {
                    lastRly = null;
                    closeAnimDone = false;
                    closeTimerDone = false;
                }
            } else {
                openTimerDone = true;
                if (openAnimDone && openTimerDone) {
                    lastRly = currentRly;
                    openAnimDone = false;
                    openTimerDone = false;
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Grow or shrink the panel height in proportion to the elapsed time
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            Log.i("millisUntilFinished", millisUntilFinished + "");
            if (isopen) {
                // Height grows with elapsed time; with Hight 612 and 300 ms left, 612 * 200 / 500
                // = 244px.
                params.height = (int) (Hight * (500 - millisUntilFinished)) / 500;
            } else {
                // Height shrinks with remaining time; with 300 ms left, 612 * 300 / 500 = 367px.
                params.height = (int) (Hight * millisUntilFinished) / 500;
            }

            Log.i("params.height", params.height + "");
            view.setLayoutParams(params);
            // An opening panel may start out GONE, so the first tick makes it visible.
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Looks up a row's child views once and attaches itself as the row's tag so recycled rows skip
     * findViewById.
     */
    public static class ViewHolder {
        public ImageView goodImageView;
        public TextView goodsDetail;
        public TextView writeComment;
        public EditText userAccountEdt;
        public AddImageView imageRly1;
        public AddImageView imageRly2;
        public AddImageView imageRly3;
        public AddImageView imageRly4;
        public RelativeLayout imageBottom;

        public ViewHolder(View v) {
            goodImageView = (ImageView) v.findViewById(R.id.goods_imageview);
            goodsDetail = (TextView) v.findViewById(R.id.goods_detail);
            writeComment = (TextView) v.findViewById(R.id.write_comment);
            userAccountEdt = (EditText) v.findViewById(R.id.user_account_edt);
            imageRly1 = (AddImageView) v.findViewById(R.id.image_rly_1);
            imageRly2 = (AddImageView) v.findViewById(R.id.image_rly_2);
            imageRly3 = (AddImageView) v.findViewById(R.id.image_rly_3);
            imageRly4 = (AddImageView) v.findViewById(R.id.image_rly_4);

            imageBottom = (RelativeLayout) v.findViewById(R.id.image_bottom);
            v.setTag(this);
        }
    }

    /**
     * These stay set after the dialog is dismissed; nothing in this class clears them.
     */
    public String positionStr;
    public File photoFile;

    @Override
    public void onChlidViewClick(View paramView) {
        // ctx must be a GoodsCommentActivity, or this cast throws. That activity receives the
        // results.
        GoodsCommentActivity activity = (GoodsCommentActivity) ctx;
        switch (paramView.getId()) {
            case R.id.pic_selecter:
                Intent fromalbumIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI); // 进入手机中的相册
                activity.startActivityForResult(fromalbumIntent, GoodsCommentActivity.PICTURE);
                picSelecterDialog.dismiss();
                break;

            case R.id.take_pic:
                Intent take = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Seconds since the epoch plus the slot code form the file name; for example,
                // 12345678 ms with slot a2 gives 12345a2.jpg in the image directory.
                long currentTime = System.currentTimeMillis();
                String timemstr = currentTime / 1000 + "";
                photoFile = new File(FileUtil.getImagePath(ctx) + File.separator + timemstr + positionStr + ".jpg");
                // The camera writes the full image to photoFile rather than returning a thumbnail
                // in the result.
                take.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                take.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                activity.startActivityForResult(take, GoodsCommentActivity.CAMERA);
                picSelecterDialog.dismiss();
                break;
            default:
                break;
        }
    }
}
