/*
 * Runs a paged product search and shows the results in a pull-to-refresh grid. onCreate reads the
 * keyword and an optional category id from the intent, records the keyword in a "#"-joined search
 * history and posts the first page. Pulling from the end asks for the next page, and the
 * keyboard's search action restarts at page one with the edited text. Every network reply, whether
 * for a search or for an add-to-cart tap on a grid item, goes through one callback that dispatches
 * on the request tag. The request, the callback and the grid all share CurrutPage, searchdata and
 * isFlush, so a page's rows are appended only after its reply returns.
 */
package com.software.feixia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.software.feixia.MyActivity;
import com.software.feixia.R;
import com.software.feixia.adapter.SearchProductAdapter;
import com.software.feixia.util.MyToast;
import com.software.feixia.util.getdata.GetDataConfing;
import com.software.feixia.util.getdata.LoginUtil;
import com.software.feixia.util.getdata.MyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

/**
 * 搜索结果页面
 * 
 */
public class SearchListActivity extends MyActivity implements TextWatcher {

	@ViewInject(click = "goBack", id = R.id.btn_back)
	ImageView btn_back;
	@ViewInject(id = R.id.search_ll)
	private LinearLayout rLSeach;

	@ViewInject(id = R.id.search_product)
	private EditText etSearchProduct;

	@ViewInject(id = R.id.search_result)
	private PullToRefreshGridView mGridView;
	@ViewInject(id = R.id.ll_no_search)
	RelativeLayout rlNoSrearch;

	@ViewInject(id = R.id.ll_have_search)
	LinearLayout llhaveSearch;
	/**
	 * Initial keyword from the intent extra "reasch", which is also the text placed in the search
	 * box.
	 */
	private String reasch;
	private SharedPreferences sp;
	private SearchProductAdapter adapter;

	/**
	 * One-based page index sent as PageIndex; it is reset to 1 for every new search and advanced
	 * by each pull.
	 */
	private int CurrutPage;
	private String searchkey;

	/**
	 * Rows shown by the grid; the adapter is built on this same list, so later pages are appended
	 * to it in place.
	 */
	private List<JsonMap<String, Object>> searchdata;

