/*
 * Binds a list of flash-sale entries to rows that show a start title, a countdown, the first
 * product's image, name and prices. Each entry's status string picks the countdown label and a
 * show style: "end" gives 0, "starting" gives 1 and "waiting" gives 2. A Handler loop starts in
 * the constructor and calls run() once a second, which changes every entry's countDown in place.
 * getView reads whatever value the loop has reached when it binds a row. The loop and getView
 * share the bean list, and setData swaps that list out from under both of them.
 */
package com.velvevio.store.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.velvevio.store.R;
import com.velvevio.store.bean.SeckillBean;
import com.velvevio.store.bean.SeckillInfoListBean;
import com.velvevio.store.util.MLog;
import com.velvevio.store.view.CountDownStatusView;
import com.velvevio.store.view.CountDownTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class SckillAdapter extends BaseAdapter{
	
	private Context mContext;

	private List<SeckillBean> seckillBeanList;
	
	
	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	private boolean is_start = false;

	/**
	 * Each message runs one tick and posts 1002 again a second later, so once started the loop
	 * keeps going until the activity given as context is finishing. It runs on the thread that
	 * created the adapter.
	 */
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
                super.handleMessage(msg);
                run();//定时器
                // The context is cast to Activity on every tick, so the adapter must be built with
                // an Activity or the first tick fails with a ClassCastException.
                if (!((Activity) mContext).isFinishing()) {
                        handler.sendEmptyMessageDelayed(1002, 1000);
                }
                
        }
	};
	
	
	public SckillAdapter(Context context,List<SeckillBean> seckillBeans){
		this.mContext = context;
		this.seckillBeanList = seckillBeans;
		
		imageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_loading_back)
		.showImageForEmptyUri(R.drawable.default_loading_back)
		.showImageOnFail(R.drawable.default_loading_back).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(250, true, true, false))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Sends the first tick at once, and every tick after that comes from the handler
		// rescheduling itself. Each adapter built this way runs its own loop.
		handler.sendEmptyMessage(1002);//启动定时器
	}

	/**
	 * Empties the list object currently held before switching the reference. Any other holder of
	 * that old list, such as the constructor's caller, sees it cleared. The next tick then counts
	 * down the new list.
	 */
	public void setData(List<SeckillBean> beans) {
		this.seckillBeanList.clear();
		this.seckillBeanList = beans;
		notifyDataSetChanged();
	}

	public List<SeckillBean> getListData(){
		return seckillBeanList;
	}
	
	@Override
	public int getCount() {
		return seckillBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return seckillBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call and ignores convertView, so each visible row gets its
		// own new CountDownTextView.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.sckill_item, null);
		
		TextView start_time = (TextView) convertView.findViewById(R.id.start_time);
		
		CountDownTextView waitting_time = (CountDownTextView) convertView.findViewById(R.id.waitting_time);
		
		ImageView kill_img = (ImageView) convertView.findViewById(R.id.kill_img);
		
		TextView kill_title = (TextView) convertView.findViewById(R.id.kill_title);
		
		TextView kill_price = (TextView) convertView.findViewById(R.id.kill_price);
		TextView kill_market_price = (TextView) convertView.findViewById(R.id.kill_market_price);
		
		
		CountDownStatusView kill_count = (CountDownStatusView) convertView.findViewById(R.id.kill_count);
		
		SeckillBean seckillBean = seckillBeanList.get(position);
		start_time.setText(seckillBean.getSeckillInfo().getTitle()+"开抢");
		
		// Ended sales show the raw countDown with an empty label and do not start the countdown
		// view.
		if(seckillBean.getSeckillInfo().getStatus().equals("end")){
			MLog.e("json_join", "======计入====");
			waitting_time.setTimes(""+seckillBean.getSeckillInfo().getCountDown(), "");
			kill_count.setShowStyle(seckillBean.getList().get(0).getSec_total(),0);
		}else if(seckillBean.getSeckillInfo().getStatus().equals("starting")){
			// The bean's is_start flag is "0" once a row has been bound for it; on later binds the
			// view's run is stopped before beginRun below.
			if(seckillBean.is_start() !=null && seckillBean.is_start().equals("0")){
					waitting_time.stopRun();
				}else{
				seckillBean.setIs_start("0");
                }
			// run() can leave countDown negative, so only its magnitude is shown; for example -42
			// is displayed as 42.
			int countDown = seckillBean.getSeckillInfo().getCountDown();
				if(countDown<0){
					countDown = -countDown;
				}
				waitting_time.setTimes(""+countDown,"距离结束还剩");
				waitting_time.beginRun();
				kill_count.setShowStyle(seckillBean.getList().get(0).getSec_total(),1);
		}else if(seckillBean.getSeckillInfo().getStatus().equals("waiting")){
			
			if(seckillBean.is_start() ==null || !seckillBean.is_start().equals("0")){
				seckillBean.setIs_start("0");
			}
			int countDown = seckillBean.getSeckillInfo().getCountDown();
			
			if(countDown<0){
				countDown = -countDown;
			}
			
			waitting_time.setTimes(""+countDown,"距离开始还剩");
			waitting_time.beginRun();
			kill_count.setShowStyle(seckillBean.getList().get(0).getSec_total(),2);
		}
		
		
		// The pic field holds a JSON array of image URLs and only the first is loaded. Throughout
		// the row, only element 0 of getList() is used.
		List<String> listPics = JSON.parseObject(seckillBean.getList().get(0).getPic(), new TypeReference<List<String>>(){});
		imageLoader.displayImage(listPics.get(0), kill_img, options);
		kill_title.setText(seckillBean.getList().get(0).getPname());
		kill_price.setText("秒杀价: ¥"+seckillBean.getList().get(0).getSec_price());
		// setFlags replaces the paint's flags with strike-through plus anti-aliasing, which draws
		// a line through the market price.
		kill_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		kill_market_price.getPaint().setAntiAlias(true);//去除锯齿
		kill_market_price.setText("市场价: ¥"+seckillBean.getList().get(0).getMarket_price());
		return convertView;
	}
	
	class ViewHolder{
		TextView start_time;
		CountDownTextView waitting_time;
		ImageView kill_img;
		TextView kill_title;
		TextView status;
		TextView kill_price;
		TextView kill_market_price;
		TextView kill_count;
	}
	
	/**
	 * Negative values go up by one and zero or positive values go down by one. For example, 5
	 * becomes 4, -3 becomes -2 and 0 becomes -1. Every entry is changed, whatever its status.
	 */
	public void run() {
        //每秒将各倒计时向0推进一秒
      for(int m=0;m<seckillBeanList.size();m++){
   	   if(seckillBeanList.get(m).getSeckillInfo().getCountDown()<0){
   		   seckillBeanList.get(m).getSeckillInfo().setCountDown(seckillBeanList.get(m).getSeckillInfo().getCountDown()+1);
   	   }else{
   		seckillBeanList.get(m).getSeckillInfo().setCountDown(seckillBeanList.get(m).getSeckillInfo().getCountDown()-1);
   	   }
      }
}

}
