/*
 * Second step of a share: shows the square picture from the shared bitmap and saves it as a JPEG
 * cache file. Each tap places a text tag chosen in AddTagActivity, up to eight in all. Next
 * uploads the file and puts the returned URL into a JSON payload with the title, paster_id and
 * each tag's position as a percentage of the screen width. That payload opens
 * MakeCommentsActivity. An OK result from that screen is passed back and this screen finishes; a
 * non-OK result from either child screen also finishes it.
 */
package com.velvevio.store.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.FileUtil;
import com.velvevio.store.util.MLog;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.view.HeadView;
import com.velvevio.store.view.imagetag.ImageTagAnimation;
import com.velvevio.store.view.item.TagItemView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.List;

/**
 * 标签制作页面
 */
public class MakeTagActivity extends BaseActivity {

    /**
     * The two request codes tell the AddTagActivity result apart from the MakeCommentsActivity
     * result.
     */
    private final int Result_AddTag = 4;			//用于添加标签回调
    private final int Result_Next = 5;				//用于下一步回调
    private TagItemView tagItem;
    private View addTagLly;
    /**
     * Last tap point in tag-view pixels; AddTag places the label relative to it, and initData sets
     * it to the picture's centre.
     */
    private int startx = 0;
    private int starty = 0;
    private int moveDis;							//标签的高度的一半
    private int moveDisX;							//标签文字部位到button的距离
    private String paster_id = "";
    private String paster_id_txt = "";
    private boolean is_add_tag = false;
    private String other_name = "";

    @Override
    protected int getContentView() {
        return R.layout.activity_release_share;
    }

    @Override
    protected void initView() {
        actionBar.setTitle("");
        actionBar.getBtnAction().setText("下一步");
        tagItem = (TagItemView) findViewById(R.id.tagContent);
        tagItem.setWidth(screenWidth);
        // Missing or empty paster_id becomes "0" below, so the payload always carries a value.
        paster_id = getIntent().getStringExtra("paster_id");
        is_add_tag = getIntent().getBooleanExtra("is_add_tag", false);
        other_name = getIntent().getStringExtra("other_name");
        MLog.e("dfas", "=====initView====" + is_add_tag);
        paster_id_txt = getIntent().getStringExtra("paster_id_txt");
        if (paster_id == null || paster_id.equals("")) {
            paster_id = "0";
        }
        addTagLly = findViewById(R.id.add_tag_lly);

        moveDis = MyTools.dip2px(ctx, 14);
        moveDisX = MyTools.dip2px(ctx, 11);
        tagItem.setBackBitmap(app.getBitmap());
        // Saved at once so the file exists before Next is pressed. A write failure is swallowed,
        // and checkParam later only tests whether the file exists.
        saveBitmap();
    }

    //保存图片待上传
    private void saveBitmap() {
        FileOutputStream fout;
        try {
            //切图待上传
            fout = new FileOutputStream(getCropImageFileUrl());
            // Overwrites the same fixed cache file each time at JPEG quality 100.
            app.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
        } catch (Exception e1) {
        }
    }

