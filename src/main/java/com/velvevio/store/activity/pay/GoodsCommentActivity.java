/*
 * Lets a user review one product from an order: it shows the product's picture and name from the
 * launching intent, collects comment text, and holds photos from the camera or gallery in a grid
 * whose last tile is the add placeholder. onActivityResult shrinks each returned photo, saves a
 * 200x200 copy to a file and inserts a 100x100 thumbnail before the placeholder. On submit the
 * photo files are uploaded one at a time through a callback chain that shares urls, num and
 * buffer. Only after the last upload succeeds is the comment sent with the comma-joined image
 * URLs; with no photos it is sent at once. A server reply of "true" finishes the activity with
 * RESULT_OK.
 */
package com.velvevio.store.activity.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.adapter.AddOrDeleteImageAdapter;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.bean.AddOrDeleteImageBean;
import com.velvevio.store.bean.OrderProductBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.FileUtil;
import com.velvevio.store.util.ImageUtil;
import com.velvevio.store.util.MLog;
import com.velvevio.store.util.MyTools;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//商品评价
public class GoodsCommentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Product being reviewed, read from the "data" extra; initData dereferences it directly, so
     * the extra must be present, and its id is the last parameter of saveProductComment.
     */
    private OrderProductBean dataBean;
    private TextView goodDetail;
    private ImageView goodImage;
    private EditText userAccountEdt;
    /**
     * Order id from the "orderId" extra, sent as the second parameter of saveProductComment.
     */
    private String id;
    // 添加图片
    private GridView gridView;
    private AddOrDeleteImageAdapter adapter;
    /**
     * Placeholder tile with isAdd true and no bitmap or path; AddImage removes it once the grid
     * holds four photos.
     */
    private AddOrDeleteImageBean addbean;
    /**
     * Local file paths of the photos to upload, rebuilt in grid order on every submit that passes
     * the text checks.
     */
    private List<String> urls;
    /**
     * Index into urls of the upload in flight; it is incremented after each success and equals
     * urls.size() once every photo is uploaded.
     */
    private int num;//标识图片上传张数的序号
    /**
     * Collects the uploaded image URLs, each followed by a comma except the last, e.g. "u1,u2,u3"
     * for three photos.
     */
    private StringBuffer buffer;
    public static final int CAMERA = 1;// 拍照
    public static final int PICTURE = 2;// 相册中选

    @Override
    protected int getContentView() {
        return R.layout.activity_goods_comment;
    }

    @Override
    protected void initView() {
        actionBar.setTitle("商品评论");
        goodImage = (ImageView) findViewById(R.id.goods_imageview);
        goodDetail = (TextView) findViewById(R.id.goods_detail);
        WindowManager wm = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Row height is a quarter of the screen width after subtracting MyTools.dip2px(ctx, 20); a
        // width of 1080 with dip2px returning 60 gives (1080-60)/4 = 255.
        int addImagewidth = (width - MyTools.dip2px(ctx, 20))/4;
        gridView = (GridView) findViewById(R.id.recomendList);
        LinearLayout.LayoutParams LayoutParams1 = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        LayoutParams1.height = addImagewidth;
        gridView.setLayoutParams(LayoutParams1);
        userAccountEdt = (EditText) findViewById(R.id.user_account_edt);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        dataBean = (OrderProductBean) getIntent().getSerializableExtra("data");
        id = getIntent().getStringExtra("orderId");
        Picasso.with(ctx).load(dataBean.getPic()).placeholder(R.drawable.default_loading_back).error(R.drawable.default_loading_back).into(goodImage);
        goodDetail.setText(dataBean.getPname());

        adapter = new AddOrDeleteImageAdapter(ctx);
        List<AddOrDeleteImageBean> list = new ArrayList<AddOrDeleteImageBean>();
        // The adapter starts with only the placeholder, so list.size()-1 in AddImage is the
        // placeholder's index until it is removed.
        addbean = new AddOrDeleteImageBean(null,null,true);
        list.add(addbean);
        adapter.addAll(list);
        gridView.setAdapter(adapter);
    }

    //处理拍照,或者打开相机后所有需要刷新界面的操作
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA:
                    // The camera result is read from adapter.photoFile, shrunk to a 100x100 grid
                    // thumbnail, and then the file is overwritten with a 200x200 copy, which is
                    // what gets uploaded; recycle must come after both scalings because both read
                    // the full bitmap.
                    Bitmap imageBitmap = BitmapFactory.decodeFile(adapter.photoFile.getPath());
                    // 控制图片大小
                    Bitmap bitmap = ImageUtil.zoomImg(imageBitmap, 100, 100);
                    ImageUtil.zoomAndSaveImg(imageBitmap, adapter.photoFile, 200, 200);
                    imageBitmap.recycle();
                    AddImage(adapter.photoFile.getPath(),bitmap);
                    break;
                case PICTURE:					//照片的原始资源地址
                    if (data != null){
                        // The gallery file itself is left as is; its scaled copy is written to a
                        // new file in FileUtil.getImagePath(ctx).
                        String picturePath=uri2filePath(data.getData());
                        Bitmap imageBitmap2 = BitmapFactory.decodeFile(picturePath);
                        // 控制图片大小
                        Bitmap bitmap2 = ImageUtil.zoomImg(imageBitmap2, 100, 100);
                        // The copy is named by the current epoch time in whole seconds followed by
                        // .jpg.
                        long time=System.currentTimeMillis()/1000;
                        File localFile=new File(FileUtil.getImagePath(ctx) + File.separator+time+".jpg");
                        ImageUtil.zoomAndSaveImg(imageBitmap2, localFile, 200, 200);
                        imageBitmap2.recycle();
                        AddImage(localFile.getPath(),bitmap2);
                    }
                    break;
                default:break;
            }
        }
    }
    //添加图片
    private void AddImage(String url,Bitmap bitmap1){
        // The new photo goes just before the placeholder, which stays last; size 5 means four
        // photos plus the placeholder, so the placeholder is then removed: [add] → [p1, add] → … →
        // [p1..p4, add] → [p1..p4].
        List<AddOrDeleteImageBean> list = adapter.getList();
        AddOrDeleteImageBean addOrDeleteImageBean = new AddOrDeleteImageBean(bitmap1,url,false);
        list.add(list.size()-1,addOrDeleteImageBean);
        if (list.size() == 5){
            AddOrDeleteImageBean loacBean = null;
            for (int i = 0; i < list.size(); i++) {
                AddOrDeleteImageBean bean = list.get(i);
                if (bean.isAdd()) {
                    loacBean = bean;
                }
            }
            if (loacBean != null) {
                list.remove(loacBean);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                // Both checks use the trimmed text, e.g. "ab  " counts as 2 characters and is
                // rejected, while submit sends the untrimmed text.
                if (TextUtils.isEmpty(userAccountEdt.getText().toString().trim())) {
                    MyToast("请输入评论文字");
                } else if (userAccountEdt.getText().toString().trim().length() < 4) {
                    MyToast("评论内容至少4个字");
                } else {
                    List<AddOrDeleteImageBean> list = adapter.getList();
                    urls = new ArrayList<String>();
                    urls.clear();
                    //先将要上传的图片地址添加到list中,先上传图片再提交数据;
                    for (int i = 0; i < list.size(); i++) {
                        AddOrDeleteImageBean bean = list.get(i);
                        // Placeholder tiles and tiles without a path are skipped, so urls holds
                        // only photo paths.
                        if (!bean.isAdd() && !TextUtils.isEmpty(bean.getUrl())) {
                            urls.add(bean.getUrl());
                        }
                    }
                    if (urls.size() != 0) {
                        //有图片进行图片上传操作
                        num = 0;
                        buffer = new StringBuffer();
                        UploadImage(new File(urls.get(num)));
                    } else {
                        //没有图片直接进行数据提交操作
                        submit("");
                    }
                }
                break;
            default:
                break;
        }
    }

    //上传图片
    private void UploadImage(File file){
        // Uploads one file under act "productComment"; the callback takes the first URL of the
        // response's "data" array and either uploads urls.get(num) next or, after the last one,
        // calls submit. Any failure shows a toast and ends the chain without submitting.
        try{
            showProgress(false);
            RequestParams params=new RequestParams();
            params.put("act", "productComment");
            params.put("file",file);
            ApiHelper.uploadFile(ctx, "upload", params, new ApiCallBack() {
                @Override
                public void receive(Result result) {
                    dismissProgress();
                    if (result.isSuccess()){
                        try {
                            JSONObject json= JSON.parseObject(result.getObj().toString());
                            if (json.containsKey("data")){
                                JSONArray jsData=json.getJSONArray("data");
                                if (jsData != null && jsData.size()!=0){
                                    String url=(String) jsData.get(0);
                                    //当前图片上传成功,继续下一张图片的上传
                                    num++;
                                    // With three photos: after the first success num is 1 and
                                    // buffer "u1,", after the second 2 and "u1,u2,", after the
                                    // third num equals 3, so "u3" goes in without a comma and
                                    // "u1,u2,u3" is submitted.
                                    if(urls.size()==num){
                                        //直到最后一张图片上传结束，然后进行数据提交操作
                                        buffer.append(url);
                                        submit(buffer.toString());
                                    }else {
                                        buffer.append(url+",");
                                        //还有图片没有进行上传操作,继续上传
                                        UploadImage(new File(urls.get(num)));
                                    }
                                }else {
                                    MyToast("上传图片失败，请重新提交");
                                }
                            }else {
                                MyToast("上传图片失败，请重新提交");
                            }
                        }catch (Exception e){
                            MyToast("上传图片失败，请重新提交");
                            // The raw response is logged to show why parsing failed.
                            MLog.e("上传图片接口返回的数据：", result.getObj().toString());
                        }
                    }else {
                        MyToast("上传图片失败，请重新提交");
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    //商品评价
    private void submit(String url) {
        // Builds the comment JSON with the text, fixed platform and system codes and the pic list
        // ("" when there are no photos), then sends it with order id, user id and product id. Only
        // a reply body equal to "true" counts as success; RESULT_OK is then set before finish so
        // the caller can refresh.
        showProgress(false);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("con", userAccountEdt.getText().toString());
        jsonObject.put("client_platform", 1);
        jsonObject.put("client_system", 2);
        jsonObject.put("pic", url);
        Object[] params = new Object[]{jsonObject.toJSONString(), id, app.getUserId()+"",dataBean.getId()};
        ApiHelper.get(ctx, "Order", "saveProductComment", params, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                dismissProgress();
                if (result.isSuccess()) {
                    if (result.getObj().toString().equals("true")) {
                        MyToast("提交成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        MyToast("提交失败");
                    }
                } else {
                    MyToast("提交失败");
                }
            }
        });
    }
}
