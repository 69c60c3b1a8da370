/*
 * Feeds a home-page sale list of TeMaiBean rows in two layouts: header rows, whose isTag is true,
 * and sale rows. addData builds the list one page at a time. It puts a "限时特卖" header before the
 * leading run of items with isStarting 1 and a second header before the rest, and two flags keep
 * each header from being added twice until reset() clears them. getView chooses between an edit
 * layout, a live-sale layout and a preview layout from isEdit, the bean's start time and
 * isBaseFragment. The collect and delete buttons call ApiHelper, then update rows through
 * ChangeStatus or by removing them.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.activity.product.BrandStoryActivity;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.TeMaiBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.fragment.Home.TemaiFragment;
import com.velvevio.store.util.MLog;
import com.velvevio.store.view.DynamicHeightImageView;
import com.velvevio.store.view.VelvevioInteface;
import com.velvevio.store.view.RotateTextView;
import com.velvevio.store.wxapi.WXEntryActivity;
import com.squareup.picasso.Picasso;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页特卖列表适配器
 */
public class HomeAdapter extends BaseListAdapter<TeMaiBean> {

    /**
     * View type codes must stay within 0..getViewTypeCount()-1, which is why they are 0 and 1.
     */
    private final int Type_tag = 0;
    private final int Type_content = 1;

    /**
     * Set once addData has put the "限时特卖" header in the list, so later pages do not get a second
     * one.
     */
    private boolean isHaveZhengZaiTemai = false;
    /**
     * Set once addData reaches the first item that is not starting and adds the second header;
     * after that, addData appends pages unchanged.
     */
    private boolean isHaveWillBuy = false;

    /**
     * When true, getView forces isStarting to 1 on live rows and to 0 on preview rows, skips the
     * collect listener, and the brand-story intent carries isFavoite 1 and FromWhere.
     */
    private boolean isBaseFragment = false; // 是否是from fragment点进来的

    private boolean isEdit = false; // 是否管理模式
    private boolean isCategory = false; // 来自于类别
    private BaseFragment fragment;

    /**
     * Hides only the header's title text; the header row itself is still inflated and takes its
     * place in the list.
     */
    private boolean cancel_show_title = false; // 是否隐藏标题头

    public boolean isCancel_show_title() {
        return cancel_show_title;
    }

    public void setCancel_show_title(boolean cancel_show_title) {
        this.cancel_show_title = cancel_show_title;
    }

    /**
     * After this call, the header with adType 1 (the "限时特卖" header built in addData) shows its
     * image.
     */
    public void fromCategory() {
        isCategory = true;
    }

    public boolean isInBaseIsFragment() {
        return isBaseFragment;
    }

    public void SetBaseIsFragment() {
        this.isBaseFragment = true;
    }

    /**
     * Rebinds every row so the delete buttons and the preview layout follow the new mode.
     */
    public void isEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    /**
     * Called by removeMyFavoriteBrand when a successful delete leaves the list empty.
     */
    private VelvevioInteface empty;

    public void setOnEmptyListenter(VelvevioInteface inteface) {
        empty = inteface;
    }

    /**
     * Call this before adding a fresh first page; otherwise addData treats the new data as a
     * continuation and adds no headers.
     */
    public void reset() {
        isHaveWillBuy = false;
        isHaveZhengZaiTemai = false;

    }

    public HomeAdapter(Context context) {
        super(context);
    }

    public HomeAdapter(Context context, BaseFragment mfragment) {
        super(context);
        this.fragment = mfragment;
    }

