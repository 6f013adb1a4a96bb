/*
 * Shows three linked wheels for province, city and district, built from the address JSON held by
 * the application object, and reports the confirmed choice to a callback. Construction parses the
 * data and seeds the city and district wheels from the first province and that province's first
 * city. Turning a wheel records its index and rebuilds every wheel below it, resetting each to its
 * first entry so the stored positions follow the current lists. Confirm joins the three names and
 * the three ids and passes both to the callback before closing.
 */
package com.software.feixia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.feixia.MyApplication;
import com.software.feixia.R;
import com.software.feixia.view.wheelview.OnWheelChangedListener;
import com.software.feixia.view.wheelview.WheelView;
import com.software.feixia.view.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

/**
 * 名称: SelectAddressPopWindow.java
 * 描述:地址选择器
 */
public class SelectAddressPopWindow extends PopupWindow{

	/***
	 * 选择地址回调接口
	 *
	 */
	public interface ISelectAddressCallBack {
		void SelectResultCallBack(String sssNames, String sssIds);
	}

	/**
	 * Must be an Activity so the code can reach the application object that holds the address
	 * JSON.
	 */
	private Activity context;
	/**
	 * Each province map has an AdressCVOList of cities, and each city has an AdressDVOList of
	 * districts; dataCity and dataDistrict hold only the current province's and the current city's
	 * lists.
	 */
	private List<JsonMap<String, Object>> dataProvince;
	private List<JsonMap<String, Object>> dataCity;
	private List<JsonMap<String, Object>> dataDistrict;
	/**
	 * Each name array matches its data list index for index and backs that wheel's adapter.
	 */
	private String[] mProvinceDatas, mCityDatas,mDistrictDatas;
	
	private WheelView wheelviewProvince, wheelviewCity, wheelviewDistrict;
	private TextView tvCancle,tvSure;
	private String mCurrentProviceName, mCurrentCityName,mCurrentDistrictName;
	/**
	 * Indexes into dataProvince, dataCity and dataDistrict, used on confirm to read the ids; all
	 * start at 0, matching the first-entry defaults.
	 */
	private int provincePos,cityPos,districtPos;
	private ISelectAddressCallBack selectAddressCallBack;
	private String sssIds;
	private String sssNames;

	/**
	 * 地址选择器构造器
	 * 
	 * @param context
	 */
	public SelectAddressPopWindow(Activity context,ISelectAddressCallBack selectAddressCallBack) {
		super(context);
		this.context = context;
		this.selectAddressCallBack = selectAddressCallBack;
		// Data must be loaded before initView, which builds the wheel adapters from the name
		// arrays.
		setAddressData();
		initView();
	}

	/**
	 * 地址json处理
	 */
	private void setAddressData(){
		dataProvince = JsonParseHelper.getList_JsonMap(((MyApplication) context.getApplication()).getAddressData());
		mProvinceDatas = new String[dataProvince.size()];
		for (int i = 0; i < dataProvince.size(); i++) {
			mProvinceDatas[i] = dataProvince.get(i).getStringNoNull("ProviceName");
		}
		// Needs at least one province with at least one city; get(0) on an empty list throws.
		dataCity=dataProvince.get(0).getList_JsonMap("AdressCVOList");
		mCityDatas = new String[dataCity.size()];
		for (int i = 0; i < dataCity.size(); i++) {
			mCityDatas[i] = dataCity.get(i).getStringNoNull("CityName");
		}
		dataDistrict=dataCity.get(0).getList_JsonMap("AdressDVOList");
		mDistrictDatas = new String[dataDistrict.size()];
		for (int i = 0; i < dataDistrict.size(); i++) {
			mDistrictDatas[i] = dataDistrict.get(i).getStringNoNull("DistrictName");
		}
	}