    @Override
    protected void initListener() {
        tagItem.getTagImageView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (addTagLly.getVisibility() == View.VISIBLE) {
                            addTagLly.setVisibility(View.GONE);
                        }
                        // A count above 7 means eight tags already exist, the limit named in the
                        // message.
                        if (tagItem.getTagListCount() > 7) {
                            MyToast(getString(R.string.tag_can_add_max_num, 8));
                        } else {
                            // The tap point is kept for onActivityResult, which places the named
                            // label there once AddTagActivity returns.
                            startx = ((int) event.getX());
                            starty = ((int) event.getY());
                            tagItem.addTag(startx - 18, starty - 15);
                            Intent it = new Intent(MakeTagActivity.this, AddTagActivity.class);
                            startActivityForResult(it, Result_AddTag);
                            overridePendingTransition(R.anim.quiet_fixedly, R.anim.quiet_fixedly);
                        }

                        break;
                }
                // Returns false, so only ACTION_DOWN is handled and the event is not consumed.
                return false;
            }
        });
        //下一步
        actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {
            @Override
            public void onClick() {
                if (checkParam()) {
                    UploadImage(getCropImageFileUrl());
                }
            }
        });
    }

    @Override
    protected void initData() {
        int type = this.getIntent().getIntExtra("type", 0);
        String name = this.getIntent().getStringExtra("data");
        MLog.e("dfas", "=====initData====" + is_add_tag);
        // Applies only when the previous screen sent a default tag type and name and did not show
        // a default sticker picture. The tag is placed at the centre of the square, e.g. (540,
        // 540) on a 1080-wide screen.
        if (!is_add_tag && type != 0 && !TextUtils.isEmpty(name)) {
            this.startx = screenWidth / 2;
            this.starty = screenWidth / 2;
            AddTag(name, type);
            if (addTagLly.getVisibility() == View.VISIBLE) {
                addTagLly.setVisibility(View.GONE);
            }

        }

    }

    private void AddTag(String name, int direction) {
        ImageTagAnimation animation = new ImageTagAnimation(this);
        animation.setTV(name);
        animation.setIsMove(true);
        animation.setTagImageView(tagItem.getTagImageView());
        
        // The side follows the tap: on a 1080-wide screen, x = 700 is past 540, so the left
        // background is used and the text sits left of the point.
        if (startx > screenWidth / 2) {
        	animation.setLeftBg(true,direction);
			//因为实际左标签在x,y点的左侧所以需要加
        	tagItem.getTagImageView().addTextTag(animation, startx + moveDisX, starty - moveDis,true);
		} else {
			animation.setRightBg(true,direction);
			//因为实际右标签在x,y点的右侧所以直接移动x,y点即可
        	tagItem.getTagImageView().addTextTag(animation, startx - moveDis+2, starty - moveDis,true);
		}
        //设置标签点击事件
        
        animation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View tagView) {
                // Tapping a placed tag flips its side.
                tagItem.getTagImageView().ChangeDirection(tagView);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result finishes this screen, so cancelling AddTagActivity also closes the
        // tagging step.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Result_AddTag:
                    tagItem.getTagImageView().hideBrandTag();
                    if (data != null) {
                        // A missing "type" extra is read as 0 and passed to AddTag as the
                        // direction.
                        AddTag(data.getStringExtra("data"), data.getIntExtra("type", 0));
                    }
                    break;
                case Result_Next:
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        } else {
            finish();
        }
    }

    /**
     * 上传图片接口
     */
    private void UploadImage(final File picturePath) {
        try {
            showProgress(false);
            RequestParams params = new RequestParams();
            params.put("act", "sns");
            // With a File, the loopj put throws FileNotFoundException if the file is missing; that
            // and other failures are only printed.
            params.put("file", picturePath);
            ApiHelper
                    .uploadFile(ctx, "upload", params, new ApiCallBack() {

                        @Override
                        public void receive(Result result) {
                            dismissProgress();
                            if (result.isSuccess()) {
                                JSONObject json = JSON.parseObject(result
                                        .getObj().toString());
                                if (json.containsKey("data")) {
                                    JSONArray jsonArray = json.getJSONArray("data");
                                    // Only the first URL in the "data" array is used.
                                    if (jsonArray != null && jsonArray.size() != 0) {
                                        String url = (String) (jsonArray.get(0));
                                        ReleaseShare(url);
                                    } else {
                                        MyToast("上传图片失败，请重新发布(没有接收到返回的url)");
                                    }

                                } else {
                                    MyToast("上传图片失败，请重新发布");
                                }
                            } else {
                                // On failure the result object's text is logged and shown as the
                                // toast message.
                                MLog.e("take_data", "===========" + result.getObj().toString() + "==========" + result.isSuccess() + "=====CodeParse.Sns_Str====" + "sns" + "=======picturePath====" + picturePath.getPath());
                                MyToast(result.getObj().toString());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发布点评TagsComments
     */
    private void ReleaseShare(String url) {
        JSONObject json = new JSONObject();
        json.put("pic", url);
        json.put("title", other_name);
        json.put("client_platform", 1);
        json.put("client_system", 2);
        JSONArray array = new JSONArray();

        List<View> listtag = null;

        //获取选中的标签之后到post标签数据

        listtag = tagItem.getTagImageView().getTagViewList();

        if (null != listtag) {
            for (int i = 0; i < listtag.size(); i++) {
                JSONObject jsontag = new JSONObject();
                ImageTagAnimation view = (ImageTagAnimation) listtag.get(i);
                // Tag positions are stored on each view as pixels; both axes are divided by
                // screenWidth because the picture is a screenWidth square. For example, 540 on a
                // 1080 screen gives 0.50 × 100 = 50.0.
                double x = getRelativePosition((Integer) view.getTag(R.id.tag_point_x)) * 100;
                double y = getRelativePosition((Integer) view.getTag(R.id.tag_point_y)) * 100;
                jsontag.put("point_x", String.valueOf(x));
                jsontag.put("point_y", String.valueOf(y));
                jsontag.put("tagname", view.getTV());
                // LEFT is sent as "4", any other direction as "2".
                if (view.getDirection() == ImageTagAnimation.ImageTagAnimationDirection.LEFT) {
                    jsontag.put("direction", "4");
                } else {
                    jsontag.put("direction", "2");
                }
                array.add(jsontag);
            }
        }
        json.put("tags", array);
        json.put("paster_id", paster_id);
        Intent intent = new Intent(ctx,
                MakeCommentsActivity.class);
        intent.putExtra("is_add_tag", is_add_tag);
        intent.putExtra("data", json.toJSONString());
        intent.putExtra("paster_id_txt", paster_id_txt);
        intent.putExtra("other_name", other_name);
        // Waits for Result_Next, so this screen can pass an OK on and then close.
        startActivityForResult(intent, Result_Next);
    }

    /**
     * One fixed path shared by saveBitmap, checkParam and the upload.
     */
    private File getCropImageFileUrl() {
        String cropImagePath = FileUtil.getImagePath(this)
                + File.separator + "crop_cache_file.jpg";
        return new File(cropImagePath);

    }

    /**
     * Next needs the saved cache file and at least one tag.
     */
    private boolean checkParam() {
        if (!getCropImageFileUrl().exists()) {
            MyToast("切图失败,请退出重新切图上传");
            return false;
        }
        if (tagItem.getTagListCount() == 0) {
            MyToast("请先给你的图片加上标签再点击下一步");
            return false;
        }

        return true;
    }

    /**
     * Going through Double.toString keeps BigDecimal from carrying binary-float noise. The
     * quotient is rounded half-up to two places, e.g. 333/1080 = 0.3083 becomes 0.31. A
     * screenWidth of 0 makes divide throw ArithmeticException.
     */
    private double getRelativePosition(int count) {
        BigDecimal B1 = new BigDecimal(Double.toString(count));
        BigDecimal B2 = new BigDecimal(Double.toString(screenWidth));
        return B1.divide(B2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