    /**
     * With two types, the ListView only hands back a convertView of the same type, so the getTag
     * casts in getView match their holders.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getList().get(position).isTag() ? Type_tag : Type_content;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        switch (getItemViewType(position)) {
            case Type_tag:
                ViewHolder1 holder1 = null;
                // The holder constructors store themselves as the view's tag, so a recycled view
                // already carries its holder.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.product_list_item_title, parent, false);
                    holder1 = new ViewHolder1(convertView);
                } else {
                    holder1 = (ViewHolder1) convertView.getTag();
                }

                TeMaiBean temp = getList().get(position);
                holder1.title.setText(temp.getTitle());// 设置标题名称

                if (!cancel_show_title) {
                    holder1.title.setVisibility(View.VISIBLE);
                } else {
                    holder1.title.setVisibility(View.GONE);
                }

                MLog.e("test_title", "===========" + temp.getTitle());

                // The image shows only for the adType 1 header, and only in category mode; every
                // other header hides it, so a recycled header view does not keep an old state.
                if (temp.getAdType() == 1 && isCategory) {
                    holder1.image.setVisibility(View.VISIBLE);

                } else {

                    holder1.image.setVisibility(View.GONE);
                }

                break;

            case Type_content:
                ViewHolder holder = null;
                if (convertView == null) {
                    convertView = mInflater.inflate(
                            R.layout.item_my_like_list_brand, parent, false);
                    holder = new ViewHolder(convertView);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                TeMaiBean bean = getList().get(position);
                // The countdown is reset and set again on every bind, because convertView may come
                // from another row.
                holder.tvTime.CancleTime();
                holder.tvTime.SetTime(bean.getNowTime(), bean
                        .getEnd_time());

                // Hidden by default; only the not-started branch below shows it again, so a
                // recycled view never keeps another row's start text.
                holder.canButTime.setVisibility(View.GONE); // 进入预热的时间

                holder.description.setText(bean.getTitle());
                holder.discount.setText(bean.getDiscount());
                holder.imageView.setHeightRatio(0.4833333333333333333333333333);

                if (!TextUtils.isEmpty(bean.getPic())) {
                    Picasso.with(ctx).load(bean.getPic()).placeholder(R.drawable.default_loading_back)
                            .error(R.drawable.default_loading_back).into(holder.imageView);
                } else {
                    holder.imageView.setImageResource(R.drawable.default_loading_back);
                }

                // Edit mode shows the preview layout with the delete button and hides the sale
                // layout; the time check below can still change these views.
                if (isEdit) { // 删除品牌集合跟活动集合
                    holder.discount_herald_layout.setVisibility(View.VISIBLE);
                    holder.temai_layout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(bean.getPic())) {
                        Picasso.with(ctx).load(bean.getPic()).placeholder(R.drawable.default_loading_back)
                                .into(holder.imageView1);
                    } else {
                        holder.imageView1.setImageResource(R.drawable.default_loading_back);
                    }
                    holder.discount_herald_txt.setText(bean.getDiscount());
                    if (!TextUtils.isEmpty(bean.getBrand_logo())) {
                        holder.discount_herald_img.setVisibility(View.VISIBLE);
                        Picasso.with(ctx).load(bean.getBrand_logo()).placeholder(R.drawable.default_loading_back)
                                .into(holder.discount_herald_img);
                    } else {
                        holder.discount_herald_img.setVisibility(View.INVISIBLE);
                    }
                    holder.discount_herald_name.setText(bean.getTitle());
                    holder.btnDelete.setVisibility(View.VISIBLE);

                    holder.btnAttention.setVisibility(View.GONE);
                    // The tag holds the position, so the listener created on each bind reads the
                    // row this view shows now.
                    holder.btnDelete.setTag(position);
                    holder.btnDelete.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            removeMyFavoriteBrand((Integer) v.getTag());
                        }
                    });
                } else {
                    holder.btnDelete.setVisibility(View.GONE);
                    holder.discount_herald_layout.setVisibility(View.GONE);
                    holder.temai_layout.setVisibility(View.VISIBLE);
                }

                // Example: isStarting 1, start_time 1000 and nowTime 1200 give the live branch;
                // with start_time 1300 the row takes the preview branch even though it is flagged
                // as starting.
                if (bean.getIsStarting() != 0 && bean.getStart_time() <= bean.getNowTime()) {// 正在特卖且开始时间不晚于当前时间
                    holder.layoutTime.setVisibility(View.VISIBLE);

                    if (isBaseFragment) {
                        // This changes the bean itself, not only the view.
                        bean.setIsStarting(1); // 从关注品牌那一栏点进来的
                    }
                } else {
                    // 还有预热时间
                    holder.discount_herald_layout.setVisibility(View.VISIBLE);

                    // The preview branch always shows the preview layout, whatever isEdit is.
                    holder.temai_layout.setVisibility(View.GONE);
                    holder.discount_herald_layout.setTag(position);

                    // Clicks do nothing in edit mode, and a brand story opens only when brandid is
                    // greater than 0; otherwise a toast is shown.
                    holder.discount_herald_layout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 品牌故事
                            if (!isEdit) {
                                int position = (Integer) v.getTag();
                                if (getList().get(position).getBrandid() > 0) {
                                    Intent intent = new Intent(ctx,
                                            BrandStoryActivity.class);
                                    intent.putExtra("brandid", getList().get(position).getBrandid());
                                    // From the fragment the item is treated as already favorited;
                                    // otherwise the bean's own isFavorite is passed.
                                    if (isBaseFragment) {
                                        intent.putExtra("isFavoite", 1);
                                        intent.putExtra("FromWhere", BaseFragment.FromFragment);
                                    } else {
                                        intent.putExtra("isFavoite", getList().get(position).getIsFavorite());
                                    }
                                    intent.putExtra("id",
                                            getList().get(position).getId());

                                    // With a fragment, the result goes to that fragment. Otherwise
                                    // the activity is started without a result.
                                    if (fragment != null) {
                                        fragment.startActivityForResult(intent, TemaiFragment.FavoriteCheck_code);
                                    } else {
                                        ctx.startActivity(intent);
                                    }
                                } else {
                                    MyToast("不是品牌，不能进入品牌故事");
                                }

                            }
                        }
                    });

                    if (!TextUtils.isEmpty(bean.getPic())) {
                        Picasso.with(ctx).load(bean.getPic()).placeholder(R.drawable.default_loading_back)
                                .into(holder.imageView1);
                    } else {
                        holder.imageView1.setImageResource(R.drawable.default_loading_back);
                    }

                    holder.discount_herald_txt.setText(bean.getDiscount());

                    // 设置品牌Logo
                    if (!TextUtils.isEmpty(bean.getBrand_logo())) {
                        holder.discount_herald_img.setVisibility(View.VISIBLE);
                        Picasso.with(ctx).load(bean.getBrand_logo()).placeholder(R.drawable.default_loading_back)
                                .into(holder.discount_herald_img);
                    } else {
                        holder.discount_herald_img.setVisibility(View.INVISIBLE);
                    }
                    holder.discount_herald_name.setText(bean.getTitle());
                    holder.layoutTime.setVisibility(View.GONE);

                    holder.canButTime.setVisibility(View.VISIBLE); // 进入预热的时间
                    // The start time is passed in seconds; getWillStartDate converts it to
                    // milliseconds.
                    holder.canButTime
                            .setText(getWillStartDate(bean.getStart_time()));

                    // The collect toggle is bound only outside isBaseFragment mode.
                    if (!isBaseFragment) { // 首页点进来的
                        holder.discount_herald_collect.setTag(position);
                        // 收藏
                        holder.discount_herald_collect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 收藏--》取消收藏
                                if (app.getUserLoginState()) {
                                    // 已登录
                                    int position = (Integer) v.getTag();
                                    // isFavorite 0 leads to the add request, and any other value
                                    // leads to the remove request; both read the row from the tag
                                    // at click time.
                                    if (getList().get(position).getIsFavorite() == 0) {
                                        // 未关注--》关注
                                        addActivityToCollect(position);
                                    } else {
                                        // 取消关注
                                        removeActivityCollect(position);
                                    }
                                } else {

                                    // A user who is not logged in is sent to WXEntryActivity,
                                    // started from the fragment when there is one.
                                    if (fragment != null) {
                                        fragment.startActivity(new Intent(
                                                ctx, WXEntryActivity.class));
                                    } else {
                                        ctx.startActivity(new Intent(
                                                ctx, WXEntryActivity.class));
                                    }

                                }
                            }
                        });
                        // 过滤关注状态
                        if (bean.getIsFavorite() == 0) {
                            // The label follows the bean's current isFavorite; ChangeStatus calls
                            // notifyDataSetChanged, which rebinds this text after a toggle.
                            holder.discount_herald_collect.setText("立即收藏");
                        } else {
                            holder.discount_herald_collect.setText("取消收藏");
                        }
                    } else {
                        holder.btnAttention.setVisibility(View.GONE);
                        // With isStarting 0, later binds of this bean fail the isStarting != 0
                        // test and stay in the preview branch.
                        bean.setIsStarting(0);
                    }

                }
                break;
        }
        return convertView;
    }

    /**
     * 删除关注的品牌
     */
    private void removeMyFavoriteBrand(final int position) {
        // When there is no fragment, ctx must be a BaseActivity, because the progress calls cast
        // it.
        if (fragment != null) {
            fragment.showProgress(true);
        } else {
            ((BaseActivity) ctx).showProgress(true);
        }
        // The request sends the user id and the row's favorite_id, not its item id.
        int params[] = {app.getUserId(), getList().get(position).getFavorite_id()};

        ApiHelper.get(ctx, "MyFavorite", "removeMyFavoriteBrand", params, new ApiCallBack() {

            @Override
            public void receive(Result result) {
                if (fragment != null) {
                    fragment.dismissProgress();
                } else {
                    ((BaseActivity) ctx).dismissProgress();
                }

                // Success needs both isSuccess and an obj that prints as "true"; any other reply
                // only dismisses the progress. The row removed is the position captured when the
                // button was clicked.
                if (result.isSuccess() && result.getObj().toString().equals("true")) {
                    getList().remove(position);
                    notifyDataSetChanged();
                    if (getList().size() == 0 && empty != null) {
                        empty.EmptyHappen();
                    }
                }
            }
        });

    }


