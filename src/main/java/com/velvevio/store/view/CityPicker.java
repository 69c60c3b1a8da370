/*
 * Lets the user pick a province, city and district on three linked scrolling wheels, using a tree
 * parsed from the area.json asset. The constructor loads the tree, and onFinishInflate fills the
 * wheels, so the setters and getters only work after inflation. The three temp index fields are
 * the shared state: they record the current path through province_list, the wheel listeners and
 * both setCity overloads update them, and getIds and getLocationStr read them. Changing a higher
 * wheel reloads the lists below it, and each finished selection posts REFRESH_VIEW so the Handler
 * notifies the OnSelectingListener.
 */
package com.velvevio.store.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvevio.store.R;
import com.velvevio.store.entity.Cityinfo;
import com.velvevio.store.util.CitycodeUtil;
import com.velvevio.store.util.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CityPicker extends LinearLayout {

	/**
	 * Kept so getaddressinfo can read the asset during construction.
	 */
	private Context context;
	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;
	private ScrollerNumberPicker counyPicker;

	private CitycodeUtil citycodeUtil;

	private String city_string;
	private String district;
	private String province;
	private String city;
	private String city_code_string;

	/**
	 * All three stay at -1 until onFinishInflate sets them, so reading ids or names before
	 * inflation indexes with -1.
	 */
	private int tempProvinceIndex = -1;
	private int temCityIndex = -1;
	private int tempCounyIndex = -1;

	/**
	 * The initial province index; the list needs at least three provinces for onFinishInflate to
	 * work.
	 */
	private int defaultPosition = 2;

	/**
	 * Replaced as a whole by the list parsed in getaddressinfo.
	 */
	private List<Cityinfo> province_list = new ArrayList<Cityinfo>();
	private HashMap<String, List<Cityinfo>> city_map = new HashMap<String, List<Cityinfo>>();
	private HashMap<String, List<Cityinfo>> couny_map = new HashMap<String, List<Cityinfo>>();
	
	
	private static final int REFRESH_VIEW = 0x001;
	private OnSelectingListener onSelectingListener;

	/**
	 * Called with true after every completed selection on any wheel, never with false.
	 */
	public interface OnSelectingListener {
		public void selected(boolean selected);
	}

	public CityPicker(Context context) {
		super(context);
		this.context = context;
		getaddressinfo();
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		getaddressinfo();
	}

	/**
	 * Parses the asset with fastjson; each Cityinfo's sub list holds the next level down, as the
	 * rest of the class reads it.
	 */
	private void getaddressinfo() {
		String area_str = FileUtil.readAssets(context, "area.json");
		province_list = JSON.parseArray(area_str, Cityinfo.class);
	}

	/**
	 * Builds the same tree from a Gson object whose values are objects: id, name and pid are
	 * copied, and sub is parsed recursively. For {"1":{"id":"1","name":"A","sub":{}}} the result
	 * is one entry whose sub is null, because the inner object is empty.
	 */
	private List<Cityinfo> dealCityData(JsonObject object) {

		List<Cityinfo> tem = new ArrayList<Cityinfo>();
		Iterator<Map.Entry<String, JsonElement>> iterator = object.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, JsonElement> entry = iterator.next();
			JsonObject city = entry.getValue().getAsJsonObject();
			Iterator<Map.Entry<String, JsonElement>> city_iterator = city.entrySet().iterator();
			Cityinfo cityinfo = new Cityinfo();
			while (city_iterator.hasNext()) {
				Map.Entry<String, JsonElement> city_entry = city_iterator.next();
				String province_temp = city_entry.getKey();
				if (province_temp.equals("id")) {
					cityinfo.setId(city_entry.getValue().getAsString());
				} else if (province_temp.equals("name")) {
					cityinfo.setName(city_entry.getValue().getAsString());
				} else if (province_temp.equals("pid")) {
					cityinfo.setPid(city_entry.getValue().getAsString());
				} else if (province_temp.equals("sub")) {
					cityinfo.setSub(dealCityData(city_entry.getValue().getAsJsonObject()));
				}
			}
			tem.add(cityinfo);
		}
		// Returns null instead of an empty list, which matches what getStringList and the null
		// checks elsewhere expect.
		if (tem.size() <= 0) {
			tem = null;
		}
		return tem;
	}

	/**
	 * Children come from city_picker, so the wheels exist only after this runs. The initial path
	 * is province 2, city 1, district 1, which needs that province to have at least two cities and
	 * that city at least two districts.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.city_picker, this);
		citycodeUtil = CitycodeUtil.getSingleton();
		provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
		cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
		counyPicker = (ScrollerNumberPicker) findViewById(R.id.couny);
		provincePicker.setData(getStringList(province_list));
		provincePicker.setDefault(defaultPosition);
		tempProvinceIndex = defaultPosition;

		cityPicker.setData(getStringList(province_list.get(defaultPosition).getSub()));
		cityPicker.setDefault(1);
		temCityIndex = 1;

		counyPicker.setData(getStringList(province_list.get(defaultPosition).getSub().get(temCityIndex).getSub()));
		counyPicker.setDefault(1);
		tempCounyIndex = 1;

		// The selecting callbacks are ignored; only endSelect changes state.
		provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				// 空数据时不处理
				if (text == null || text.equals("")) {
					return;
				}
				// Only a real province change resets the lower wheels: moving from province 2 to 5
				// loads province 5's cities at index 0 and the districts of its first city.
				if(tempProvinceIndex != id){
					cityPicker.setData(getStringList(province_list.get(id).getSub()));
					cityPicker.setDefault(0);
					counyPicker.setData(getStringList(province_list.get(id).getSub().get(0).getSub()));
					counyPicker.setDefault(0);
					temCityIndex = 0;
					tempCounyIndex = 0;
					// If the reported id is greater than the wheel's list size, the wheel is moved
					// to that size.
					int lastDay = Integer.valueOf(provincePicker.getListSize());
					if (id > lastDay) {
						provincePicker.setDefault(lastDay + 0);
					}
				}
				// The index is stored before the message is posted, so a listener that calls
				// getIds sees the new province.
				tempProvinceIndex = id;
				// Posting through the Handler runs the listener later on the Handler's looper, not
				// inside the wheel callback.
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
		});
		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {

			}

			@Override
			public void endSelect(int id, String text) {
				// 空数据时不处理
				if (text == null || text.equals("")) {
					return;
				}
				if(temCityIndex != id){
					// Uses the stored province index, so the city wheel relies on the province
					// wheel having updated it first.
					counyPicker.setData(getStringList(province_list.get(tempProvinceIndex).getSub().get(id).getSub()));
					counyPicker.setDefault(0);
					tempCounyIndex = 0;
					int lastDay = Integer.valueOf(cityPicker.getListSize());
					if (id > lastDay) {
						cityPicker.setDefault(lastDay + 0);
					}
				}
				temCityIndex = id;
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
		});
		counyPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {

			}

			@Override
			public void endSelect(int id, String text) {
				// 空数据时不处理
				if (text == null || text.equals("")) {
					return;
				}
				// The district wheel has no dependent wheel, so it only clamps and records the
				// index.
				if(tempCounyIndex != id){
					int lastDay = Integer.valueOf(counyPicker.getListSize());
					if (id > lastDay) {
						counyPicker.setDefault(lastDay + 0);
					}
				}
				tempCounyIndex = id;
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * Maps entries to their names in order, and returns null for null or empty input, so wheels
	 * receive null rather than an empty list.
	 */
	private List<String> getStringList(List<Cityinfo> temp) {
		List<String> data = new ArrayList<String>();
		if (temp == null) {
			data = null;
		} else {
			for (Cityinfo cityinfo : temp) {
				data.add(cityinfo.getName());
			}
			if (data.isEmpty() || data.size() <= 0) {
				data = null;
			}
		}
		return data;
	}

	/**
	 * Created in a field initializer, so it binds to the looper of the thread that constructs the
	 * view.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				if (onSelectingListener != null)
					onSelectingListener.selected(true);
				break;
			default:
				break;
			}

		}

	};

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	public String getCity_code_string() {
		return city_code_string;
	}

	/**
	 * Joins the three wheel texts with no separator, so "A", "B" and "C" give "ABC".
	 */
	public String getCity_string() {
		city_string = provincePicker.getSelectedText() + cityPicker.getSelectedText() + counyPicker.getSelectedText();
		return city_string;
	}

	/**
	 * Reads the wheel text directly, unlike getLocationStr, which reads from the stored indices.
	 */
	public String getProvince() {
		province = provincePicker.getSelectedText();
		return province;
	}

	public String getCity() {
		city = cityPicker.getSelectedText();
		return city;
	}

	public String getDistrict() {
		district = counyPicker.getSelectedText();
		return district;
	}

	/**
	 * 
	 * 设置区域
	 * 
	 * @param provinceStr
	 *            省名称
	 * @param cityStr
	 *            市名称
	 * @param districtStr
	 *            区名称
	 */
	public void setCity(String provinceStr,String cityStr,String districtStr) {
		// Matching uses contains: the input must contain the entry's name. "Guangdong Province"
		// matches an entry named "Guangdong", and the first match in list order wins. If no
		// province matches, nothing changes.
		boolean isFind = false;
		for (int i = 0; i < province_list.size(); i++) {
			if (provinceStr.contains(province_list.get(i).getName())) {
				tempProvinceIndex = i;
				isFind = true;
				break;
			}
		}
		if (isFind) {
			isFind = false;
			// Only the position moves; the province list itself is not reloaded.
			provincePicker.setDefault(tempProvinceIndex);
			List<Cityinfo> city = province_list.get(tempProvinceIndex).getSub();
			if (city != null && city.size() > 0) {
				for (int i = 0; i < city.size(); i++) {
					if (cityStr.contains(city.get(i).getName())) {
						temCityIndex = i;
						isFind = true;
						break;
					}
				}
			}
			// If no city matches, it falls back to the first city and that city's districts, while
			// keeping the matched province.
			if (!isFind) {
				temCityIndex = 0;
				cityPicker.setData(getStringList(province_list.get(tempProvinceIndex).getSub()));
				cityPicker.setDefault(temCityIndex);
				tempCounyIndex = 0;
				// A province with no cities gives the district wheel null data instead of failing
				// on get(0).
				counyPicker.setData(getStringList(city != null && city.size() > 0 ? city.get(0).getSub() : null));
				counyPicker.setDefault(tempCounyIndex);
			} else {
				isFind = false;
				cityPicker.setData(getStringList(city));
				cityPicker.setDefault(temCityIndex);
				// Reached only after a city match, so the city list is non-null and temCityIndex
				// is in range.
				List<Cityinfo> country = province_list.get(tempProvinceIndex).getSub().get(temCityIndex).getSub();
				if (country != null && country.size() > 0) {
					for (int i = 0; i < country.size(); i++) {
						if (districtStr.contains(country.get(i).getName())) {
							tempCounyIndex = i;
							// The district list is loaded only on a match; the fallback below
							// loads the same list and selects index 0.
							counyPicker.setData(getStringList(country));
							counyPicker.setDefault(tempCounyIndex);
							isFind = true;
							break;
						}
					}
				}
				if (!isFind) {
					tempCounyIndex = 0;
					counyPicker.setData(getStringList(province_list.get(tempProvinceIndex).getSub().get(temCityIndex).getSub()));
					counyPicker.setDefault(tempCounyIndex);
				}
			}
		}
	}

	/**
	 * 获取区域ID
	 */
	public String[] getIds() {
		// Returns province, city and district ids from the stored indices. A missing level gives
		// "0", so a province without cities yields {provinceId, "0", "0"}; an empty or null
		// province_list leaves all three null.
		String[] ids = new String[3];
		if (province_list != null && province_list.size() > 0) {
			ids[0] = province_list.get(tempProvinceIndex).getId();
			List<Cityinfo> city = province_list.get(tempProvinceIndex).getSub();
			if (city != null) {
				ids[1] = city.get(temCityIndex).getId();
			} else {
				ids[1] = "0";
			}
			// Depends on the city check above, so a missing city level also yields no district
			// level.
			List<Cityinfo> country = city != null ? city.get(temCityIndex).getSub() : null;
			if (country != null) {
				ids[2] = country.get(tempCounyIndex).getId();
			} else {
				ids[2] = "0";
			}
		}
		return ids;
	}
	
	/**
	 * 获取区域名称
	 */
	public String[] getLocationStr() {
		// Uses the same traversal as getIds, but gives "" for missing levels and leaves all three
		// null when there are no provinces.
		String[] area = new String[3];
		if (province_list != null && province_list.size() > 0) {
			area[0] = province_list.get(tempProvinceIndex).getName();
			List<Cityinfo> city = province_list.get(tempProvinceIndex).getSub();
			if (city != null) {
				area[1] = city.get(temCityIndex).getName();
			} else {
				area[1] = "";
			}
			List<Cityinfo> country = city != null ? city.get(temCityIndex).getSub() : null;
			if (country != null) {
				area[2] = country.get(tempCounyIndex).getName();
			} else {
				area[2] = "";
			}
		}
		return area;
	}
	
	/**
	 * 根据省市区ID设置
	 * @param provinceid
	 * @param cityid
	 * @param districtid
	 */
	public void setCity(int provinceid, int cityid, int districtid) {
		// Same flow as the name-based overload, but matches exact id strings: 110000 matches
		// "110000" and not "0110000". If no province id matches, nothing changes.
		boolean isFind = false;
		for (int i = 0; i < province_list.size(); i++) {
			if (province_list.get(i).getId().equals(String.valueOf(provinceid))) {
				tempProvinceIndex = i;
				isFind = true;
				break;
			}
		}
		if (isFind) {
			isFind = false;
			provincePicker.setDefault(tempProvinceIndex);
			List<Cityinfo> city = province_list.get(tempProvinceIndex).getSub();
			if (city != null && city.size() > 0) {
				for (int i = 0; i < city.size(); i++) {
					if (city.get(i).getId().equals(String.valueOf(cityid))) {
						temCityIndex = i;
						isFind = true;
						break;
					}
				}
			}
			// An unknown city id falls back to the first city and its districts under the matched
			// province.
			if (!isFind) {
				temCityIndex = 0;
				cityPicker.setData(getStringList(province_list.get(tempProvinceIndex).getSub()));
				cityPicker.setDefault(temCityIndex);
				tempCounyIndex = 0;
				counyPicker.setData(getStringList(city != null && city.size() > 0 ? city.get(0).getSub() : null));
				counyPicker.setDefault(tempCounyIndex);
			} else {
				isFind = false;
				cityPicker.setData(getStringList(city));
				cityPicker.setDefault(temCityIndex);
				List<Cityinfo> country = province_list.get(tempProvinceIndex).getSub().get(temCityIndex).getSub();
				if (country != null && country.size() > 0) {
					for (int i = 0; i < country.size(); i++) {
						if (country.get(i).getId().equals(String.valueOf(districtid))) {
							tempCounyIndex = i;
							counyPicker.setData(getStringList(country));
							counyPicker.setDefault(tempCounyIndex);
							isFind = true;
							break;
						}
					}
				}
				// An unknown district id selects index 0 of the matched city's districts, or sets
				// null data if that city has none.
				if (!isFind) {
					tempCounyIndex = 0;
					counyPicker.setData(getStringList(province_list.get(tempProvinceIndex).getSub().get(temCityIndex).getSub()));
					counyPicker.setDefault(tempCounyIndex);
				}
			}
		}
	}
}
