/*
 * Collects a delivery address (recipient name, mobile, ID number, region and street detail) and
 * sends it to the server's "saveAddressData" call, with the id of an existing UserAddress when one
 * arrives in the intent. The region comes from a bottom-docked city picker dialog or from a Baidu
 * location fix. Both paths write the same province, city and areadd fields that setUserAddress
 * later sends. initView creates the location client and registers the listener, initData builds
 * the picker dialog before filling the form, and onDestroy stops the client and unregisters the
 * listener. On success the activity returns RESULT_OK, sometimes showing a server-supplied message
 * for two seconds before closing.
 */
package com.velvevio.store.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.bean.EventBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.entity.UserAddress;
import com.velvevio.store.util.MLog;
import com.velvevio.store.view.CityPicker;
import com.velvevio.store.view.HeadView;

public class NewAddressActivity extends BaseActivity {
    public static String LOCATION_BCR = "location_bcr";
    private CityPicker cityPicker;
    private TextView textView_address;
    private LinearLayout linearLayout_location;
    private EditText text_user_name, text_user_mobile, text_user_idcard;
    private EditText text_address_with;
    /**
     * Region values read from the city picker and sent by setUserAddress; every path that shows a
     * new region in textView_address also reassigns them.
     */
    private String province, city, areadd;
    /**
     * Built by InitDialog, which initData calls first, so ShowCitySelectDialg normally reuses the
     * same instance.
     */
    private Dialog citySelect;
    //百度
    public LocationClient mLocationClient = null;
    /**
     * Created at field initialisation so the same object can be registered in initView and
     * unregistered in onDestroy.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    public GeofenceClient mGeofenceClient;
    private TextView tv_one;
    /**
     * Loaded in initView and played on tv_one when the save response carries an event message.
     */
    private Animation animation;

    @Override
    protected int getContentView() {
        return R.layout.activity_new_address;
    }

    @Override
    protected void initView() {
        animation = AnimationUtils.loadAnimation(ctx, R.anim.nn);
        textView_address = (TextView) findViewById(R.id.textView_city);
        linearLayout_location = (LinearLayout) findViewById(R.id.lin_location);
        actionBar.setViewContent(getResources()
                        .getString(R.string.new_address),
                getResources().getString(R.string.preservation));
        text_address_with = (EditText) findViewById(R.id.EditText_address_with);
        text_user_name = (EditText) findViewById(R.id.EditText_user_name);
        text_user_mobile = (EditText) findViewById(R.id.editText_mobile);
        text_user_idcard = (EditText) findViewById(R.id.EditText_id_card);
        tv_one = (TextView) findViewById(R.id.tv_one);
        //百度
        mLocationClient = new LocationClient(this);
        mLocationClient.setAK("YOUR_BAIDU_LOCATION_AK");
        // Registering before any start() lets the first fix requested by requestLocationInfo reach
        // MyLocationListenner.
        mLocationClient.registerLocationListener(myListener);
        mGeofenceClient = new GeofenceClient(this);
    }