    /**
     * 收藏
     */

    private void addActivityToCollect(final int position) {
        if (fragment != null) {
            fragment.showProgress(true);
        } else {
            ((BaseActivity) ctx).showProgress(true);
        }
        // The request sends the user id and the item id, followed by the fixed values 1 and 2.
        int params[] = {app.getUserId(), getList().get(position).getId(), 1, 2};

        ApiHelper.get(ctx, "Item", "addActivityToCollect", params, new ApiCallBack() {

            @Override
            public void receive(Result result) {
                if (fragment != null) {
                    fragment.dismissProgress();
                } else {
                    ((BaseActivity) ctx).dismissProgress();
                }

                if (result.isSuccess() && result.getObj().toString().equals("true")) {

                    // The update goes by id rather than position, so every content row with this
                    // id is marked favorited; on failure, the server's obj text is shown as a
                    // toast.
                    ChangeStatus(getList().get(position).getId(), 1);

                } else {
                    MyToast(result.getObj().toString());
                }

            }
        });

    }

    /**
     * 取消收藏
     */

    private void removeActivityCollect(final int position) {
        if (fragment != null) {
            fragment.showProgress(true);
        } else {
            ((BaseActivity) ctx).showProgress(true);
        }
        // Removal sends only the user id and the item id.
        int params[] = {app.getUserId(), getList().get(position).getId()};

        ApiHelper.get(ctx, "Item", "removeActivityCollect", params, new ApiCallBack() {

            @Override
            public void receive(Result result) {
                if (fragment != null) {
                    fragment.dismissProgress();
                } else {
                    ((BaseActivity) ctx).dismissProgress();
                }

                if (result.isSuccess() && result.getObj().toString().equals("true")) {
                    // Sets isFavorite to 0 on every content row with this id, so the label goes
                    // back to "立即收藏".
                    ChangeStatus(getList().get(position).getId(), 0);
                } else {
                    MyToast(result.getObj().toString());
                }
            }
        });

    }

