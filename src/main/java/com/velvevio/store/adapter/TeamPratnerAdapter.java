/*
 * Shows one row per team member: an avatar loaded asynchronously through the shared image loader,
 * then the nickname, formatted sale amount, weixin and QQ as labelled text. Rows are recycled
 * through a holder stored in the view tag. The holder is filled field by field when the row is
 * first inflated and read back on reuse.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.MyTeamMembersSaleInfoBean;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.view.CircularImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class TeamPratnerAdapter extends BaseListAdapter<MyTeamMembersSaleInfoBean> {

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * The same avatar image stands in while loading, for an empty URI and on failure; images are
	 * cached in memory and on disk and decoded as RGB_565.
	 */
	private DisplayImageOptions smallOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.bl_login_icon_me)
			.showImageForEmptyUri(R.drawable.bl_login_icon_me)
			.showImageOnFail(R.drawable.bl_login_icon_me).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(250, true, true, false))
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public TeamPratnerAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View mView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (mView == null) {
			// Inflating with a null parent means the inflater does not apply the layout params
			// declared on the root of team_info_item.
			mView = LayoutInflater.from(ctx).inflate(R.layout.team_info_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.team_header_img = (CircularImageView) mView
					.findViewById(R.id.team_header_img);
			viewHolder.team_money = (TextView) mView
					.findViewById(R.id.team_money);
			viewHolder.team_nickname = (TextView) mView
					.findViewById(R.id.team_nickname);
			viewHolder.team_qq = (TextView) mView.findViewById(R.id.team_qq);
			viewHolder.team_weixin = (TextView) mView
					.findViewById(R.id.team_weixin);
			
			mView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) mView.getTag();
		}

		MyTeamMembersSaleInfoBean myTeamSaleInfoBean = getList().get(position);
		imageLoader.displayImage(myTeamSaleInfoBean.getLogo(),
				viewHolder.team_header_img, smallOptions);
		viewHolder.team_nickname
				.setText("昵     称:  " + myTeamSaleInfoBean.getName());

		// The sale amount is parsed before formatting: "12.5" becomes 12.5 and then goes to
		// MyTools.getMoney. A null value throws NullPointerException and non-numeric text throws
		// NumberFormatException, so the bind fails.
		viewHolder.team_money.setText("收     入:"+"  ¥"+ MyTools
				.getMoney(Double.parseDouble(myTeamSaleInfoBean.getSaleAmount())));
		// A null weixin or QQ value shows as the text "null", because string concatenation
		// converts it that way.
		viewHolder.team_weixin.setText("微信号:  "
				+ myTeamSaleInfoBean.getWeixin());
		
		viewHolder.team_qq.setText("Q      Q:  "
				+ myTeamSaleInfoBean.getQq());
		return mView;
	}

	/**
	 * Holds the five views of one row, so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		CircularImageView team_header_img;
		
		TextView team_nickname;
		
		TextView team_money;
		
		TextView team_qq;
		
		TextView team_weixin;
	}


}
