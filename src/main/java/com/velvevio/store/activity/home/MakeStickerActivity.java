/*
 * Lets the user place one sticker over the shared picture held by app, then captures the sticker
 * area as a new square bitmap and opens MakeTagActivity. initData reads a tag id from the Intent
 * and requests the sticker list plus an optional default sticker. The reply fills the Gallery
 * adapter and may show the default sticker in singleView. Picking a gallery item and confirming
 * the dialog swaps in that sticker. The Next button replaces app's bitmap with the capture and
 * forwards paster_id, paster_id_txt, is_add_tag and other_name as extras.
 */
package com.velvevio.store.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.adapter.StickerAdapter;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.bean.DefaultStickerBean;
import com.velvevio.store.bean.StickerBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MLog;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.view.HeadView;
import com.velvevio.store.view.dialog.addTagDialog;
import com.velvevio.store.view.sticker.SingleTouchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 制作贴纸页
 */
public class MakeStickerActivity extends BaseActivity {
    private RelativeLayout stickerLLy;
    private Gallery hList;
    private SingleTouchView singleView;
    private StickerAdapter adapter;
    private ImageView imageShare;
    /**
     * Sent on as an extra; set from the default sticker's paster id or from the last sticker
     * picked in the gallery.
     */
    private String paster_id = "";
    /**
     * Only ever filled from the default sticker's tag name, so picking another sticker leaves it
     * unchanged.
     */
    private String paster_id_txt = "";
    private boolean is_add_tag = false;//是否带默认贴纸
    private String default_name = "";
    private int default_type = 0;
    /**
     * Title handed to the next screen; cleared on Next when the visible sticker has been deleted.
     */
    private String other_name = "";
    /**
     * Stays null unless a reply for a non-zero tagId parses; the Next button checks both null and
     * empty before reading element 0.
     */
    private ArrayList<DefaultStickerBean> defaultStickerBeanArrayList ;
    /**
     * Zero when the Intent has no "Intent_ID", which skips all default-sticker handling.
     */
    int tagId = 0;

    @Override
    protected int getContentView() {
        return R.layout.sticker_activity;
    }

    @Override
    protected void initView() {
        actionBar.setTitle("添加贴纸");
        actionBar.getBtnAction().setText("下一步");
        imageShare = (ImageView) findViewById(R.id.imageShare);
        singleView = (SingleTouchView) findViewById(R.id.SingleTouchView);
        singleView.setVisibility(View.GONE);
        stickerLLy = (RelativeLayout) findViewById(R.id.sticker_lly);
        // Starts from the bitmap the previous screen left in app; clipBitmap later captures the
        // sticker area drawn over it.
        imageShare.setImageBitmap(app.getBitmap());
        //贴纸列表
        hList = (Gallery) findViewById(R.id.horizontalList);

    }