    /**
     * Holds the views of one content row; the constructor hides btnDelete and stores the holder as
     * the view's tag.
     */
    private class ViewHolder {
        private DynamicHeightImageView imageView = null;
        private RotateTextView tvTime = null;
        private TextView description = null;
        private TextView discount = null; // 折扣

        private ImageView btnDelete = null; // 删除全部喜欢的商品品牌

        private RelativeLayout layoutTime = null; // 可抢购的时间轴

        private RelativeLayout WillCanBuy = null; // 底部即将开始

        private TextView canButTime = null; // 抢购时间

        private LinearLayout btnAttention = null; // 闹钟
        private ImageView clockAttention = null;
        private TextView attentionStr = null; // 关注品牌

        private LinearLayout discount_herald_layout; // 有可抢购时间开始状态

        private DynamicHeightImageView imageView1; // 品牌图片
        private TextView discount_herald_txt; // 折扣
        private ImageView discount_herald_img; // 品牌logo
        private TextView discount_herald_name; // 品牌名称
        private TextView discount_herald_collect;// 收藏
        private RelativeLayout temai_layout;// 布局

        public ViewHolder(View view) {
            imageView = (DynamicHeightImageView) view
                    .findViewById(R.id.imageView);
            tvTime = (RotateTextView) view.findViewById(R.id.tvTime);
            description = (TextView) view.findViewById(R.id.category);
            discount = (TextView) view.findViewById(R.id.discount);
            btnDelete = (ImageView) view.findViewById(R.id.btnDelete);
            btnDelete.setVisibility(View.GONE);
            layoutTime = (RelativeLayout) view.findViewById(R.id.layoutTime);

            WillCanBuy = (RelativeLayout) view.findViewById(R.id.WillCanBuy);

            canButTime = (TextView) view.findViewById(R.id.canButTime);

            btnAttention = (LinearLayout) view.findViewById(R.id.btnAttention);
            clockAttention = (ImageView) view.findViewById(R.id.clockAttention);
            attentionStr = (TextView) view.findViewById(R.id.attentionStr);

            discount_herald_layout = (LinearLayout) view
                    .findViewById(R.id.discount_herald_layout);

            imageView1 = (DynamicHeightImageView) view
                    .findViewById(R.id.imageView1);
            discount_herald_txt = (TextView) view
                    .findViewById(R.id.discount_herald_txt);
            discount_herald_img = (ImageView) view
                    .findViewById(R.id.discount_herald_img);
            discount_herald_name = (TextView) view
                    .findViewById(R.id.discount_herald_name);
            discount_herald_collect = (TextView) view
                    .findViewById(R.id.discount_herald_collect);
            temai_layout = (RelativeLayout) view.findViewById(R.id.temai_layout);
            view.setTag(this);

        }
    }

