/*
 * Lets the user pick a coupon for the current cart. The cart arrives as a JSON string in the
 * "shoppingList" extra and is posted together with the user account. The returned coupons fill a
 * list, or an empty-state panel is shown when there are none or the server reports an error.
 * Tapping a row returns that coupon's "Id" to the caller under "id1" and closes the screen.
 */
package com.software.feixia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.feixia.AymActivity;
import com.software.feixia.R;
import com.software.feixia.adapter.MyRedListYouAdapter1;
import com.software.feixia.util.getdata.GetDataConfing;
import com.software.feixia.util.getdata.LoginUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

/***
 * 
 * 用户选择优惠券的界面
 * 
 */
public class ChooseCouponActivity extends AymActivity {
	@ViewInject(id = R.id.lv_my_you, itemClick = "onListItemClick")
	ListView lvMyList;
	/**
	 * Coupons from the last successful reply. onListItemClick indexes this list by row position,
	 * so it must match the adapter's rows.
	 */
	private List<JsonMap<String, Object>> data;
	private List<JsonMap<String, Object>> shoppingJList;
	@ViewInject(id = R.id.lv_you)
    LinearLayout have_you;
	@ViewInject(id = R.id.no_have_youi)
    LinearLayout no_have;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_coupon);
		initActivityTitle(getResources().getString(
				R.string.title_activity_choose_coupon), true);
			String shoppingList = getIntent().getStringExtra("shoppingList");
			
			shoppingJList = JsonParseHelper.getList_JsonMap(shoppingList);
			getListYou();
	}

	/**
	 * 获取用户可用优惠券列表
	 */
	private final int what_getInfo = 1;

	/**
	 * Sends the parsed cart list and the account. The reply comes back in callBackResult tagged
	 * what_getInfo.
	 */
	private void getListYou() {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ShoppingCartList",shoppingJList);
		params.put("userAccount", LoginUtil.getUserName(this));

		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil
				.doPostMap(GetDataConfing.Action_GetShoppingCartCouponInfoVO,
						"addorder", params, what_getInfo);

	}

	/**
	 * 请求回调 公用
	 */
	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

		@Override
		public void resultReturn(int resultTag, Object obj, SingletEntity single) {
			loadingToast.dismiss();
			if (resultTag == 1) { // 请求成功
				int what = (Integer) obj;
				String code = single.getCode();
				String msg = single.getMsg();

				if ("0".equals(code)) {

					if (what == what_getInfo) {
						data = JsonParseHelper.getList_JsonMap(single.getInfo());
						// An empty list and a non-zero server code both show the no-coupon panel
						// instead of the list.
						if(data.size()==0){
							no_have.setVisibility(View.VISIBLE);
	                        have_you.setVisibility(View.GONE);
						}else{
						setDataList();
						have_you.setVisibility(View.VISIBLE);
	                    no_have.setVisibility(View.GONE);
						}

					}

				} else {
					no_have.setVisibility(View.VISIBLE);
                    have_you.setVisibility(View.GONE);

				}

			} else if (resultTag == -1) {
				// 网络异常
				toast.showToast(getString(R.string.neterror));

			}

		}
	};

	/**
	 * 设置列表数据
	 */
	private void setDataList() {
		lvMyList.setAdapter(new MyRedListYouAdapter1(this, data,
				R.layout.item_my_red_jua, new String[] {}, new int[] {}, 0, 1));
	}
	
	 public void onListItemClick(AdapterView<?> parent, View view,
				int position, long id) {
		 String couponId = data.get(position).getString("Id");
			Intent intent = new Intent();
			intent.putExtra("id1", couponId);
			// Result code 0 is the value of Activity.RESULT_CANCELED, so the caller has to read
			// the id1 extra rather than wait for RESULT_OK.
			setResult(0, intent);
			finish();
	 }

}
