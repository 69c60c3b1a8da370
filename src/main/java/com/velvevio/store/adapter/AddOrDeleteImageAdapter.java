/*
 * Backs a grid of square image cells for attaching photos: a bean flagged as add renders the add
 * button, and any other bean shows its bitmap with a delete badge. Tapping the add cell opens a
 * PicSelecterDialog, whose choice starts either the gallery picker or the camera through the
 * hosting GoodsCommentActivity under the PICTURE or CAMERA request code. Deleting a cell removes
 * its bean, restores the add cell when needed and refreshes the list. photoFile is public and
 * holds the path the camera was asked to write to.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvevio.store.R;
import com.velvevio.store.activity.pay.GoodsCommentActivity;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.AddOrDeleteImageBean;
import com.velvevio.store.util.FileUtil;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.view.dialog.DialogSelectListener;
import com.velvevio.store.view.dialog.PicSelecterDialog;

import java.io.File;

public class AddOrDeleteImageAdapter extends BaseListAdapter<AddOrDeleteImageBean> implements View.OnClickListener,DialogSelectListener {

    /**
     * Side length in pixels of each square cell, computed once in the constructor.
     */
    private int addImagewidth;
    private PicSelecterDialog picSelecterDialog;
    public File photoFile;
    /**
     * 构造器
     */
    public AddOrDeleteImageAdapter(Context context) {
        super(context);
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Four cells share the screen width less a 20 dp margin; on a 1080-pixel-wide screen where
        // dip2px(20) gives 60, each cell is (1080 - 60) / 4 = 255 pixels.
        addImagewidth= (width-MyTools.dip2px(ctx,20))/4;
        picSelecterDialog = new PicSelecterDialog(ctx);
        // The adapter receives the dialog's button clicks in onChlidViewClick.
        picSelecterDialog.setDialogListener(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, set by the ViewHolder
        // constructor.
        if(convertView!=null)
        {
            holder=(ViewHolder)convertView.getTag();
        }
        else
        {
            convertView=mInflater.inflate(R.layout.item_add_image,null);
            holder=new ViewHolder(convertView);
        }
        // The size is set again on every bind, so new and recycled cells are both addImagewidth
        // square.
        RelativeLayout.LayoutParams  params =(RelativeLayout.LayoutParams)holder.rrLayout.getLayoutParams();
        params.width=addImagewidth;
        params.height=addImagewidth;
        holder.rrLayout.setLayoutParams(params);
        AddOrDeleteImageBean bean=getList().get(position);
        if(bean.isAdd()){
            holder.addImage.setImageResource(R.drawable.add_comment_image);
            holder.addImage.setOnClickListener(this);
            holder.addImage.setEnabled(true);
            holder.deleteImage.setVisibility(View.GONE);
            holder.deleteImage.setOnClickListener(this);
        }else{
            holder.addImage.setImageBitmap(getRoundedCornerBitmap(bean.getBitmap(), 3));
            // A disabled view delivers no clicks, so photo cells do not open the picker; only the
            // add cell is enabled.
            holder.addImage.setEnabled(false);
            holder.addImage.setOnClickListener(this);
            holder.deleteImage.setVisibility(View.VISIBLE);
            holder.deleteImage.setOnClickListener(this);
            // The delete badge carries its bean so onClick knows which item to remove.
            holder.deleteImage.setTag(bean);
        }

        return convertView;
    }

    private class ViewHolder{
        private ImageView addImage;
        private ImageView deleteImage;
        private RelativeLayout rrLayout;

        public ViewHolder(View view) {
            addImage=(ImageView)view.findViewById(R.id.image);
            deleteImage=(ImageView)view.findViewById(R.id.image_delete);
            rrLayout=(RelativeLayout)view.findViewById(R.id.rly);
            view.setTag(this);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case  R.id.image:   // 添加图片
                picSelecterDialog.show();
                break;
            case R.id.image_delete: // 删除图片
                   final AddOrDeleteImageBean bean=(AddOrDeleteImageBean)v.getTag();
                // Removal goes by the bean object from the tag, not by position.
                getList().remove(bean);
                // 便利是否有添加按钮
               if (getList().size()==3){
                   // Three items left after removal with a photo last means no add cell remains:
                   // four photos minus one leaves three photos, so the add cell is put back to
                   // make four. Three photos plus the add cell minus one photo leaves the add cell
                   // at index 2, and nothing is added.
                   AddOrDeleteImageBean loaclBean=getList().get(2);
                   if(!loaclBean.isAdd()){
                       AddOrDeleteImageBean addbean= new AddOrDeleteImageBean(null,null,true);
                       add(addbean);
                   }
               }
                notifyDataSetChanged();
                break;
        }
    }


    @Override
    public void onChlidViewClick(View view) {

        // The context must be a GoodsCommentActivity because results are started from it; any
        // other context makes this cast throw ClassCastException.
        GoodsCommentActivity activity=(GoodsCommentActivity)ctx;
        switch(view.getId())
        {
            case R.id.pic_selecter:
                // 查看本地图片
                Intent picture = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                activity.startActivityForResult(picture, GoodsCommentActivity.PICTURE);
                picSelecterDialog.dismiss();
                break;
            case R.id.take_pic:
                // 拍照
                Intent intent =new Intent("android.media.action.IMAGE_CAPTURE");
                // 照片命名
                long time=System.currentTimeMillis()/1000;
                // The file name is the current time in whole seconds plus .jpg, and the field
                // keeps this path after the dialog closes.
                photoFile=new File(FileUtil.getImagePath(ctx)+File.separator+time+".jpg");
                // 指定存储路径
                intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(photoFile));
                intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
                activity.startActivityForResult(intent,GoodsCommentActivity.CAMERA);
                picSelecterDialog.dismiss();
                break;
            default:
        }

    }

    //圆角处理
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        // Copies the bitmap into a same-size ARGB_8888 bitmap whose corners are rounded with
        // radius roundPx pixels.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color=0xff424242;
        final Paint paint =new Paint();
        final Rect rect= new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
        final RectF rectF =new RectF(rect);
        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent, so corners outside the rounded rectangle
        // stay see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps source pixels only where the rounded rectangle was drawn and takes their
        // colour from the source, so only the paint colour's full alpha matters, not its RGB.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
       return output;

    }
}
