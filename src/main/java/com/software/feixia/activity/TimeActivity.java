/*
 * Shows a server-fed list that loads more pages as the user scrolls. onResume starts a fresh
 * request whenever nothing is loaded. Later pages come through the list's load-more listener. Both
 * paths post the list's next page index and page size. The shared callback either rebuilds the
 * adapter, when the list reports page 0, or appends to the existing rows. Tapping a row opens
 * TimeDetailActivity with that row's Id. Pressing back twice within two seconds kills the process.
 */
package com.software.feixia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.feixia.PublicTopActivity;
import com.software.feixia.R;
import com.software.feixia.adapter.TimeAdapter;
import com.software.feixia.util.IndexPictureLocationUtil;
import com.software.feixia.util.getdata.GetDataConfing;
import com.software.feixia.util.getdata.LoginUtil;
import com.software.feixia.view.MyLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

public class TimeActivity extends PublicTopActivity {
	/**
	 * Built once in onCreate and handed, with widthPixels, to every TimeAdapter so row pictures
	 * are sized from the screen width.
	 */
	private IndexPictureLocationUtil form;//比例图片大小计算器
	private int widthPixels;
	@ViewInject(id = R.id.shoplist_lmlv_myshop, itemClick = "ItemClick")
	private MyLoadMoreListView shoplist_lmlv_myshop;
	@ViewInject(id = R.id.rl_nodata)
	private RelativeLayout rlNoData;

	private BaseAdapter adapter_shopList;
	private List<JsonMap<String, Object>> data_shopList;

	/**
	 * Passed to doPostMap as the request tag and compared again in the callback to route the
	 * response.
	 */
	private final int what_getList = 1;
	
	/**
	 * Called for every request result. The loading toast is dismissed on every path. Flag 1
	 * carries a server entity, whose code "0" means success. Flag -1 shows the network error
	 * string. A successful but empty page is reported to the list through loadDataError and never
	 * reaches the adapter.
	 */
	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

		@Override
		public void resultReturn(int flag, Object tag, SingletEntity entity) {
			loadingToast.dismiss();
			if (flag == 1) {
				Integer what = (Integer) tag;
				String code = entity.getCode();
				entity.getMsg();

				if ("0".equals(code)) {					
					if (what == what_getList) {
						List<JsonMap<String,Object>> data = JsonParseHelper.getList_JsonMap(entity.getInfo());
						if (data.size() > 0) {
							setAdapter_ProductList(data);
						}else{
							shoplist_lmlv_myshop.loadDataError();
						}
					}
				}
			} else if (flag == -1) {
				toast.showToast(getString(R.string.neterror));
			}
		}
	};
	
	/**
	 * 设置加载更多监听
	 */
	private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {

		@Override
		public void loadMore() {
			getData_prductList(false);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time);
		setAllTitle(false, R.string.main_tab3, false, R.drawable.iv_search,
				false, 0, null);
		form = new IndexPictureLocationUtil();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		widthPixels = wm.getDefaultDisplay().getWidth();
		
		//加载更多
		shoplist_lmlv_myshop.setAutoLoadMore(true);
		// Must run before the load-more listener is attached, because that listener pages with
		// getNextPage and getPageSize.
		shoplist_lmlv_myshop.openAutoCorrectCurrentPage(10);
		shoplist_lmlv_myshop.setLoadMoreDataListener(loadMoreDataListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!LoginUtil.isLogin(this)) {
			// 用户没有登录
			getMyApplication().getMain().flushShoppingCatrProCount("no");
		} else {
			// 用户已经登录
			getMyApplication().getMain().flushShoppingCatrProCount("yes");
		}
		// Fetch only when nothing is loaded yet or the list is empty, so returning from a detail
		// screen keeps the pages already loaded.
		if (data_shopList == null) {
			getData_prductList(true);
		} else if (data_shopList.size() == 0) {	
			getData_prductList(true);
		}
	}
	
	/**
	 * 设置商品列表适配器
	 * 
	 * @param newData
	 */
	private void setAdapter_ProductList(List<JsonMap<String,Object>> newData) {
		// Page 0 replaces the data and builds a new adapter. Any later page appends, so
		// data_shopList must already be non-null there. For example, a first page of 10 rows plus
		// a second page of 10 gives 20 rows under the same adapter.
		if (shoplist_lmlv_myshop.getCurrentPage() == 0) {
			if (newData.size() <= 0) {
				shoplist_lmlv_myshop.setVisibility(View.GONE);
			}else {
				shoplist_lmlv_myshop.setVisibility(View.VISIBLE);
			}
			data_shopList = newData;
			adapter_shopList = new TimeAdapter(this,data_shopList,
					R.layout.item_time_type, new String[] {
					"Title","ReadCount" }, new int[] { R.id.time_tv_name,R.id.time_tv_readcount },
					R.drawable.default__product_zheng, form, widthPixels);
			shoplist_lmlv_myshop.setAdapter(adapter_shopList);
		} else {
			data_shopList.addAll(newData);
			adapter_shopList.notifyDataSetChanged();
		}
	}
	
	/**
	 * 点击事件传过去一个id
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	public void ItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent=new Intent(TimeActivity.this,TimeDetailActivity.class);
		// Position indexes data_shopList directly, so it matches only while the adapter is built
		// on that same list.
		intent.putExtra("msg1", data_shopList.get(position).getStringNoNull("Id"));
		startActivity(intent);
    }
	
	private void getData_prductList(boolean chearAllData) {
		loadingToast.show();
		// A full refresh drops the adapter and rows before the request, so the old rows disappear
		// while loading.
		if (chearAllData) {
			shoplist_lmlv_myshop.setAdapter(null);
			adapter_shopList = null;
			data_shopList = null;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageIndex", shoplist_lmlv_myshop.getNextPage());
		params.put("pageSize", shoplist_lmlv_myshop.getPageSize());
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap(GetDataConfing.Action_LadyAndDiscoverList, "data",
				params, what_getList);
	}
	//按两次返回键退出程序
	private long exitTime = 0;

	// 监听系统返回按键,双击退出功能
	@Override
	public void onBackPressed() {
		ExitApp();
	}

	public void ExitApp() {
		// With exitTime at 0, the first press always shows the hint. For example, a press at 5000
		// ms stores 5000. A press at 6500 ms differs by 1500, which is not over 2000, so the app
		// exits. A press at 8000 ms would show the hint again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.exit_tv_app), Toast.LENGTH_LONG).show();
			exitTime = System.currentTimeMillis();
		} else { /* 退出应用 */

			exitApp();
		}
	}

	public void exitApp() {
		// killProcess on the app's own pid ends it. System.exit(0) runs only if that call returns.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
}
