/*
 * Partner dashboard that loads the user's current-month sales from the server and fills in the
 * total, own sales, team sales and team size. Taps on the four sales areas open the sales history
 * with the displayed total passed along as text. Other areas open the team list, the QR invite
 * screen or a rules web page. Invite-share data is fetched on the first share tap and cached in
 * shareBean, so later taps open the dialog without another request.
 */
package com.velvevio.store.activity.user;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.activity.More.WebViewActivity;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.bean.CurrentMonthSaleInfoBean;
import com.velvevio.store.bean.ShareBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.view.dialog.ShareDialog;

/**
 * 海鸥合伙人布局
 */
public class VelvevioPartnerActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout month_layout;
    private TextView month_money;
    private RelativeLayout history_sell_layout;
    private LinearLayout month_sell_layout;
    private TextView month_sell_txt;
    private LinearLayout month_goods_layout;
    private TextView month_goods_txt;
    private LinearLayout team_layout;
    private TextView team_txt;
    private LinearLayout share_layout;
    private LinearLayout two_code_layout;
    private TextView velvevio_rule_txt;

    /**
     * Null until the first successful getInvitePartnerData response with a parsable body; after
     * that it is reused for every share tap.
     */
    ShareBean shareBean;
    String pic;
    
	@Override
	protected int getContentView() {
		return R.layout.velvevio_partner_layout;
	}

	@Override
	protected void initView() {
        actionBar.setTitle("海鸥合伙人");
        month_layout=(LinearLayout) findViewById(R.id.month_layout);
        month_money=(TextView) findViewById(R.id.month_money);
        history_sell_layout=(RelativeLayout) findViewById(R.id.history_sell_layout);
        month_sell_layout=(LinearLayout) findViewById(R.id.month_sell_layout);
        month_sell_txt=(TextView) findViewById(R.id.month_sell_txt);
        month_goods_layout=(LinearLayout) findViewById(R.id.month_goods_layout);
        month_goods_txt=(TextView) findViewById(R.id.month_goods_txt);
        team_layout=(LinearLayout) findViewById(R.id.team_layout);
        team_txt=(TextView) findViewById(R.id.team_txt);
        share_layout=(LinearLayout) findViewById(R.id.share_layout);
        two_code_layout=(LinearLayout) findViewById(R.id.two_code_layout);
        velvevio_rule_txt=(TextView) findViewById(R.id.velvevio_rule_txt);
        // setFlags replaces all paint flags with the underline flag alone, which is why
        // anti-aliasing is switched back on right after.
        velvevio_rule_txt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        velvevio_rule_txt.getPaint().setAntiAlias(true);//抗锯齿
	}

	@Override
	protected void initListener() {
        month_layout.setOnClickListener(this);
        history_sell_layout.setOnClickListener(this);
        month_sell_layout.setOnClickListener(this);
        month_goods_layout.setOnClickListener(this);
        team_layout.setOnClickListener(this);
        share_layout.setOnClickListener(this);
        two_code_layout.setOnClickListener(this);
        velvevio_rule_txt.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	    getSellInfo();
	}

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.month_layout:
                // "totalAmount" carries the shown text, including the ¥ prefix, not a number. If
                // the sales request has not returned yet, it carries the layout's initial text.
                startActivity(new Intent(ctx, HistorySellRecordActivity.class).putExtra("totalAmount",month_money.getText().toString()));
                break;
            case R.id.history_sell_layout:
                startActivity(new Intent(ctx, HistorySellRecordActivity.class).putExtra("totalAmount",month_money.getText().toString()));
                break;
            case R.id.month_sell_layout:
                startActivity(new Intent(ctx, HistorySellRecordActivity.class).putExtra("totalAmount",month_money.getText().toString()));
                break;
            case R.id.month_goods_layout:
                startActivity(new Intent(ctx, HistorySellRecordActivity.class).putExtra("totalAmount",month_money.getText().toString()));
                break;
            case R.id.team_layout:
                 startActivity(new Intent(ctx, TeamPartnerActivity.class));
                 break;
            case R.id.share_layout:

                // On the first tap the dialog is shown from the request callback; once the data is
                // cached it is shown straight away.
                if(shareBean==null)
                {
                    getPartnerShareData();
                }else {
                    //邀请合伙人 分享数据
                    ShareDialog dialog = new ShareDialog(ctx);
                    dialog.setData(shareBean);
                    dialog.show();
                }
                break;
            case R.id.two_code_layout:
                startActivity(new Intent(ctx, TwoCodeInviteActivity.class));
                break;
            case R.id.velvevio_rule_txt:
                // The rules page is opened as a URL in WebViewActivity, with its title and display
                // flags passed as extras.
                Intent partnerIntent=new Intent(ctx, WebViewActivity.class);
                partnerIntent.putExtra("title", "海鸥");
                partnerIntent.putExtra("IsUrl", true);
                partnerIntent.putExtra("is_ad", true);
                partnerIntent.putExtra("content", "http://203.0.113.4:8081/partner/haiooerrule.html");
                startActivity(partnerIntent);
                break;
                default:
                    break;
        }
    }

	    /**获取本月销售额*/
    private void getSellInfo()
    {
        showProgress(true);
        JSONObject jsonObject=new JSONObject();
        // The user id is sent as an integer inside a JSON string; Integer.valueOf throws if
        // app.getUserId() is not numeric text.
        jsonObject.put("userId", Integer.valueOf(app.getUserId()));
        Object[] parms = {jsonObject.toJSONString().toString()};
        ApiHelper.get(this, "Tarento", "getCurrentMonthSaleInfo", parms, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                // The progress dialog closes before the result is checked. On failure nothing is
                // shown and the fields keep their layout values.
                dismissProgress();
                if(result.isSuccess())
                {
                    JSONObject jsonObject=JSONObject.parseObject(result.getObj().toString());
                    // The response text is parsed twice: first into a JSONObject, then that
                    // object's text into the bean.
                    CurrentMonthSaleInfoBean currentMonthSaleInfoBean=JSONObject.parseObject(jsonObject.toString(),CurrentMonthSaleInfoBean.class);

                    if(currentMonthSaleInfoBean!=null)
                 {
                    month_money.setText("¥"+ MyTools.getMoney(currentMonthSaleInfoBean.getTotalAmount()));
                    // The self and team amounts are parsed from text with Double.parseDouble, so
                    // both must be numeric strings, such as "12.5". Null or non-numeric text
                    // throws.
                    month_sell_txt.setText("¥"+MyTools.getMoney(Double.parseDouble(currentMonthSaleInfoBean.getSelfAmount())));
                    month_goods_txt.setText("¥"+MyTools.getMoney(Double.parseDouble(currentMonthSaleInfoBean.getTeamAmount())));
                    team_txt.setText(currentMonthSaleInfoBean.getTeamMemberNum());
                 }
                }
            }
        });
    }

    /**初始化合伙人邀请分享数据*/
    private void getPartnerShareData(){
        showProgress(true);
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("userId", Integer.valueOf(app.getUserId()));
        Object[] parms = {jsonObject.toJSONString().toString()};
        ApiHelper.get(this, "Share", "getInvitePartnerData", parms, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                dismissProgress();
                if (result.isSuccess()){
                    JSONObject jsonObject=JSONObject.parseObject(result.getObj().toString());
                    // A null bean shows a toast and leaves shareBean null, so the next tap asks
                    // again. A failed request shows nothing and also retries on the next tap.
                    shareBean=JSONObject.parseObject(jsonObject.toString(),ShareBean.class);
                    if (shareBean!=null){
                        ShareDialog dialog = new ShareDialog(ctx);
                        dialog.setData(shareBean);
                        dialog.show();
                    }else {
                        MyToast("未获取到分享数据");
                    }
                }
            }
        });
    }
}
