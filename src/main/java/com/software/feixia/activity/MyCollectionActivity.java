/*
 * Lists the user's favourite products in a grid, ten per page, with pull-from-end paging and a
 * per-item add-to-cart button. onResume resets to page 1 and calls getSearchData; the shared
 * callBackResult sends list replies to setSearchResultData, which replaces the grid on page 1 and
 * appends on later pages. Cart replies raise the application's cart count by one and refresh the
 * badge. CurrutPage and isFlush are shared by the refresh listener, the request and the callback:
 * each pull moves the page up before the request, and a failed or refused page stops or winds back
 * the paging.
 */
package com.software.feixia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.software.feixia.PublicTopActivity;
import com.software.feixia.R;
import com.software.feixia.adapter.CollectionProductAdapter;
import com.software.feixia.util.getdata.GetDataConfing;
import com.software.feixia.util.getdata.LoginUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends PublicTopActivity {
	/** 返回按钮 **/
	@ViewInject(click = "goBack", id = R.id.btn_back)
	ImageView btn_back;
	@ViewInject(id = R.id.ll_have_search)
	LinearLayout llhaveSearch;
	@ViewInject(id = R.id.ll_no_search)
	RelativeLayout rlNoSrearch;
	@ViewInject(id = R.id.search_result)
	private PullToRefreshGridView mGridView;
	@ViewInject(id = R.id.mycollect_ll_view)
	private LinearLayout mycollect_ll_view;
	private MyCollectionActivity mContext;
	/**
	 * Page number for the next or current request, starting at 1; onRefresh raises it before
	 * asking and a network failure lowers it again.
	 */
	private int CurrutPage = 1;// 当前的页数
	private List<JsonMap<String, Object>> searchdata = new ArrayList<JsonMap<String, Object>>();
	/**
	 * Cleared when the server refuses a list request (taken as no more pages); the next pull then
	 * turns pulling off instead of loading.
	 */
	private boolean isFlush = true;//上拉加载更多使用的
	private CollectionProductAdapter adapter;
	private final int what_Search = 1;
	private final int what_getAddProduct = 2;
	/** WebService请求 **/
	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
		@Override
		public void resultReturn(int httpWhat, Object tag, SingletEntity singletEntity) {
			loadingToast.dismiss();
			// Ends the pull animation for every reply, including cart replies, which were never
			// started by a pull.
			mGridView.onRefreshComplete();
			// Restores the white background that getSearchData swapped for layoutnull while
			// loading.
			mycollect_ll_view.setBackgroundResource(R.color.color_FFFFFF);
			
			if (httpWhat == 1) {
				int what = (Integer) tag;
				String code = singletEntity.getCode();
				String msg = singletEntity.getMsg();
				if (what == what_Search) {				
					if (!"0".equals(code)) {
						isFlush = false;
						try {
							// The empty-state view is shown only when nothing is listed yet: a
							// refusal on page 1, or with an empty list, swaps to it; a refusal on
							// a later page keeps the items already shown.
							if (CurrutPage == 1 || searchdata.size() <= 0) {
								llhaveSearch.setVisibility(View.GONE);
								rlNoSrearch.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							llhaveSearch.setVisibility(View.GONE);
							rlNoSrearch.setVisibility(View.VISIBLE);
						}

						return;
					}
					List<JsonMap<String, Object>> data = JsonParseHelper.getList_JsonMap(singletEntity.getInfo());
					setSearchResultData(data);
				}else if(what==what_getAddProduct){
					// 添加产品入购物车
					if (!"0".equals(code)) {
						toast.showToast(msg);
						return;
					}
					toast.showToast(msg);
					// The count is raised locally by one, without asking the server, since one
					// unit is sent per add.
					getMyApplication().setShoppingNumber(getMyApplication().getShoppingNumber()+1);
					getMyApplication().getMain().flushShoppingCatrProCount("yes");
				}
				
				
			} else if (httpWhat == -1) {
				// The page that failed is asked for again by the next pull (page 1 after a failed first load).
				if ((Integer) tag == what_Search) {
					CurrutPage = CurrutPage - 1;
				}
				toast.showToast(getString(R.string.neterror));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		setAllTitle(true, R.string.title_activity_my_collection, false, R.drawable.iv_search, false, 0, null);
		mContext = this;
		mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// Example: after page 1 loads, a pull sets CurrutPage to 2 and asks for items 11
				// to 20; once a page is refused, isFlush is false and the next pull disables
				// pulling.
				if (isFlush) {
					CurrutPage = CurrutPage + 1;	
					getSearchData();
				} else {
					mGridView.setMode(PullToRefreshBase.Mode.DISABLED);
				}

			}
		});
		// Only pulling up at the end of the grid loads more; there is no pull-down refresh.
		mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent inte = new Intent(mContext, ProductInfoActivity.class);
				// The grid position indexes searchdata directly, the same list the adapter shows.
				inte.putExtra("msg1", searchdata.get(position).getStringNoNull("ProductId"));
				mContext.startActivity(inte);
			}
		});

	}

	@Override
	protected void onResume() {
		// Runs on first show and on every return to this screen, so changes made elsewhere, such
		// as removing a favourite, appear; page 1 replaces the whole list.
		super.onResume();
		// 每次可见的时候都要去查询我的收藏商品
		CurrutPage = 1;
		getSearchData();
	}

	/**
	 * 获取收藏的商品
	 */
	private void getSearchData() {
		loadingToast.show();
		// Marks the loading state; the callback sets the background back to white.
		mycollect_ll_view.setBackgroundResource(R.drawable.layoutnull);
		int CurrentPage = CurrutPage;//当前页
		int PageSize = 10;//每页个数
		String userinfo = "userInfo";
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userName", LoginUtil.getUserName(mContext));
		map.put("pageIndex", CurrentPage);
		map.put("pageSize", PageSize);
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		// Unlike the other requests here, the parameters go under the "userInfo" key rather than
		// "data".
		getDataUtil.doPostMap(GetDataConfing.Action_GetUserAttentionByUsername, userinfo , map, what_Search);
	}

	public void setSearchResultData(List<JsonMap<String, Object>> map) {
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();// 获取屏幕宽度
		int because_bian = dip2px(MyCollectionActivity.this, 30);
		int gethouseWidth = width - because_bian;

		// On page 1 the reply list replaces searchdata and a new adapter is built; later pages
		// append to the same list and only notify the adapter.
		if (CurrutPage == 1) {
			searchdata = map;
			if (searchdata == null || searchdata.size() <= 0) {
				llhaveSearch.setVisibility(View.GONE);
				rlNoSrearch.setVisibility(View.VISIBLE);
			} else {
				llhaveSearch.setVisibility(View.VISIBLE);
				rlNoSrearch.setVisibility(View.GONE);
			}

			// A good first page re-enables paging, undoing a stop left by an earlier load.
			isFlush = true;
			mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//进入页面第一页可以上拉加载更多
			adapter = new CollectionProductAdapter(MyCollectionActivity.this, searchdata, R.layout.item_collection_gridview_product, new String[] { "ProductName" },
					new int[] { R.id.homepage_gridview_tv_productname }, R.drawable.default__product_zheng, iBtnFunClickCallBack);
			mGridView.setAdapter(adapter);

		} else {
			searchdata.addAll(map);
			adapter.notifyDataSetChanged();
		}

	}
	
	 // 收藏的购物车接口
	public CollectionProductAdapter.IBtnFunClickCallBack iBtnFunClickCallBack = new CollectionProductAdapter.IBtnFunClickCallBack() {

		@Override
		public void btnFunClick(int position,JsonMap<String, Object> nowItemData) {
			// The tapped row's data is used as it is; position is not needed.
			addShoppingCart(nowItemData);
		}
	};
	
	// 加入购物车
	public void addShoppingCart(JsonMap<String, Object> jsonMap) {
		loadingToast.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Params_key", "conditions");
		map.put("proId", jsonMap.getStringNoNull("ProductId"));
		map.put("proName", jsonMap.getStringNoNull("ProductName"));
		// Always one unit; the success branch relies on this when it adds 1 to the cart count.
		map.put("Amount", 1);
		map.put("UserAccount",LoginUtil.getUserName(this));
		map.put("skuId",jsonMap.getStringNoNull("ProductSKUId") );
		map.put("LastPrice",  jsonMap.getStringNoNull("price"));
		map.put("type", 1);
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap("/ShoppingCartWebService.asmx/AddShoppingCart", "data", map, what_getAddProduct);
	}

	// 将dip转化为pix
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 30 dp at density 2.0 gives
		// 60.5, cast to 60; at density 1.5 it gives 45.5, cast to 45.
		return (int) (dpValue * scale + 0.5f);
	}

}