    @Override
    protected void initListener() {
        //下一步
        actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {
            @Override
            public void onClick() {
                // Leaves edit mode before the capture, so the sticker is drawn in its non-editing
                // state.
                singleView.setEditable(false);
                // Order matters: the capture is made while the old shared bitmap shown by
                // imageShare is still valid, and only then is it recycled and replaced.
                // MakeTagActivity reads the capture back from app.
                Bitmap image = clipBitmap();
                if (app.getBitmap() != null) {
                    app.getBitmap().recycle();
                }
                app.setBitmap(image);
                // A sticker the user deleted must not pass its name on as the title.
                if (singleView.getVisibility() == View.VISIBLE) {
                    if (singleView.is_del()) {
                        other_name = "";
                    }
                }
                // This branch sends no "type" or "data", so MakeTagActivity reads type 0 and a
                // null name and places no initial tag.
                if (tagId == 0 || defaultStickerBeanArrayList == null || defaultStickerBeanArrayList.isEmpty()) {
                    startActivity(new Intent(ctx, MakeTagActivity.class).putExtra("paster_id", paster_id).putExtra("paster_id_txt", paster_id_txt).putExtra("is_add_tag", is_add_tag).putExtra("other_name", other_name));
                } else {
                    // Reached only when tagId is non-zero and defaultStickerBeanArrayList holds at
                    // least one entry.
                    startActivity(new Intent(ctx, MakeTagActivity.class).putExtra("paster_id", paster_id).putExtra("paster_id_txt", paster_id_txt).putExtra("type", defaultStickerBeanArrayList.get(0).getType()).putExtra("data", defaultStickerBeanArrayList.get(0).getTagname()).putExtra("is_add_tag", is_add_tag).putExtra("other_name", other_name));
                }
                finish(false);

            }
        });
        // Tapping the background around the sticker leaves edit mode.
        stickerLLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singleView.setEditable(false);
            }
        });
        hList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The position indexes the adapter's list, which the server reply filled.
                final StickerBean bean = adapter.getList().get(position);
                // Items whose image has not finished loading are ignored, because the dialog
                // callback takes the bitmap from the adapter.
                if (bean.isImageLoadOkay()) {
                    //首先显示是否添加贴纸
                    addTagDialog dialog = new addTagDialog(MakeStickerActivity.this, bean.getTagname(), bean.getTagdesc(), bean.getTaglogo(), new addTagDialog.OnCustomDialogListener() {

                        @Override
                        public void back(boolean use) {
                            MLog.e("add_img", "=======贴纸被重新添加了========");
                            singleView.setVisibility(View.VISIBLE);
                            // Replaces any default sticker image. paster_id and other_name are
                            // overwritten, but paster_id_txt keeps the default's name.
                            singleView.setImageBitamp(adapter.getImageBitmap(bean.getPic()));
                            paster_id = String.valueOf(bean.getId());
                            other_name = bean.getTagname()+"";

                        }
                    });
                    dialog.show();

                }
            }

        });
    }

    /**
     * 测量名为actionBar HView之后的操作
     */
    private void MesureActionBar() {
        // Runs after layout, so actionBar.getHeight() returns the real height instead of 0.
        ViewTreeObserver vto = actionBar.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int mSize = adapter.getList().size();
                int mItemWidth = 130;
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                float mRealHeight = dm.density;
                int mGalleryWidth = (int) (mSize * (mItemWidth + 4) * mRealHeight);// 控件的宽度
                int mGalleryItemWidth = (int) (mItemWidth * mRealHeight);// 子组件的宽度

                // Removes itself so the sizing runs only once per call.
                actionBar.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
                // Half of the height left under the action bar and the square picture; e.g. 1920
                // screen, 150 bar and 1080 width give (1920-150-1080)/2 = 345.
                int hight = (screenHeight - actionBar.getHeight()
                        - screenWidth) *1 / 2;
                LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) hList
                        .getLayoutParams();
                // The gallery gets 20dp more than the item height passed to the adapter.
                layoutParams.height= hight+MyTools.dipToPixels(20,ctx);
                hList.setLayoutParams(layoutParams);
                adapter.setHegiht(hight);

            }
        });
    }

    @Override
    protected void initData() {
        //自适应屏幕宽度
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) hList
                .getLayoutParams();
       // Shifts the gallery left by half plus a sixth of the screen width; with integer division,
       // 1080 gives -(540+180) = -720.
       mlp.setMargins(-(screenWidth/2)-screenWidth/6, mlp.topMargin, mlp.rightMargin,
                mlp.bottomMargin);

        // The adapter exists before the request starts, so the callback can fill it and read
        // bitmaps from it.
        adapter = new StickerAdapter(ctx);
        hList.setAdapter(adapter);
        tagId = this.getIntent().getIntExtra("Intent_ID", 0);
        getPasterListAndDefaultData(tagId);
    }

    /**
     * 截取贴纸区域
     */
    private Bitmap clipBitmap() {
        // Square of screenWidth on each side, drawn from the layout's top-left corner; anything
        // outside that square is cut off.
        Bitmap screenShot = Bitmap.createBitmap(screenWidth, screenWidth,
                Bitmap.Config.ARGB_8888);// createBitmap()方法中定义的参数是我们要截的图的大小
        Canvas canvas = new Canvas(screenShot);
        stickerLLy.draw(canvas);

        return screenShot;
    }

    /**
     * 获取贴纸列表和默认贴纸
     */
    private void getPasterListAndDefaultData(final int tagId) {
        Object[] paramsObj = new Object[]{tagId};
        // Shown here and dismissed first thing in the callback, on success and on failure alike.
        showProgress(true);
        ApiHelper.get(ctx, "sns", "getPasterListAndDefaultData", paramsObj,
                new ApiCallBack() {

                    @Override
                    public void receive(Result result) {
                        dismissProgress();
                        if (result.isSuccess()) {
                            JSONObject json = JSON
                                    .parseObject(result.getObj().toString());

                            if (json.containsKey("pasterList")) {
                                String pasterList = json.getString("pasterList");
                                List<StickerBean> list = JSON.parseArray(pasterList,
                                        StickerBean.class);
                                // An empty or missing list leaves the adapter as it was and skips
                                // the gallery resizing.
                                if (list != null && list.size() > 0) {
                                    adapter.setList(list);
                                    MesureActionBar();
                                }
                                //显示获取到的默认贴纸
                                if (tagId != 0) {
                                    // A parse or cast failure, or get(0) on an empty list, ends in
                                    // the catch and its toast; the list field may then hold an
                                    // empty list.
                                    try {
                                        defaultStickerBeanArrayList = (ArrayList<DefaultStickerBean>) JSON.parseArray(json.getString("default"), DefaultStickerBean.class);
                                        if (defaultStickerBeanArrayList != null) {
                                            singleView.setVisibility(View.VISIBLE);
                                            // With a picture, the default sticker is shown and
                                            // is_add_tag is set; without one, the view is hidden.
                                            // In both cases the paster id and tag text below are
                                            // still taken from the default.
                                            if (defaultStickerBeanArrayList.get(0).getPic() != null && !defaultStickerBeanArrayList.get(0).getPic().equals("")) {
                                                is_add_tag = true;
                                                singleView.setImageBitamp(adapter.getImageBitmap(defaultStickerBeanArrayList.get(0).getPic()));
                                                default_name = defaultStickerBeanArrayList.get(0).getTagname();
                                                default_type = defaultStickerBeanArrayList.get(0).getType();
                                                other_name = defaultStickerBeanArrayList.get(0).getTagname();
                                            } else {
                                                singleView.setVisibility(View.GONE);
                                            }


                                            paster_id = String.valueOf(defaultStickerBeanArrayList.get(0).getPaster_id());
                                            paster_id_txt = defaultStickerBeanArrayList.get(0).getTagname() + "";
                                        }
                                    } catch (Exception e) {
                                        MyToast("尚未获取到默认贴纸");
                                    }

                                }
                            }
                        } else {
                            MyToast("获取数据失败");
                        }
                    }


                });
    }

}