	/**
	 * 初始化view 地址选择器下拉框
	 */
	private void initView(){
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.ppw_address_select, null);
		tvCancle= (TextView) view.findViewById(R.id.tv_canal);
		tvSure= (TextView) view.findViewById(R.id.ppw_selectarea_tv_sure);
		tvSure.setOnClickListener(onclickListener);
		tvCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		wheelviewProvince = (WheelView) view.findViewById(R.id.ppw_selectarea_wheelview_province);
		wheelviewCity = (WheelView) view.findViewById(R.id.ppw_selectarea_wheelview_city);
		wheelviewDistrict= (WheelView) view.findViewById(R.id.ppw_selectarea_wheelview_district);
		wheelviewProvince.setCyclic(false);
		wheelviewCity.setCyclic(false);
		wheelviewDistrict.setCyclic(false);
		// 设置数据适配器
		wheelviewProvince.setViewAdapter(new ArrayWheelAdapter<String>(context,mProvinceDatas));
		wheelviewCity.setViewAdapter(new ArrayWheelAdapter<String>(context, mCityDatas));
		wheelviewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(context, mDistrictDatas));
		wheelviewProvince.setVisibleItems(7); // 设置可见条目数
		wheelviewCity.setVisibleItems(7); // 设置可见条目数
		wheelviewDistrict.setVisibleItems(7);
		wheelviewProvince.addChangingListener(onWheelChangeListener);
		wheelviewCity.addChangingListener(onWheelChangeListener);
		wheelviewDistrict.addChangingListener(onWheelChangeListener);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.popwindow_anim_style);
		// A semi-transparent black background.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
	}
	/**
	 * option 监听回调
	 */
	private OnWheelChangedListener onWheelChangeListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			try {
				// Only the wheel that fired is handled. A province change cascades through
				// updateCities to updateAreas, a city change goes through updateAreas, and a
				// district change only records districtPos.
				if (wheel == wheelviewProvince) {
					int pCurrent = wheelviewProvince.getCurrentItem();
					mCurrentProviceName = mProvinceDatas[pCurrent];
					// The position is found by matching the name, so when names repeat the first
					// match wins.
					for (int i=0;i<dataProvince.size();i++){
						if (mCurrentProviceName.equals(dataProvince.get(i).getStringNoNull("ProviceName"))){
							provincePos=i;
							break;
						}
					}
					updateCities();
				} else if (wheel == wheelviewCity) {
					int cCurrent = wheelviewCity.getCurrentItem();
					mCurrentCityName = mCityDatas[cCurrent];

					for (int i=0;i<dataCity.size();i++){
						if (mCurrentCityName.equals(dataCity.get(i).getStringNoNull("CityName"))){
							cityPos=i;
							break;
						}
					}
					updateAreas();
				} else if (wheel == wheelviewDistrict) {
					int dCurrent = wheelviewDistrict.getCurrentItem();
					mCurrentDistrictName = mDistrictDatas[dCurrent];
					for (int i=0;i<dataDistrict.size();i++){
						if (mCurrentDistrictName.equals(dataDistrict.get(i).getStringNoNull("DistrictName"))){
							districtPos=i;
							break;
						}
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};
	/**
	 * 选择省份后更新相关城市
	 */
	private void updateCities() {
		// Reads the cities of the province at provincePos and rebuilds the city wheel from them.
		dataCity=dataProvince.get(provincePos).getList_JsonMap("AdressCVOList");
		mCityDatas = new String[dataCity.size()];
		for (int i = 0; i < dataCity.size(); i++) {
			mCityDatas[i] = dataCity.get(i).getStringNoNull("CityName");
		}
		wheelviewCity.setViewAdapter(new ArrayWheelAdapter<String>(context, mCityDatas));
		wheelviewCity.setCurrentItem(0);
		// cityPos follows the wheel back to 0, as the wheel does not report a change when the new
		// list only clamps it there.
		cityPos = 0;
		updateAreas();
	}

	/**
	 * 选择城市后更新相关县区
	 */
	private void updateAreas() {
		// Uses cityPos as an index into the current dataCity, so cityPos must already fit this
		// list.
		dataDistrict=dataCity.get(cityPos).getList_JsonMap("AdressDVOList");
		mDistrictDatas = new String[dataDistrict.size()];
		for (int i = 0; i < dataDistrict.size(); i++) {
			mDistrictDatas[i] = dataDistrict.get(i).getStringNoNull("DistrictName");
		}
		wheelviewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(context, mDistrictDatas));
		wheelviewDistrict.setCurrentItem(0);
		// districtPos follows the wheel back to 0, so the ids sent on confirm match the names.
		districtPos = 0;
	}
	/***
	 * 点击确定按钮监听
	 */
	private View.OnClickListener onclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Names come from the wheels' current items, while ids come from the stored
				// positions.
				int pCurrent = wheelviewProvince.getCurrentItem();
				mCurrentProviceName = mProvinceDatas[pCurrent];
				int cCurrent = wheelviewCity.getCurrentItem();
				mCurrentCityName = mCityDatas[cCurrent];
				int dCurrent = wheelviewDistrict.getCurrentItem();
				mCurrentDistrictName = mDistrictDatas[dCurrent];
				String provinceId = dataProvince.get(provincePos).getStringNoNull("ProviceId");
				// City and district ids are read again by walking down from the province list, not
				// from dataCity or dataDistrict.
				String cityId = dataProvince.get(provincePos).getList_JsonMap("AdressCVOList").get(cityPos).getStringNoNull("CityId");
				String districtId = dataProvince.get(provincePos).getList_JsonMap("AdressCVOList").get(cityPos).getList_JsonMap("AdressDVOList").get(districtPos).getStringNoNull("DistrictId");
				// Names are joined with no separator and ids with colons, so ids P, C and D give
				// "P:C:D".
				sssNames = mCurrentProviceName+mCurrentCityName+mCurrentDistrictName;
				sssIds=provinceId+":"+cityId+":"+districtId;
				// The popup closes only after the callback returns; if any step above throws, the
				// error is printed and the popup stays open.
				selectAddressCallBack.SelectResultCallBack(sssNames,sssIds);
				dismiss();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};

}
