/*
 * Feeds a list of sale events (TeMaiBean) that mixes section-header rows and content rows, and
 * picks one of two layouts from each bean's isTag flag. addData builds the sections: on the first
 * page it adds a flash-sale header and the leading running items, then a coming-soon header and
 * the not-started items after them. getView draws a content row as running or waiting, from
 * isStarting and the start time against the bean's now time; the edit and base-fragment flags
 * change which controls show. Delete and favourite buttons call the server through ApiHelper, then
 * update the list and refresh it.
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

public class HomeNewAdapter extends BaseListAdapter<TeMaiBean> {

    /**
     * View type ids returned by getItemViewType; they must stay 0 and 1 to fit the count of 2
     * given by getViewTypeCount.
     */
    private final int Type_tag = 0;
    private final int Type_content = 1;
    /**
     * Set by addData once the flash-sale header and the coming-soon header have been added; reset
     * clears both so the next addData starts the sections again.
     */
    private boolean isHaveZhengZaiTemai = false;
    private boolean isHaveWillBuy = false;
    /**
     * Base-fragment mode: brand story launches pass isFavoite 1, the collect button is left
     * unbound, and getView writes isStarting back into each bean to match the state it was drawn
     * in.
     */
    private boolean isBaseFragment = false;
    /**
     * Told through EmptyHappen when a delete leaves the list empty; may stay null.
     */
    private VelvevioInteface empty;
    private boolean isEdit = false;
    private boolean isCategory = false;
    /**
     * When true, header rows hide their title text.
     */
    private boolean cancel_show_title = false;
    /**
     * When set, progress, result-returning launches and the WXEntryActivity screen go through this
     * fragment; when null, ctx must be a BaseActivity for the progress calls.
     */
    private BaseFragment fragment;

    public HomeNewAdapter(Context context) {
	super(context);

    }

    public HomeNewAdapter(Context context, BaseFragment mfragment) {
	super(context);
	fragment = mfragment;
    }
    
    
    public boolean isCancel_show_title() {
        return cancel_show_title;
    }

    public void setCancel_show_title(boolean cancel_show_title) {
        this.cancel_show_title = cancel_show_title;
    }

    public void fromCategory() {
	isCategory = true;
    }

    public boolean isInBaseIsFragment() {
	return isBaseFragment;
    }

    public void SetBaseIsFragment() {
	isBaseFragment = true;
    }

    /**
     * Switches edit mode and redraws every row so the delete buttons appear or disappear.
     */
    public void isEdit(boolean isEdit) {
	this.isEdit = isEdit;
	this.notifyDataSetChanged();
    }

    public void setOnEmptyListenter(VelvevioInteface inteface) {

	empty = inteface;

    }

    /**
     * Call before loading a fresh first page; without it addData treats the new page as a
     * continuation and adds no headers.
     */
    public void reset() {
	isHaveWillBuy = false;
	isHaveZhengZaiTemai = false;
    }

    @Override
    public int getViewTypeCount() {
	return 2;
    }

    @Override
    public int getItemViewType(int position) {

	// Header rows built by addData have isTag true and use the title layout.
	return getList().get(position).isTag() ? Type_tag : Type_content;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

	int Type = getItemViewType(position);
	switch (Type) {
	case Type_tag:
	    ViewHolder1 holder1;
	    // A recycled view is handed back only for the same view type, so a non-null view here
	    // already carries a ViewHolder1 tag.
	    if (view == null) {
		view = mInflater.inflate(R.layout.product_list_item_title, parent, false);
		holder1 = new HomeNewAdapter.ViewHolder1(view);
	    } else {
		holder1 = (HomeNewAdapter.ViewHolder1) view.getTag();
	    }
	    final TeMaiBean temp = getList().get(position);
	    holder1.title.setText(temp.getTitle());
	    MLog.e("test_title", "===========" + temp.getTitle());
	    if(!cancel_show_title){
		holder1.title.setVisibility(View.VISIBLE);
	    } else {
		holder1.title.setVisibility(View.GONE);
	    }
	    // The header image shows only for the flash-sale header (adType 1), and only after
	    // fromCategory was called.
	    if (temp.getAdType() == 1 && isCategory) {

		holder1.image.setVisibility(View.VISIBLE);
	    } else {
		holder1.image.setVisibility(View.GONE);
	    }

	    break;
	case Type_content:
	    ViewHolder holder;
	    if (view == null) {
		view = mInflater.inflate(R.layout.item_my_like_list_brand, parent, false);
		holder = new ViewHolder(view);
	    } else {
		holder = (ViewHolder) view.getTag();
	    }
	    TeMaiBean bean = getList().get(position);
	    // Visibility for every state is set again on each bind because the row may be recycled
	    // from a bean in the other state.
	    holder.discount_herald_layout.setVisibility(View.GONE);
	    holder.old_waiting_layout.setVisibility(View.VISIBLE);
	    // CancleTime runs before SetTime on every bind, because the holder may come from another
	    // row.
	    holder.tvTime.CancleTime();
	    holder.tvTime.SetTime(bean.getNowTime(), bean.getEnd_time());
	    holder.canButTime.setVisibility(View.GONE);
	    holder.description.setText(bean.getTitle());
	    holder.discount.setText(bean.getDiscount());
	    holder.imageView.setHeightRatio(0.48333333333333334);// 设置图片长宽比例
	    // An empty or null picture URL shows the placeholder directly instead of starting a
	    // Picasso load.
	    if (!TextUtils.isEmpty(bean.getPic())) {
		Picasso.with(ctx).load(bean.getPic()).placeholder(R.drawable.default_loading_back)
			.error(R.drawable.default_loading_back).into(holder.imageView);
	    } else {
		holder.imageView.setImageResource(R.drawable.default_loading_back);
	    }
	    // Edit mode shows the delete button; its position tag is rewritten on every bind and the
	    // click reads that tag.
	    if (isEdit) {
		holder.old_waiting_layout.setVisibility(View.VISIBLE);
		holder.old_dynamic_img.setVisibility(View.VISIBLE);

		holder.temai_layout.setVisibility(View.GONE);
		holder.btnDelete.setVisibility(View.VISIBLE);
		holder.btnAttention.setVisibility(View.GONE);
		holder.btnDelete.setTag(position);
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
			removeMyFavoriteBrand((Integer) v.getTag());
		    }
		});
	    } else {

		holder.btnDelete.setVisibility(View.GONE);
		
		holder.old_waiting_layout.setVisibility(View.GONE);
		holder.temai_layout.setVisibility(View.VISIBLE);

	    }
	    // A row counts as running only when isStarting is non-zero and its start time has been
	    // reached by the bean's now time; e.g. isStarting 1, start 100, now 90 still falls to the
	    // waiting branch.
	    if (bean.getIsStarting() != 0 && bean.getStart_time() <= bean.getNowTime()) {

		holder.layoutTime.setVisibility(View.VISIBLE);
		holder.old_waiting_layout.setVisibility(View.GONE);
		holder.temai_layout.setVisibility(View.VISIBLE);

		if (isEdit) {
		    holder.top_del_layout.setVisibility(View.VISIBLE);
		} else {
		    holder.top_del_layout.setVisibility(View.GONE);
		}
		// The top delete button is bound in every running row but is visible only in edit mode.
		holder.btnTopDelete.setTag(position);
		holder.btnTopDelete.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
			removeMyFavoriteBrand((Integer) v.getTag());
		    }
		});

		if (isBaseFragment) {
		    bean.setIsStarting(1);// 1:正在抢购 0：马上开抢 ;模拟最热立即购买
		}
	    } else {
		holder.old_waiting_layout.setVisibility(View.VISIBLE);
		holder.temai_layout.setVisibility(View.GONE);
		holder.old_waiting_layout.setTag(position);
		holder.old_waiting_layout.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View clickedView) {
			// Clicks are ignored in edit mode; otherwise the brand story opens only when brandid
			// is positive, else a toast is shown.
			if (!isEdit) {
			    int position = (Integer) clickedView.getTag();
			    if (getList().get(position).getBrandid() > 0) {
				Intent intent = new Intent(ctx, BrandStoryActivity.class);
				intent.putExtra("brandid", getList().get(position).getBrandid());
				if (isBaseFragment) {
				    intent.putExtra("isFavoite", 1);
				    intent.putExtra("FromWhere", BaseFragment.FromFragment);
				} else {
				    intent.putExtra("isFavoite", getList().get(position).getIsFavorite());
				}
				intent.putExtra("id", getList().get(position).getId());
				// With a fragment the launch uses request code 23 so that fragment receives the
				// result; without one ctx starts it with no result.
				if (fragment != null) {
				    fragment.startActivityForResult(intent, 23);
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
			    .error(R.drawable.default_loading_back).into(holder.old_dynamic_img);
		} else {
		    holder.old_dynamic_img.setImageResource(R.drawable.default_loading_back);
		}

		holder.old_discount.setText(bean.getDiscount());
		holder.old_title.setText(bean.getTitle());
		holder.layoutTime.setVisibility(View.GONE);
		// The text is the month and day of start_time followed by a fixed suffix, built by
		// getWillStartDate.
		if (!TextUtils.isEmpty(getWillStartDate(bean.getStart_time()))) {
		    holder.old_time.setText(getWillStartDate(bean.getStart_time()));
		} else {
		    holder.old_time.setText("");
		}
		// Outside base-fragment mode the collect button toggles the favourite: if not logged in it
		// opens WXEntryActivity, isFavorite 0 adds, any other value removes, and the label follows
		// the same flag.
		if (!isBaseFragment) {

		    holder.discount_herald_collect.setTag(position);
		    holder.discount_herald_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    if (app.getUserLoginState()) {
				int position = (Integer) v.getTag();
				if (getList().get(position).getIsFavorite() == 0) {
				    addActivityToCollect(position);
				} else {
				    removeActivityCollect(position);
				}
			    } else {
				if (fragment != null) {
				    fragment.startActivity(new Intent(ctx, WXEntryActivity.class));
				} else {
				    ctx.startActivity(new Intent(ctx, WXEntryActivity.class));
				}

			    }
			}
		    });
		    if (bean.getIsFavorite() == 0) {
			holder.discount_herald_collect.setText("立即收藏");
		    } else {
			holder.discount_herald_collect.setText("取消收藏");
		    }
		} else {

		    holder.btnAttention.setVisibility(View.GONE);
		    // In base-fragment mode the waiting bean is written back as not started.
		    bean.setIsStarting(0);// 1:正在抢购 0：马上开抢 ;模拟最热立即购买
		}

	    }

	default:
	    break;
	}
	return view;
    }

    /**
     * Holds the header row views; the constructor hides the image by default and stores itself as
     * the view's tag for reuse.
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
     * Holds the content row views, looked up once per inflated view; the fields below the
     * constructor belong to it as well.
     */
    private class ViewHolder {
	private ImageView btnTopDelete;
	private RelativeLayout top_del_layout;
	// 老版本预告代码
	private DynamicHeightImageView old_dynamic_img;// 点击进入品牌活动页面的图片
	// 预告
	private TextView old_discount;// 折扣
	private TextView old_title;// 显示名称
	private TextView old_time;// 开售日期
	private RelativeLayout WillCanBuy;
	private TextView canButTime;// 倒计时

	private LinearLayout btnAttention;
	private LinearLayout old_waiting_layout;// 品牌故事点击事件

	private LinearLayout discount_herald_layout;// 老版本预告底下布局
	
	private DynamicHeightImageView imageView1;
	private TextView discount_herald_txt;
	private ImageView discount_herald_img;
	
	private TextView discount_herald_name;
	private TextView discount_herald_collect;// 立即收藏
	
	
	private ImageView clockAttention;
	private TextView attentionStr;
	
	
	
	
	public ViewHolder(View view) {

	    top_del_layout = (RelativeLayout) view.findViewById(R.id.top_del_layout);
	    btnTopDelete = (ImageView) view.findViewById(R.id.btnTopDelete);
	    old_dynamic_img = (DynamicHeightImageView) view.findViewById(R.id.old_dynamic_img);
	    old_time = (TextView) view.findViewById(R.id.old_time);
	    old_title = (TextView) view.findViewById(R.id.old_title);
	    old_discount = (TextView) view.findViewById(R.id.old_discount);
	    imageView = (DynamicHeightImageView) view.findViewById(R.id.imageView);

	    tvTime = (RotateTextView) view.findViewById(R.id.tvTime);
	    description = (TextView) view.findViewById(R.id.category);
	    discount = (TextView) view.findViewById(R.id.discount);
	    old_waiting_layout = (LinearLayout) view.findViewById(R.id.old_waiting_layout);
	    btnDelete = (ImageView) view.findViewById(R.id.btnDelete);
	    btnDelete.setVisibility(View.GONE);
	    layoutTime = (RelativeLayout) view.findViewById(R.id.layoutTime);
	    WillCanBuy = (RelativeLayout) view.findViewById(R.id.WillCanBuy);
	    canButTime = (TextView) view.findViewById(R.id.canButTime);
	    btnAttention = (LinearLayout) view.findViewById(R.id.btnAttention);
	    clockAttention = (ImageView) view.findViewById(R.id.clockAttention);
	    attentionStr = (TextView) view.findViewById(R.id.attentionStr);

	    discount_herald_layout = (LinearLayout) view.findViewById(R.id.discount_herald_layout);
	    
	    imageView1 = (DynamicHeightImageView) view.findViewById(R.id.imageView1);
	    discount_herald_txt = (TextView) view.findViewById(R.id.discount_herald_txt);
	    discount_herald_img = (ImageView) view.findViewById(R.id.discount_herald_img);
	    discount_herald_name = (TextView) view.findViewById(R.id.discount_herald_name);
	    discount_herald_collect = (TextView) view.findViewById(R.id.discount_herald_collect);

	    temai_layout = (RelativeLayout) view.findViewById(R.id.temai_layout);

	    // Stored as the tag so getView can take it back from a recycled view.
	    view.setTag(this);
	}

	private ImageView btnDelete;// 取消收藏
	private RelativeLayout temai_layout;// 特卖页面的title总布局
	private DynamicHeightImageView imageView;
	private RotateTextView tvTime;
	private TextView description;// 折扣名称 （长城，拜耳，南京，等）
	private TextView discount;// 折扣 4.5折
	private RelativeLayout layoutTime;
    }

    /**
     * Removes a favourite brand on the server by user id and the bean's favorite_id; only a
     * successful reply whose object text is true removes the row at that position and, if the list
     * is then empty, fires EmptyHappen.
     */
    private void removeMyFavoriteBrand(final int position) {

	// Progress goes on the fragment if set, otherwise on ctx cast to BaseActivity, which throws
	// for any other context.
	if (fragment != null) {

	    fragment.showProgress(true);
	} else {

	    ((BaseActivity) ctx).showProgress(true);
	}
	int[] params = { app.getUserId(), getList().get(position).getFavorite_id() };
	ApiHelper.get(ctx, "MyFavorite", "removeMyFavoriteBrand", params,
		new ApiCallBack() {
		    @Override
		    public void receive(Result result) {
			if (fragment != null) {
			    fragment.dismissProgress();
			} else {
			    ((BaseActivity) ctx).dismissProgress();
			}
			// Any other reply leaves the list as it was and shows nothing.
			if (result.isSuccess() && result.getObj().toString().equals("true")) {
			    getList().remove(position);
			    notifyDataSetChanged();
			    if(getList().size() == 0 && empty != null){
				empty.EmptyHappen();
			    }
			}
		    }
		});
    }

    /**
     * 立即收藏 1:表示立即收藏 0:取消收藏
     */
    private void addActivityToCollect(final int position) {
	if (fragment != null) {

	    fragment.showProgress(true);
	} else {

	    ((BaseActivity) ctx).showProgress(true);
	}
	// Sends the user id, the event id and two fixed values; on success every row with this id is
	// marked favourite through ChangeStatus, otherwise the reply object's text is shown as a
	// toast.
	int[] params = { app.getUserId(), getList().get(position).getId(), 1, 2 };
	ApiHelper.get(ctx, "Item", "addActivityToCollect", params, new ApiCallBack() {
	    @Override
	    public void receive(Result result) {
		if (fragment != null) {
		    fragment.dismissProgress();
		} else {
		    ((BaseActivity) ctx).dismissProgress();
		}
		if (result.isSuccess() && result.getObj().toString().equals("true")) {
		    ChangeStatus(getList().get(position).getId(), 1);
		} else {
		    MyToast(result.getObj().toString());
		}
	    }
	});
    }

    /**
     * 1:表示立即收藏 0:取消收藏
     */
    private void removeActivityCollect(final int position) {
	if (fragment != null) {

	    fragment.showProgress(true);
	} else {

	    ((BaseActivity) ctx).showProgress(true);
	}
	// Same flow as adding, but sends only the user id and event id, and on success marks matching
	// rows as not favourite.
	int[] params = { app.getUserId(), getList().get(position).getId() };
	ApiHelper.get(ctx, "Item", "removeActivityCollect", params, new ApiCallBack() {
	    @Override
	    public void receive(Result result) {
		if (fragment != null) {
		    fragment.dismissProgress();
		} else {
		    ((BaseActivity) ctx).dismissProgress();
		}
		if (result.isSuccess() && result.getObj().toString().equals("true")) {
		    ChangeStatus(getList().get(position).getId(), 0);
		} else {
		    MyToast(result.getObj().toString());
		}

	    }
	});
    }

    /**
     * Turns a start time in seconds into month, day and a fixed suffix in the default time zone;
     * e.g. 86400 becomes 86400000 ms, shown as 01月02日开售 when the zone is UTC.
     */
    private String getWillStartDate(long startTime) {

	SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日开售");

	Date date = new Date(startTime * 1000);
	return sdf.format(date);
    }

    /**
     * Sets isFavorite to flags on every content row with a matching id, skipping header rows, and
     * redraws only when at least one row matched.
     */
    public void ChangeStatus(int id, int flags) {
	boolean ishave = false;
	for (int i = 0; i < getCount(); i++) {
	    if (!getList().get(i).isTag()) {
		if (id == getList().get(i).getId()) {
		    getList().get(i).setIsFavorite(flags);
		    ishave = true;
		}
	    }
	}
	if (ishave) {
	    this.notifyDataSetChanged();
	}
    }

    /**
     * Appends one page of beans, adding section headers until the coming-soon section has begun;
     * once isHaveWillBuy is true, pages go in unchanged.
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
	    int i;
	    // Copies the leading run of beans whose isStarting is 1, stopping at the first other
	    // value.
	    for (i = 0; i < teMaiList.size() && teMaiList.get(i).getIsStarting() == 1; i++) {
		tempList.add(teMaiList.get(i));
	    }
	    // 此时已经是全部是正在抢购的
	    if (i == teMaiList.size()) {
		addAll(tempList);
	    } else {
		// E.g. a page with isStarting 1,1,0,1,0 gives the flash-sale header (first page only), the
		// two running beans, the coming-soon header, then the third and fifth beans; the fourth is
		// dropped because after the break only isStarting 0 is copied.
		if (i < teMaiList.size()) {
		    isHaveWillBuy = true;
		    TeMaiBean tempWill = new TeMaiBean();
		    tempWill.setTag(true);
		    tempWill.setAdType(2);
		    tempWill.setTitle(ctx.getResources().getString(R.string.will_buying_str));
		    tempList.add(tempWill);
		}
		for (; i < teMaiList.size(); i++) {
		    if (teMaiList.get(i).getIsStarting() == 0) {// 1:正在抢购 0：马上开抢
			tempList.add(teMaiList.get(i));
		    }
		}
		addAll(tempList);
	    }
	} else {
	    // After the coming-soon header exists, beans are appended with no filtering and no
	    // headers.
	    addAll(teMaiList);
	}
    }

}
