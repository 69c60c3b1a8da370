/*
 * Lets the user replace their avatar. They take a photo or pick one from the gallery, it is
 * cropped to a square through the system crop intent, and the result is shown as a preview. On the
 * confirm button the cropped file is uploaded, the returned URL is saved as the user's logo, and
 * then stored locally. Control runs from the table listener to onActivityResult (CAMERA or
 * PICTURE), into toCrop, back to onActivityResult (CROP), then UploadImage, ReleaseShare and
 * PassValue. State is shared through two fixed files under FileUtil.getImagePath: photoFile for
 * camera output and the crop cache file that the crop, the preview and the upload all use.
 */
package com.velvevio.store.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.bean.EventBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.FileUtil;
import com.velvevio.store.util.MLog;
import com.velvevio.store.util.SPUtil;
import com.velvevio.store.view.CircularImageView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * The type User head activity.
 */
public class UserHeadActivity extends BaseActivity {


    /**
     * The constant PICTURE.
     */
    public static final int PICTURE = 2;
    /**
     * The constant CAMERA.
     */
    public static final int CAMERA = 1;
    /**
     * The constant CROP.
     */
    public static final int CROP = 3;
    /**
     * The constant CROP_NORMAL_WIDTH.
     */
//裁剪后的图片宽高度
    public static final int CROP_NORMAL_WIDTH = 320;

    /**
     * Shows the stored avatar via setImage, or the freshly cropped bitmap after a CROP result.
     */
    private CircularImageView cir_user_avatar;
    private UITableView uiTableView;
    /**
     * Camera output target: the capture intent writes here through EXTRA_OUTPUT, and the CAMERA
     * branch decodes this file.
     */
    private File photoFile;
    /**
     * Hidden by default; shows an optional server event message for about two seconds after a
     * successful save.
     */
    private TextView tv_one;

    /**
     * The Ok avatar.
     */
    private Button ok_avatar;
    /**
     * The constant ADDTAG.
     */
    public static final int ADDTAG = 4;

    /**
     * Played on tv_one when an event message is shown.
     */
    private Animation animation;


    @Override
    protected int getContentView() {
        return R.layout.activity_chang_evatar;
    }

    @Override
    protected void initView() {
        // A fixed name, so each new capture overwrites the previous one.
        photoFile = new File(FileUtil.getImagePath(this) + File.separator + "my_camera.jpg");
        animation = AnimationUtils.loadAnimation(ctx, R.anim.nn);
        new SPUtil(this, "user_info", Context.MODE_APPEND);

        ok_avatar = (Button) findViewById(R.id.button_chang_avatar);
        cir_user_avatar = (CircularImageView) findViewById(R.id.user_header_icon);
        uiTableView = (UITableView) findViewById(R.id.UITableView_chang_user_head);
        tv_one = (TextView) findViewById(R.id.tv_one);
        actionBar.setTitle(R.string.user_head);

        // Row order matters: index 0 is the album and index 1 is the camera, matching the switch
        // in initListener.
        uiTableView.addBasicItem(getResources().getString(R.string.album_selection));
        uiTableView.addBasicItem(getResources().getString(R.string.photograph));
        uiTableView.commit();

        // Runs after findViewById so cir_user_avatar is already bound when the stored avatar
        // loads.
        setImage();

    }