    /**
     * Holds the views of one header row; the image starts hidden and getView decides whether it
     * shows.
     */
    private class ViewHolder1 {
        private TextView title;
        private ImageView image;

        public ViewHolder1(View view) {
            title = (TextView) view.findViewById(R.id.title);
            image = (ImageView) view.findViewById(R.id.image);
            image.setVisibility(View.GONE);
            view.setTag(this);
        }
    }

    /**
     * 根据开始时间，获取开启时间字符串
     */
    private String getWillStartDate(long startTime) {
        // The pattern prints month and day with the 月 and 日 characters, followed by 开售, in the
        // device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日开售");
        // startTime is in seconds, so it is multiplied by 1000 to get milliseconds; java.sql.Date
        // extends java.util.Date, which SimpleDateFormat accepts.
        Date now = new Date(startTime * 1000);
        return format.format(now);
    }

    /**
     * 收藏跟取消收藏之后状态改变
     */
    public void ChangeStatus(int id, int flag) {
        // Header rows are skipped; every content row whose id matches gets the flag, and the list
        // is refreshed only if at least one row matched.
        boolean ishave = false;
        for (int i = 0; i < getCount(); i++) {
            if (!this.getList().get(i).isTag()) {
                if (id == getList().get(i).getId()) {
                    getList().get(i).setIsFavorite(flag);
                    ishave = true;
                }
            }
        }

        if (ishave) {
            notifyDataSetChanged();
        }

    }

    /**
     * Example with both flags false: statuses [1,1,0,0] become [header1, a, b, header2, c, d] and
     * both flags are set. If the first page is [1,1], only header1, a and b are added; a next page
     * [1,0] then adds its first item, then header2, then the second item. After isHaveWillBuy is
     * set, pages go in unchanged.
     */
    public void addData(List<TeMaiBean> teMaiList) {
        ArrayList<TeMaiBean> tempList = new ArrayList<TeMaiBean>();
        if (!isHaveWillBuy) {

            if (!isHaveZhengZaiTemai) {
                isHaveZhengZaiTemai = true;

                TeMaiBean tempNow = new TeMaiBean();
                tempNow.setAdType(1);
                tempNow.setTag(true);
                tempNow.setTitle("限时特卖");
                tempList.add(tempNow);
            }
            int i = 0;
            // 正在特卖
            for (; i < teMaiList.size(); i++) {
                // Collects the leading run of items with isStarting exactly 1 and stops at the
                // first item with any other value.
                if (teMaiList.get(i).getIsStarting() == 1) {
                    tempList.add(teMaiList.get(i));
                } else {
                    break;
                }
            }
            // The whole page was live, so no second header is added yet; a later page can still
            // open the upcoming section.
            if (i == teMaiList.size()) {
                addAll(tempList);
            } else {

                if (i < teMaiList.size()) {
                    isHaveWillBuy = true;
                    TeMaiBean tempWill = new TeMaiBean();
                    tempWill.setTag(true);
                    tempWill.setAdType(2);
                    tempWill.setTitle(ctx.getResources().getString(
                            R.string.will_buying_str));
                    tempList.add(tempWill);
                }

                // Past the first non-live item, only items with isStarting 0 are kept; for
                // example, [1,0,1] keeps the first two items and drops the third.
                for (; i < teMaiList.size(); i++) {
                    if (teMaiList.get(i).getIsStarting() == 0) {
                        tempList.add(teMaiList.get(i));
                    }
                }
                addAll(tempList);
            }
        } else {
            addAll(teMaiList);
        }

    }

}