	@ViewInject(click = "clearText", id = R.id.iv_cleartext_search)
	private ImageView iv_cleartext_search;
	@ViewInject(id = R.id.ll_no_more_data)
	private LinearLayout mLLNoMoreData;
	private SearchListActivity mContext;
	/**
	 * Category filter from the intent extra "msg1", sent as StrCategoryIds, or as an empty string
	 * when absent.
	 */
	private String typId;
	private int type;
	private String[] split;
	boolean saleNumber;
	/**
	 * Cleared when the server answers a search with a non-zero code, which turns further pulls
	 * into no-ops; set again when a first page loads.
	 */
	private boolean isFlush = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search_list);
		mContext = this;
		sp = getSharedPreferences("search", Context.MODE_PRIVATE);
		reasch = getIntent().getStringExtra("reasch");
		typId = getIntent().getStringExtra("msg1");
		type = getIntent().getIntExtra("type", 0);
		saleNumber = true;

		CurrutPage = 1;
		searchkey = reasch;

		// Posts the first page straight from the intent keyword; the box's text is only read again
		// when the keyboard's search action is used.
		goSearch();
		etSearchProduct.setText(reasch);

		etSearchProduct.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 键盘上的搜索键触发新的搜索
				boolean isSend = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 隐藏软键盘
					((InputMethodManager) etSearchProduct.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(SearchListActivity.this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// The trimmed text becomes the new key; an empty box still searches with an
					// empty KeyWords value and is recorded in history, because the key is not
					// null.
					searchkey = etSearchProduct.getText().toString().trim();
					CurrutPage = 1;
					goSearch();
					isSend = true;
				}
				// Only the search action is consumed; other editor actions return false and keep
				// their default handling.
				return isSend;
			}
		});

		mGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

					@SuppressWarnings("unchecked")
					@Override
					public void onRefresh(PullToRefreshBase<GridView> refreshView) {

						if (isFlush) {
							// Page number moves forward before the request; a network failure
							// steps it back, so the next pull asks for the same page again.
							CurrutPage = CurrutPage + 1;
							getSearchData();
						} else {
							// With paging stopped, the pull indicator is closed at once so the
							// grid does not stay in its refreshing state.
							mGridView.onRefreshComplete();
						}

					}
				});

		// Only pulling past the last row loads more; there is no refresh by pulling from the top.
		mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(mContext, ProductInfoActivity.class);
				// The grid position indexes straight into searchdata to pick the product id passed
				// to the detail screen.
				intent.putExtra("msg1", searchdata.get(position).getStringNoNull("ProductId"));
				mContext.startActivity(intent);
			}
		});

		// Set by hand because the text watcher is attached only on the next line, so filling the
		// box above did not update this icon.
		iv_cleartext_search.setVisibility(View.VISIBLE);

		etSearchProduct.addTextChangedListener(this);
	}

	public void goSearch() {
		// Every new search starts from the first page, so setSearchResultData replaces the list
		// rather than appending to it.
		CurrutPage = 1;
		if (searchkey != null) {
			setSearchHistory();
		}

		getSearchData();
	}

	/**
	 * Keeps up to ten recent keywords in the "search" preference as one string, each entry
	 * prefixed by "#", newest first. A key already in the list leaves the string unchanged, so it
	 * does not move to the front. Example: stored "#b#a" with key "c" gives "#c#b#a"; with exactly
	 * ten stored, the tenth is dropped before the new key goes in front.
	 */
	public void setSearchHistory() {
		ArrayList<String> arrayList = new ArrayList<String>();
		String search = sp.getString("search", "");
		if (TextUtils.isEmpty(search)) {
			// The very first entry is written without a leading "#"; the split below still parses
			// it, and the empty piece before a leading "#" is skipped.
			sp.edit().putString("search", searchkey).commit();
		} else {
			split = search.split("#");
			for (int i = 0; i < split.length; i++) {
				if (!TextUtils.isEmpty(split[i])) {
					arrayList.add(split[i]);
				}
			}

			ArrayList<String> history = new ArrayList<String>();

			for (int i = 0; i < arrayList.size(); i++) {
				// Keeps the stored order, newest first.
				history.add(i, arrayList.get(i));
			}

			if (!history.contains(searchkey)) {

				if (history.size() == 10) {
					history.remove(9);
					history.add(0, searchkey);
				} else {
					history.add(0, searchkey);
				}
				String ssp = "";

				for (int i = 0; i < history.size(); i++) {
					if (!TextUtils.isEmpty(history.get(i))) {

						ssp += "#" + history.get(i);
					}

				}
				sp.edit().putString("search", ssp).commit();
			}

		}

	}

	/**
	 * 访问网络，获取搜索上来的商品数据
	 */
	private void getSearchData() {
		// 封装返回给Server的参数
		Map<String, Object> params = new HashMap<String, Object>();
		// Sort settings and the page size of 10 are fixed; only the page, keyword and category
		// vary between calls.
		params.put("OrderType", 0);
		params.put("Sequence", false);
		params.put("PageIndex", CurrutPage);
		params.put("PageSize", 10);
		if (searchkey == null) {
			params.put("KeyWords", "");
		} else {
			params.put("KeyWords", searchkey);
		}
		if (typId == null) {
			params.put("StrCategoryIds", "");
		} else {
			params.put("StrCategoryIds", typId);
		}

		MyUtils.toLo("用户的搜索请求"
				+ new JsonMapOrListJsonMap2JsonUtil<String>()
						.map2Json(params));

		// The reply comes back to callBackResult tagged what_Search, which passes it to
		// setSearchResultData.
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap(GetDataConfing.Action_GetReash, "conditions",
				params, what_Search);

	}

	private final int what_Search = 1;
	private final int what_getAddProduct = 2;

	public void setSearchResultData(List<JsonMap<String, Object>> data) {
		// 获取屏幕的宽
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();

		int margin = dip2px(this, 30);

		final int w = width - margin;
		// Page one replaces the data and adapter and resets the paging state and empty view; any
		// later page appends to the existing list and only notifies the adapter.
		if (CurrutPage == 1) {
			searchdata = data;
			if (searchdata != null && searchdata.size() > 0) {
				llhaveSearch.setVisibility(View.VISIBLE);
				rlNoSrearch.setVisibility(View.GONE);
			} else {
				llhaveSearch.setVisibility(View.GONE);
				rlNoSrearch.setVisibility(View.VISIBLE);
			}
			isFlush = true;
			mLLNoMoreData.setVisibility(View.GONE);
			mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			adapter = new SearchProductAdapter(this, searchdata,
					R.layout.item_homepage_gridview_product, new String[] {
							"SalesName", }, new int[] {
							R.id.homepage_gridview_tv_productname, },
					R.drawable.default__product_zheng,
					iBtnFunClickCallBack);

			mGridView.setAdapter(adapter);
		} else {
			searchdata.addAll(data);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Rounds dp to pixels using the screen density; at density 3.0, 30 dp gives 30 × 3 + 0.5 =
	 * 90.5, truncated to 90.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@SuppressWarnings("unchecked")
	public void addShoppingCart(JsonMap<String, Object> data) {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "conditions");
		params.put("proId", data.getStringNoNull("ProductId"));
		params.put("proName", data.getStringNoNull("SalesName"));
		params.put("Amount", 1);
		params.put("UserAccount", LoginUtil.getUserName(SearchListActivity.this));
		params.put("skuId", data.getStringNoNull("ProductskuId"));
		params.put("LastPrice", data.getStringNoNull("Price"));
		params.put("type", 1);

		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap("/ShoppingCartWebService.asmx/AddShoppingCart", "data",
				params, what_getAddProduct);

	}

	// 处理搜索和加入购物车的网络返回
	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

		@Override
		public void resultReturn(int flag, Object tag, SingletEntity entity) {
			// The loading dialog and the pull indicator are closed for every reply, whether search
			// or cart, success or failure.
			loadingToast.dismiss();
			mGridView.onRefreshComplete();
			if (flag == 1) {
				Integer what = (Integer) tag;
				String code = entity.getCode();
				String msg = entity.getMsg();
				if (what == what_Search) {
					// A non-zero code on a search ends paging: on the first page, or with an empty
					// list, the no-result view is shown; otherwise the "no more data" footer
					// appears below the existing rows.
					if (!"0".equals(code)) {
						isFlush = false;
						try {
							if (CurrutPage == 1
									|| !(searchdata.size() > 0)) {
								mLLNoMoreData.setVisibility(View.GONE);
								llhaveSearch.setVisibility(View.GONE);
								rlNoSrearch.setVisibility(View.VISIBLE);
							} else {
								mLLNoMoreData.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
						}
					} else {
						setSearchResultData(JsonParseHelper.getList_JsonMap(entity.getInfo()));

					}
				} else if (what == what_getAddProduct) {
					if (!"0".equals(code)) {
						MyToast.show(SearchListActivity.this, msg);
					} else {
						MyToast.show(SearchListActivity.this, msg);

						// A successful add raises the app-wide cart count by one and asks the main
						// screen to refresh its cart badge.
						getMyApplication()
								.setShoppingNumber(
										getMyApplication().getShoppingNumber() + 1);

						getMyApplication()
								.getMain().flushShoppingCatrProCount("yes");
					}
				}
			} else if (flag == -1) {
				// Only a failed search past page one steps back; page one stays at 1, and cart
				// failures leave the page unchanged.
				if ((Integer) tag == what_Search && CurrutPage > 1) CurrutPage--;
				toast.showToast(getString(R.string.neterror));
			}
		}
	};

	public SearchProductAdapter.IBtnFunClickCallBack iBtnFunClickCallBack = new SearchProductAdapter.IBtnFunClickCallBack() {
		@Override
		public void btnFunClick(int position, JsonMap<String, Object> nowItemData) {
			// Cart buttons in the grid call back here; a user who is not logged in is sent to the
			// login screen and nothing is added.
			if (!LoginUtil.isLogin(SearchListActivity.this)) {
				Intent intent = new Intent(SearchListActivity.this,
						LoginActivity.class);
				startActivity(intent);

			} else {
				addShoppingCart(nowItemData);
			}
		}
	};

	public void goBack(View v) {
		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The clear icon shows only while the trimmed text is non-empty, so a box holding only
		// spaces hides it.
		if (!TextUtils.isEmpty(etSearchProduct.getText().toString().trim()))
			iv_cleartext_search.setVisibility(View.VISIBLE);
		else
			iv_cleartext_search.setVisibility(View.INVISIBLE);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	public void clearText(View v) {
		// Clearing the box neither starts a search nor removes the results already shown.
		if (v.equals(iv_cleartext_search))

			etSearchProduct.setText("");
	}

}
