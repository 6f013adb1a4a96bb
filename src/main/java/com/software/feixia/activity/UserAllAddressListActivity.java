/*
 * Shows the signed-in user's addresses in a swipe-to-delete list with the default address first,
 * and reloads them from the server on every resume. getAddressListData and deleteAddress both post
 * through GetDataUtil to the one callBackResult. That callback tells the replies apart by the
 * what_getList or what_deleteAddress tag passed as BusType. A successful delete starts a fresh
 * list load, so the screen is rebuilt from the server after each removal. When the screen is
 * launched with the "aa" extra, tapping a row returns that address id to the caller.
 */
package com.software.feixia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.feixia.AymActivity;
import com.software.feixia.R;
import com.software.feixia.adapter.AddressListAdapter;
import com.software.feixia.util.getdata.GetDataConfing;
import com.software.feixia.util.getdata.LoginUtil;
import com.software.feixia.view.ListViewNoScroll;
import com.software.feixia.view.slidedelete.SwipeMenu;
import com.software.feixia.view.slidedelete.SwipeMenuCreator;
import com.software.feixia.view.slidedelete.SwipeMenuItem;
import com.software.feixia.view.slidedelete.SwipeMenuListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

public class UserAllAddressListActivity extends AymActivity {
	@ViewInject(id = R.id.addresslist_lvns_address, itemClick = "ItemClickToEditAddress")
	private ListViewNoScroll lvnsAddress;
	@ViewInject(click = "AddData", id = R.id.add_address)
	private Button rlAdd;
	@ViewInject(id = R.id.address_show)
	RelativeLayout rlAddressShow;
	@ViewInject(id = R.id.address_no)
	RelativeLayout rlAdressNo;
	private SwipeMenuCreator creator;
	/**
	 * Holds the list last passed to setAddressListData, already reordered; the swipe and tap
	 * handlers index into it by row position, and it stays null until a non-empty list has loaded.
	 */
	private List<JsonMap<String, Object>> dataAddressList;
	private AddressListAdapter adapter;
	private SwipeMenuListView mListView;
	/**
	 * Set only in selection mode, to the id of the tapped address just before it is returned to
	 * the caller.
	 */
	private String addressId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_all_address_list);
		initActivityTitle(
				getResources().getString(R.string.title_activity_user_all_address_list),
				true);

		mListView = (SwipeMenuListView) findViewById(R.id.listView);

		// Builds one delete button per row; as the only item added, it arrives as index 0 in
		// myitemclicklistener.
		creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(R.drawable.order_detail_right);
				// set item width
				deleteItem.setWidth(dp2px(74));
				// set item title
				deleteItem.setTitle("删除");
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		mListView.setMenuCreator(creator);
		mListView
				.setOnMenuItemClickListener(myitemclicklistener);
		mListView.setOnItemClickListener(new MyItemClickListenter());
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than only in onCreate makes changes saved in
		// AddressItemEditActivity appear when the user comes back.
		getAddressListData();
	}

	/**
	 * applyDimension multiplies by the display density, so 74 dp on a density-2.0 screen gives 148
	 * px; the cast drops any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * The adapter's edit link passes "1" together with an addressId; this path passes "0" and no
	 * id.
	 */
	public void AddData(View v) { // 添加地址
		Intent i = new Intent(this, AddressItemEditActivity.class);
		i.putExtra("msg1", "0");
		startActivity(i);
	}

	/**
	 * Toggles between the list and the empty placeholder, then builds a fresh adapter that binds
	 * "consignee" and "consigneeAddress" to the two row text views.
	 */
	private void setAddressListData(List<JsonMap<String, Object>> dataAddressList) {
		if (dataAddressList.size() == 0) {
			rlAddressShow.setVisibility(View.GONE);
			rlAdressNo.setVisibility(View.VISIBLE);

		} else {
			rlAddressShow.setVisibility(View.VISIBLE);
			rlAdressNo.setVisibility(View.GONE);
			// move the default address to the top of the list
			for (int i = 0; i < dataAddressList.size(); i++) {
				String isDefault = dataAddressList.get(i).getString("isDefault");
				if ("true".equals(isDefault)) {
					JsonMap<String, Object> stringObjectJsonMap = dataAddressList.get(i);
					boolean remove = dataAddressList.remove(stringObjectJsonMap);
					if (remove) {
						dataAddressList.add(0, stringObjectJsonMap);
					}
				}
			}
			this.dataAddressList = dataAddressList;

			adapter = new AddressListAdapter(this, this.dataAddressList,
					R.layout.item_address_list, new String[] { "consignee",
					"consigneeAddress" }, new int[] {
					R.id.item_addresslist_tv_address_parent,
					R.id.item_addresslist_tv_address_detail }, 0);
			mListView.setAdapter(adapter);
		}

	}

	public void ItemClickToEditAddress(AdapterView<?> parent, View view,
			int position, long id) { // address列表的点击事件
		new Intent().putExtra(
				"msg1", 1);
	}


	private void getAddressListData() {
		// callBackResult dismisses this toast on every reply, and the server looks the addresses
		// up by the stored user name.
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "addressbyuserid");
		params.put("userName", LoginUtil.getUserName(this));
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil
				.doPostMap(
						"/UserWebService.asmx/GetAddresslistByUsername",
						"addressbyuserid",
						params, what_getList);
	}

	/**
	 * Unlike the list load, this does not show the loading toast, though the shared callback still
	 * dismisses it.
	 */
	private void deleteAddress(String id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "addressId");
		params.put("Id", id);

		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil
				.doPostMap(
						GetDataConfing.Action_DeleteAddressById,
						"addressId", params, what_deleteAddress);
	}

	private final int what_getList = 1;
	private final int what_deleteAddress = 2;

	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

		@Override
		public void resultReturn(int connectType, Object BusType,
								 SingletEntity result) {
			loadingToast.dismiss();

			if (connectType == 1) { // 请求成功
				Integer what = (Integer) BusType;
				String code = result.getCode();
				String msg = result.getMsg();

				// For the list request, a non-"0" code shows the placeholder and sets the
				// application's addressId to "0", but does not return, so the parse step below
				// still runs on result.getInfo(); for a delete, it shows the server message and
				// stops.
				if (!"0".equals(code)) {
					if (what == what_getList) {
						rlAddressShow.setVisibility(View.GONE);
						rlAdressNo.setVisibility(View.VISIBLE);
						getMyApplication().addressId = "0";
					} else {
						toast.showToast(msg);
						return;
					}

				}

				if (what == what_getList) {
					List<JsonMap<String, Object>> data = JsonParseHelper
							.getList_JsonMap(result.getInfo());
					// An empty array only hides the list; no adapter is built, so the previous
					// adapter and dataAddressList are left as they were.
					if (data.size() > 0) {
						setAddressListData(data);
					} else if (data.size() == 0) {
						rlAddressShow.setVisibility(View.GONE);
						rlAdressNo.setVisibility(View.VISIBLE);
					}
				} else if (what == what_deleteAddress) {
					// The reload replaces the local copy that myitemclicklistener already edited.
					toast.showToast("删除成功");
					getAddressListData();
				}

			} else if (connectType == -1) {
				toast.showToast(getString(R.string.neterror)); // 网络错误
			}
		}
	};


	private SwipeMenuListView.OnMenuItemClickListener myitemclicklistener = new SwipeMenuListView.OnMenuItemClickListener() {

		@Override
		public void onMenuItemClick(int position, SwipeMenu menu, int index) {
			switch (index) {
				case 0: // 删除
					// The row is removed locally and the adapter notified right away, before the
					// server answers; the id is read from the map taken out before removal.
					JsonMap<String, Object> address = dataAddressList.get(position);
					dataAddressList.remove(position);
					String id = address.getString("id");
					deleteAddress(id);
					adapter.notifyDataSetChanged();
					break;
			}

		}
	};


	class MyItemClickListenter implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Acts only when the launching intent carries "aa" under the key "aa"; otherwise a tap
			// does nothing here. The chosen id goes onto the application and back to the caller
			// under "msg4" with result code 1.
			String inId = getIntent().getStringExtra("aa");
			if ("aa".equals(inId)) {//选择地址
				addressId = dataAddressList.get(position).getStringNoNull("id");
				getMyApplication().addressId = dataAddressList.get(position).getStringNoNull("id");
				Intent myIntent = getIntent();
				myIntent.putExtra("msg4", addressId);
				setResult(1, myIntent);
				finish();
			}
		}
	}

}