    @Override
    protected void initListener() {
        uiTableView.setOnTableItemClickListener(new UITableView.OnTableItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // i is the row index in the order the rows were added in initView.
                switch (i) {
                    case 0:
                        Intent picture = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(picture, PICTURE);
                        break;
                    case 1:
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Asks the camera for a full-size file instead of a thumbnail in the
                        // result, so the CAMERA branch reads photoFile rather than data.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                        startActivityForResult(intent, CAMERA);
                        break;
                }
            }

        });

        ok_avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uploads whatever the crop cache file holds, which is the output of the last
                // crop.
                UploadImage(getCropImageFileUrl());
            }
        });
    }

    @Override
    protected void initData() {

    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the avatar unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA:
                    // Decoded only to learn its size for toCrop; the crop activity reads the file
                    // itself.
                    Bitmap imageBitmap = BitmapFactory.decodeFile(photoFile.toString());
                    MLog.i("MainActivity剪切前", "hight=" + imageBitmap.getHeight());
                    MLog.i("MainActivity剪切前", "width=" + imageBitmap.getWidth());
                    toCrop(imageBitmap, photoFile);
                    break;
                case PICTURE:
                    // The gallery returns a content Uri, which is turned into a path so it can be
                    // decoded and passed to the crop step as a file Uri; if it cannot be decoded,
                    // nothing happens.
                    String picturePath = uri2filePath(data.getData());
                    Bitmap ImageBitmap = BitmapFactory.decodeFile(picturePath);
                    if (ImageBitmap == null) {
                        break;
                    }
                    toCrop(ImageBitmap, new File(picturePath));
                    MLog.i("MainActivity剪切前", "hight=" + ImageBitmap.getHeight());
                    MLog.i("MainActivity剪切前", "width=" + ImageBitmap.getWidth());
                    break;
                case CROP:
                    if (data != null) {
                        // The cropped image comes from the cache file because the crop intent sets
                        // return-data to false; data is only checked for null.
                        Bitmap ImageBitmaz = BitmapFactory.decodeFile(getCropImageFileUrl().toString());
                        cir_user_avatar.setImageBitmap(ImageBitmaz);
                        cir_user_avatar.setTag(ImageBitmaz);
                        int hight = ImageBitmaz.getHeight();
                        int width = ImageBitmaz.getWidth();
                        width = ImageBitmaz.getWidth();
                        Log.i("MainActivity", "hight=" + hight);
                        Log.i("MainActivity", "width=" + width);
                    }
                    break;
            }
        }
    }

    /**
     * Recycles the bitmap and starts cropping the file to a square of at most CROP_NORMAL_WIDTH.
     *
     * @param bitmap the decoded image
     * @param uri    the image file
     */
    private void toCrop(Bitmap bitmap, File uri) {
        // Dimensions are read first because the bitmap is needed only for its size; it is recycled
        // before the crop activity starts.
        int hight = bitmap.getHeight();
        int width = bitmap.getWidth();
        if (bitmap != null) {
            bitmap.recycle();
        }
        // The output side is the smaller of height, width and 320. For example, 1000x800 gives
        // 320, width 300 with height 200 gives 200, and width 300 with height 1000 gives 300.
        if (hight > CROP_NORMAL_WIDTH && width > CROP_NORMAL_WIDTH) {
            startActivityForResult(getCropImageIntent(Uri.fromFile(uri), CROP_NORMAL_WIDTH), CROP);
        } else if (hight <= width) {
            startActivityForResult(getCropImageIntent(Uri.fromFile(uri), hight), CROP);

        } else {
            startActivityForResult(getCropImageIntent(Uri.fromFile(uri), width), CROP);
        }
    }

    /**
     * Gets crop image intent.
     *
     * @param photoUri the photo uri
     * @param wh       the High
     * @return crop image intent
     */
    private Intent getCropImageIntent(Uri photoUri, int wh) {
        MLog.i("MainActivity剪切后---", "hight=" + wh);
        MLog.i("MainActivity剪切后---", "width=" + wh);
        // The system crop action; equal aspectX/aspectY and outputX/outputY of wh request a
        // wh-by-wh square.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", wh);
        intent.putExtra("outputY", wh);
        intent.putExtra("scale", true);

        intent.putExtra("scaleUpIfNeeded", true);//黑边

        // With return-data false, the crop is written to the cache file given as EXTRA_OUTPUT
        // instead of being returned as a bitmap in the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCropImageFileUrl()));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }

    /**
     * Upload image.
     *
     * @param file the file
     */
    private void UploadImage(File file) {
        try {
            // Multipart request to the "upload" endpoint with act=userLogo and the image in the
            // "file" field.
            RequestParams rp = new RequestParams();
            rp.put("act", "userLogo");
            rp.put("file", file);
            // The progress dialog stays up on success because ReleaseShare dismisses it; each
            // failure branch here dismisses it directly.
            showProgress(true);

            ApiHelper.uploadFile(ctx, "upload", rp, new ApiCallBack() {
                @Override
                public void receive(Result result) {
                    if (result.isSuccess()) {

                        // A success response is expected to hold a "data" array whose first
                        // element is the avatar URL string.
                        JSONObject obj = JSON.parseObject(result.getObj().toString());
                        if (obj.containsKey("data")) {
                            JSONArray jsonArray = obj.getJSONArray("data");
                            if (jsonArray != null && jsonArray.size() != 0) {
                                String url = (String) jsonArray.get(0);
                                ReleaseShare(url);
                            } else {
                                MyToast("上传头像失败，请重新上传(没有接收到返回的url)");
                                dismissProgress();
                            }

                        } else {
                            MyToast("上传头像失败，请重新上传");
                            dismissProgress();
                        }

                    } else {
                        MyToast(result.getObj().toString());
                        dismissProgress();
                    }
                }
            });

        } catch (Exception e) {
            // Exceptions raised while building or sending the request are only printed; no toast
            // is shown.
            e.printStackTrace();
        }
    }

    /**
     * Gets crop image file url.
     *
     * @return the crop image file url
     */

    private File getCropImageFileUrl() {
        // One fixed path is the crop output, the file the CROP branch decodes, and the file the
        // confirm button uploads.
        return new File(FileUtil.getImagePath(this) + File.separator + "crop_cache_file.jpg");
    }


    /**
     * Saves the uploaded URL as the user's logo by calling user/saveMyInfo with the JSON {"logo":
     * url} and the user id; only an object of "true" counts as saved.
     */
    private void ReleaseShare(final String url) {

        JSONObject obj = new JSONObject();
        obj.put("logo", url);
        String strjson = obj.toJSONString();
        String[] params = new String[]{strjson, app.getUserId() + ""};
        ApiHelper.get(ctx, "user", "saveMyInfo", params, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                if (result.isSuccess()) {
                    dismissProgress();
                    if (result.getObj().toString().equals("true")) {
                        // Stores the URL and finishes the activity, but the rest of this callback
                        // still runs.
                        PassValue(url);
                        MyToast("头像上传成功");

                        // The event is optional; when present, the first "after" entry's message
                        // is shown with the animation and hidden after 2000 ms.
                        if (result.getEvent() != null && !result.getEvent().toString().equals("")) {
                            EventBean bean = JSON.parseObject(result.getEvent().toString(), EventBean.class);
                            if (bean != null) {
                                if (bean.getAfter().get(0).getMsg() != null) {
                                    tv_one.setText(bean.getAfter().get(0).getMsg());
                                }
                                tv_one.setVisibility(View.VISIBLE);
                                tv_one.startAnimation(animation);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        tv_one.setVisibility(View.GONE);
                                    }

                                }, 2000);
                            }
                        }

                    } else {
                        // Reloads the stored avatar, replacing the cropped preview that was not
                        // saved.
                        setImage();
                        MyToast("头像上传失败");
                        dismissProgress();
                    }
                } else {
                    setImage();
                    MyToast("头像上传失败");
                    dismissProgress();
                }
            }
        });

    }

    /**
     * Pass value.
     *
     * @param values the values
     */
    public void PassValue(String values) {
        // Writes under the same "UserAvatar" key that setImage reads; -1 equals RESULT_OK for the
        // caller.
        new SPUtil(this, "user_info", Context.MODE_APPEND).putValue("UserAvatar", values);
        setResult(-1);
        finish();
    }

    /**
     * Sets image.
     */
    public void setImage() {
        // An empty default URL makes the loader show the placeholder icon, which is also used
        // while loading and when loading fails.
        SPUtil util = new SPUtil(this, "user_info", Context.MODE_APPEND);
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.bl_login_icon_me)
                .showImageForEmptyUri(R.drawable.bl_login_icon_me)
                .showImageOnFail(R.drawable.bl_login_icon_me).build();
        ImageLoader.getInstance().displayImage(util.getValue("UserAvatar", ""), cir_user_avatar, options);
    }


}