    @Override
    protected void initListener() {
        textView_address.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowCitySelectDialg();
            }
        });
        linearLayout_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress shown here is closed by dismissProgress at the top of
                // onReceiveLocation.
                requestLocationInfo();
                showProgress(true);
            }
        });
        actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {

            @Override
            public void onClick() {
                setUserAddress();
            }
        });
    }

    /**
     * Shows the region dialog, creating it first if InitDialog has not run yet.
     */
    private void ShowCitySelectDialg() {
        if (citySelect == null) {
            InitDialog();
        }
        citySelect.show();
    }

    /**
     * Each call inflates a fresh picker and dialog and replaces the previous ones. It then seeds
     * the region fields and text from the picker's initial selection.
     */
    private void InitDialog() {
        View myview = LayoutInflater.from(ctx).inflate(R.layout.pup_city_select, null);
        cityPicker = (CityPicker) myview.findViewById(R.id.citypicker);
        province = cityPicker.getProvince();
        city = cityPicker.getCity();
        areadd = cityPicker.getDistrict();
        textView_address.setText(cityPicker.getCity_string());
        // Copies every later picker selection into the displayed text and the three region fields.
        cityPicker.setOnSelectingListener(new CityPicker.OnSelectingListener() {

            @Override
            public void selected(boolean selected) {
                textView_address.setText(cityPicker.getCity_string());
                areadd = cityPicker.getDistrict();
                province = cityPicker.getProvince();
                city = cityPicker.getCity();
            }
        });
        citySelect = new Dialog(NewAddressActivity.this, R.style.CitySelectThem);
        citySelect.setContentView(myview);
        Window window = citySelect.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // A y offset of the full display height pushes the window to the bottom edge. With width
        // MATCH_PARENT it shows as a full-width sheet.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Applies the edited layout params to the dialog window.
        citySelect.onWindowAttributesChanged(wl);
        citySelect.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initData() {
        // Must run before the intent is read, because the edit branch uses cityPicker to turn
        // stored ids into region names.
        InitDialog();
        Intent intent = getIntent();
        if (intent != null) {
            UserAddress address = (UserAddress) intent.getSerializableExtra("address");
            if (address != null) {
                // Kept so setUserAddress puts it on the outgoing object. It is the only place id
                // becomes non-null.
                id = address.getId();
                text_user_name.setText(address.getName());
                text_user_idcard.setText(address.getIdcard());
                text_user_mobile.setText(address.getMobile());
                text_address_with.setText(address.getArea());
                // Selects the stored province, city and area ids in the picker, then reads the
                // matching names back into the region fields.
                cityPicker.setCity(address.getProvinceid(), address.getCityid(), address.getAreaid());
                textView_address.setText(cityPicker.getCity_string());
                province = cityPicker.getProvince();
                city = cityPicker.getCity();
                areadd = cityPicker.getDistrict();
                // The stored area string begins with the region text plus one separator character.
                // For example, if getCity_string() is 10 characters long, substring(11) leaves
                // only the street detail.
                text_address_with.setText(address.getArea().substring(cityPicker.getCity_string().length() + 1));
            }
        }
        // The location lookup starts automatically unless the caller passes isEdit as true. A
        // missing extra counts as false.
        if (!getIntent().getBooleanExtra("isEdit", false)) {//判断需不需要显示定位
            requestLocationInfo();
            showProgress(true);
        }
    }

    private String id = null;

    /**
     * 设置地址
     */
    public void setUserAddress() {
        // The checks run in order: mobile, name, street detail, then ID. The && operator stops at
        // the first failure, so only that check's toast appears and nothing is sent.
        if (verify(text_user_mobile.getText().toString()) && chckeAddress(text_user_name.getText().toString()) && chckeAddress(text_address_with.getText().toString()) && is_Idcard(text_user_idcard.getText().toString())) {
            showProgress(true);
            UserAddress address = new UserAddress();
            address.setName(text_user_name.getText().toString());
            address.setProvince(province);
            address.setCity(city);
            address.setArea(areadd);
            // The district goes into area and the typed street detail goes into address.
            address.setAddress(text_address_with.getText().toString());
            address.setMobile(text_user_mobile.getText().toString());
            address.setIdcard(text_user_idcard.getText().toString());
            if (id != null)
                address.setId(id);
            // Parameters are the address as JSON followed by the user id as a string.
            String[] tmep = new String[]{JSON.toJSONString(address), String.valueOf(app.getUserId())};
            ApiHelper.get(ctx, "Address", "saveAddressData", tmep, new ApiCallBack() {
                @Override
                public void receive(Result result) {
                    dismissProgress();
                    if (result.isSuccess()) {
                        setResult(RESULT_OK);
                        // With no event the activity closes at once. Otherwise the event is parsed
                        // as an EventBean, and its first "after" entry supplies the message.
                        if (result.getEvent() == null || result.getEvent().toString().equals("")) {
                            finish();
                        } else {
                            EventBean eventBean = JSON.parseObject(result.getEvent().toString(), EventBean.class);
                            if (eventBean != null) {
                                if (eventBean.getAfter().get(0).getMsg() != null) {
                                    tv_one.setText(eventBean.getAfter().get(0).getMsg());
                                }
                                tv_one.setVisibility(View.VISIBLE);
                                tv_one.startAnimation(animation);
                                // The 2000 ms delay lets the animated message stay visible before
                                // it is hidden and the activity finishes. RESULT_OK was already
                                // set above.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_one.setVisibility(View.GONE);
                                        finish();
                                    }
                                }, 2000);
                            }
                        }
                    } else {
                        // On failure the server's text is shown and the form stays open for
                        // correction.
                        MyToast(result.getObj().toString());
                    }
                }
            });
        }
    }


    // 百度开始
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");// 返回百度经纬度坐标系：bd09ll
        // 返回百度墨卡托坐标系 ：bd09
        // 返回国测局经纬度坐标系：gcj02
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setPoiExtraInfo(true);
        option.setAddrType("all");
        option.setPoiNumber(10);
        option.disableCache(true);// 禁用缓存定位数据
        mLocationClient.setLocOption(option);
    }

    /**
     * 请求定位信息
     */
    public void requestLocationInfo() {
        // Options are reapplied on every request. The client is started if needed, and
        // requestLocation runs only once isStarted reports true.
        setLocationOption();
        if (mLocationClient != null && !mLocationClient.isStarted()) {
            mLocationClient.start();
        }
        if (mLocationClient != null && mLocationClient.isStarted())
            mLocationClient.requestLocation();
    }


    /**
     * 停止定位客户端
     */
    public void stopLocationClient() {
        // Stops only a started client, so calling this before any start, or twice, does nothing.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Dismissed first so the progress from requestLocationInfo closes whatever the
            // outcome.
            dismissProgress();
            if (location == null) {
                MyToast("定位失败!");
            } else {
                if (location.hasAddr()) {
                    MLog.e(location.getAddrStr());
                    // Pushes the SDK's province, city and district names into the picker and reads
                    // back the picker's three matching values.
                    cityPicker.setCity(location.getProvince(), location.getCity(), location.getDistrict());
                    String[] temp = cityPicker.getLocationStr();
                    // The region fields and text change only inside this check; otherwise the
                    // previous selection stays.
                    if (temp[0] != "" && temp[1] != "" && temp[2] != "") {
                        province = temp[0];
                        city = temp[1];
                        areadd = temp[2];
                        textView_address.setText(location.getProvince() + location.getCity() + location.getDistrict());
                        // The full address string begins with province, city and district. Cutting
                        // at the length of that prefix leaves the street part, e.g. a 9-character
                        // prefix on a 15-character address leaves the last 6.
                        text_address_with.setText(location.getAddrStr().substring(textView_address.getText().toString().length()));
                    }
                } else {
                    // With no address in the fix, the user is sent to the manual picker instead.
                    MyToast("定位失败!");
                    ShowCitySelectDialg();
                }
            }
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
            // The POI callback only reports a null result and does not change the form.
            if (poiLocation == null) {
                MyToast("定位失败!");
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 退出时销毁定位
        stopLocationClient();
        mLocationClient.unRegisterLocationListener(myListener);
    }

    /**
     * 校验手机号
     *
     * @param phoneNum
     * @return
     */
    public boolean verify(String phoneNum) {
        boolean b = false;
        if (phoneNum == null || "".equals(phoneNum)) {
            MyToast("请输入手机号!");
        } else {
            if (phoneNum.matches("^1[0-9]{10}$")) {
                b = true;
            } else {
                MyToast("格式不对！请输入手机号");
            }
        }
        return b;
    }

    /**
     * Used for both the recipient name and the street detail, so both share one toast. Only null
     * or empty fails; whitespace passes.
     */
    private boolean chckeAddress(String addressandman) {
        boolean b = true;
        if (addressandman == null || "".equals(addressandman)) {
            b = false;
            MyToast("请输入详细地址或收货人");
        }

        return b;
    }


    /**
     * 身份证验证
     *
     * @param pString
     * @return
     */
    public boolean is_Idcard(String pString) {
        boolean b = false;
        if (pString == null || "".equals(pString)) {//身份证不能为空
            MyToast("身份证号不能为空！");
        } else {
            if (pString.length() == 15 || pString.length() == 18) {
                b = true;
            } else {
                MyToast("你输入的身份证号码不合法！");
            }
        }
        return b;
    }

}
