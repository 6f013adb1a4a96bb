/*
 * Shows a catalogue screen: an expandable tree of product categories and subcategories, plus a
 * paged pull-to-refresh list of products for the chosen category. Expanding, collapsing or
 * clicking in the tree sets IsSelect flags on the shared data_type1 maps and sets categoryId, then
 * getData_prductList posts a page request, while getService_PTypes fetches the tree itself. Every
 * server reply returns through callBackResult, which tells requests apart by the what_ code passed
 * as tag and feeds changeData, setAdapter_ProductList or the cart count. onResume resets the flog
 * counter so that the next group expand, normally the one updateAdapter makes, does not reload
 * products.
 */
package com.software.feixia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.log.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.software.feixia.PublicTopActivity;
import com.software.feixia.R;
import com.software.feixia.adapter.CategoryBaseExpandableListAdapter;
import com.software.feixia.adapter.CategoryProductListAdapter2;
import com.software.feixia.adapter.ProductType1ListAdapter1;
import com.software.feixia.util.MyToast;
import com.software.feixia.util.getdata.LoginUtil;
import com.software.feixia.view.MyLoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.MyJsonMapOrList2JsonStrUtils;
import so.shanku.utilslibrary.httputils.SingletEntity;

/**
 * setAllTitle, loadingToast, toast, isNetworkConnected, getMyApplication and
 * goShoppingCartBroadcastReceiver are not declared here and come from PublicTopActivity or its
 * ancestors.
 */
public class ProductActivity extends PublicTopActivity {


    /**
     * Container of both lists; hidden when the category request returns a non-zero code and shown
     * again when it succeeds.
     */
    @ViewInject(id = R.id.product_rl_view)
    private RelativeLayout product_rl_view;

    /**
     * Groups are the top-level maps in data_type1, and each group's children are read from its
     * SubCategoryList entry.
     */
    @ViewInject(id = R.id.s_lmlv_category_product)
    private ExpandableListView lmlv_category_product;
    /**
     * Rebuilt by updateAdapter each time changeData runs; the listeners only notify it after
     * changing flags in place.
     */
    private CategoryBaseExpandableListAdapter adapter_type;
    private ProductType1ListAdapter1 adapter_type1;
    /**
     * Turns an edited child list back into JSON text before it is stored in its group map under
     * SubCategoryList.
     */
    MyJsonMapOrList2JsonStrUtils<String, Object> util = new MyJsonMapOrList2JsonStrUtils<String, Object>();
    /**
     * data_type1 holds the categories from the Procategroylist field of the reply; data_type2 is
     * scratch space for the child list of whichever group is being processed.
     */
    private List<JsonMap<String, Object>> data_type1, data_type2;
    public static final int what_getTypes = 1;
    /**
     * Category whose products are shown, sent as CategoryId; it is compared before reloading so a
     * second click on the same subcategory sends no request.
     */
    private String categoryId = "";
    private String productId = "";
    @ViewInject(id = R.id.p_lmlv_product,itemClick = "itemClick")
    private PullToRefreshListView p_lmlv_product;
    /**
     * Products shown so far: replaced by page 1 and extended by later pages in
     * setAdapter_ProductList.
     */
    private List<JsonMap<String, Object>> data_pruductList = new ArrayList<JsonMap<String, Object>>();
    private CategoryProductListAdapter2 adapter_pruductList;
    public static final int what_getPrductList = 2;
    /**
     * Category chosen elsewhere in the app, copied in onResume; "0" makes changeData select the
     * first group.
     */
    private String selectcategoryId = "0";
    /**
     * Index of the selected group: expandAllGroup expands it, and the collapse listener reloads
     * only when this group is the one collapsing.
     */
    private int selectposition = 0;
    /**
     * 1-based page sent as pageIndex; page 1 replaces the product list and higher pages append to
     * it.
     */
    private int currentPage = 1;
    private ProductActivity mContext;
    @ViewInject(id = R.id.rl_nodata)
    private RelativeLayout rlNoData;//没有数据提示
    /**
     * Group expands seen since the last onResume; while it is 0 an expand only raises the count
     * and does not select the group.
     */
    private int flog = 0;
    public static final int what_getAddProduct = 3;//加入购物车


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        setAllTitle(false, R.string.main_tab2,
                true, R.drawable.iv_search, false, 0, search);
        // unregisterReceiver throws when the receiver is not registered, so the exception is
        // swallowed to make this call harmless in that case.
        try{unregisterReceiver(goShoppingCartBroadcastReceiver);}catch (Exception e){}
        mContext = this;
        // Reaching the last row asks for the next page, e.g. after page 1 the request carries
        // pageIndex 2; once isMoreData is false it only ends the refresh indicator.
        p_lmlv_product.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (isMoreData) {
                    currentPage++;
                    getData_prductList(false);
                } else {
                    p_lmlv_product.onRefreshComplete();
                }
            }
        });
        lmlv_category_product.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // The first expand after onResume is the one that shows the already selected
                // group, so it is skipped; later expands move the selection to the expanded group.
                if (flog != 0) {
                    selectGroup(groupPosition);
                }
                flog++;
            }
        });
        lmlv_category_product
                .setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                    @Override
                    public void onGroupCollapse(int groupPosition) {
                        // Collapsing the selected group loads page 1 for the group's own id and
                        // clears every child's flag. Collapses of other groups, including those
                        // selectGroup triggers, change nothing.
                        if (selectposition == groupPosition) {
                            categoryId = data_type1.get(groupPosition).getStringNoNull("id");
                            getData_prductList(true);
                            List<JsonMap<String, Object>> data_type_child = data_type1.get(groupPosition).getList_JsonMap("SubCategoryList");
                            for (int j = 0; j < data_type_child.size(); j++) {
                                data_type_child.get(j).put("IsSelect", false);
                            }
                            // The edited children are stored back into the group as JSON text so
                            // the cleared flags are kept with the group entry.
                            data_type1.get(groupPosition).put("SubCategoryList", util
                                    .listJsonMap2Json(data_type_child));
                            adapter_type.setRefresh(false);
                            adapter_type.notifyDataSetChanged();
                        }

                    }
                });
        lmlv_category_product
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v,
                                                int groupPosition, long id) {
                        // Returning false leaves expanding and collapsing to ExpandableListView,
                        // which then fires the expand and collapse listeners above.
                        return false;
                    }
                });
        lmlv_category_product
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v,
                                                int groupPosition, int childPosition, long id) {
                        // Walks every group: in the clicked group only the clicked child is
                        // flagged, and every other group and all of its children are cleared, so
                        // only the clicked group and child end up with IsSelect true.
                        for (int i = 0; i < data_type1.size(); i++) {
                            if (groupPosition == i) {// 选中的group
                                data_type2 = data_type1.get(groupPosition).getList_JsonMap("SubCategoryList");
                                for (int j = 0; j < data_type2.size(); j++) {
                                    if (childPosition == j) {// 选中的child字段
                                        data_type2.get(childPosition).put("IsSelect", true);
                                        if (!categoryId.equals(data_type2.get(childPosition).getStringNoNull("id"))) {
                                            // 判断是不是相同的二级菜单点击了，如果是，那么就不访问网络
                                            categoryId = data_type2.get(childPosition).getStringNoNull("id");
                                            getData_prductList(true);
                                        }
                                    } else {
                                        data_type2.get(j).put("IsSelect", false);
                                    }
                                }
                                data_type1.get(groupPosition).put("SubCategoryList", util
                                        .listJsonMap2Json(data_type2));
                                data_type1.get(groupPosition).put("IsSelect", true);
                            } else {
                                data_type2 = data_type1.get(i).getList_JsonMap("SubCategoryList");
                                for (int j = 0; j < data_type2.size(); j++) {
                                    data_type2.get(j).put("IsSelect", false);
                                }
                                data_type1.get(i).put("SubCategoryList", util.listJsonMap2Json(data_type2));
                                data_type1.get(i).put("IsSelect", false);
                            }
                        }
                        adapter_type.setRefresh(false);
                        adapter_type.notifyDataSetChanged();
                        // True marks the click as handled.
                        return true;
                    }
                });
        p_lmlv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 maps the clicked row onto data_pruductList, treating the list's
                // first row as not a product; the product's Id goes to ProductInfoActivity as
                // msg1.
                if (data_pruductList != null && data_pruductList.size() > 0) {
                    Intent  intent = new Intent(mContext,ProductInfoActivity.class);
                    intent.putExtra("msg1",data_pruductList.get(position-1).getStringNoNull("Id"));
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * 切换分类的时候将展开的分类折叠起来
     *
     * @param groupPosition
     */
    private void selectGroup(int groupPosition) {
        // Set before collapsing the other groups, so the collapse listener they fire sees a
        // different position and does not reload products.
        selectposition = groupPosition;
        int count = lmlv_category_product.getExpandableListAdapter()
                .getGroupCount();
        for (int i = 0; i < count; i++) {
            if (groupPosition != i) {
                lmlv_category_product.collapseGroup(i);
                data_type1.get(i).put("IsSelect", false);
            } else {
                data_type1.get(groupPosition).put("IsSelect", true);
                categoryId = data_type1.get(groupPosition).getStringNoNull("id");
                // Only the chosen group triggers a request, from page 1; all groups have their
                // children's flags cleared.
                getData_prductList(true);
            }
            List<JsonMap<String, Object>> data_type_child = data_type1.get(i).getList_JsonMap("SubCategoryList");
            for (int j = 0; j < data_type_child.size(); j++) {
                data_type_child.get(j).put("IsSelect", false);
            }
            data_type1.get(i).put("SubCategoryList", util.listJsonMap2Json(data_type_child));
            adapter_type.setRefresh(false);
            adapter_type.notifyDataSetChanged();
        }
    }

    /**
     * Title-bar search icon handler handed to setAllTitle in onCreate.
     */
    private View.OnClickListener search = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ProductActivity.this,
                    SearchActivity.class);
            ProductActivity.this.startActivity(intent);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the expand caused by the next updateAdapter pass without being treated as a user
        // selection.
        flog = 0;
        // Null removes the default expand/collapse arrow from the groups.
        lmlv_category_product.setGroupIndicator(null);
        if (!isNetworkConnected(mContext)) {
        }
        if (getMyApplication().isBottom()) {
            // Only changes which group the next changeData run selects; nothing is reloaded here.
            selectcategoryId = "0";
        } else {
            // A changed category id clears the product list and tells its adapter.
            if (!TextUtils.equals(selectcategoryId, getMyApplication()
                    .getCategoryId())) {
                selectcategoryId = getMyApplication()
                        .getCategoryId();
                if (data_pruductList != null) {
                    data_pruductList.clear();
                    if (adapter_pruductList != null) adapter_pruductList.notifyDataSetChanged();
                }
            }
            // With a loaded tree changeData reapplies the selection at once; otherwise the tree is
            // requested and changeData runs when the reply arrives.
            if (data_type1 == null) {
                getService_PTypes();
            } else {
                if (data_type1.size() == 0) {
                    getService_PTypes();
                } else {
                    changeData();
                }
            }
        }
        // Runs on both branches, so the tree is also requested when isBottom is true and no
        // categories are loaded yet.
        if (data_type1 == null) {
            getService_PTypes();
        } else {
            if (data_type1.size() == 0) {
                getService_PTypes();
            }
        }
        // Refreshes the cart badge on the main screen, passing "yes" or "no" for the login state.
        if(!LoginUtil.isLogin(this)){
            getMyApplication().getMain().flushShoppingCatrProCount("no");
        }else{
            getMyApplication().getMain().flushShoppingCatrProCount("yes");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 404 reloads the category tree; a result code of 2
        // closes this screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 404:
                    lmlv_category_product.setGroupIndicator(null);
                    getService_PTypes();
                    break;

                default:
                    break;
            }
        } else {
            if (resultCode == 2) {
                mContext.finish();
            }
        }
    }

    /**
     * 获取大分类
     */
    private void getService_PTypes() {
        // The loading toast stays up until callBackResult dismisses it.
        loadingToast.show();
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        // what_getTypes is the tag callBackResult uses to route this reply to changeData.
        getDataUtil.doPost("/ProudctCategroyWebService.asmx/GetProudctCategroyList", what_getTypes);
    }

    /**
     * Requests a page of 10 products for categoryId. With chearAllData true paging restarts at
     * page 1 and isMoreData is re-enabled, so the reply replaces the list; with false the current
     * currentPage is sent and the reply is appended, so callers must advance currentPage first.
     */
    private void getData_prductList(boolean chearAllData) {
        Log.e("数据刷新","数据刷新~~~~~~~~~~");
        loadingToast.show();
        if (chearAllData) {
            isMoreData = true;
            currentPage = 1;
            if (data_pruductList != null) {
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("pageIndex", currentPage);
        params.put("CategoryId", categoryId);
        params.put("pageSize", 10);
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        // The params map is posted under the "data" key, and the reply comes back tagged
        // what_getPrductList.
        getDataUtil.doPostMap("/ProudctCategroyWebService.asmx/GetProductListByCategoryWithPage", "data", params, what_getPrductList);
    }
    /**
     * 加入购物车
     */
    private void addShoppingCart(JsonMap<String, Object> data) {
        loadingToast.show();
        Map<String, Object> params = new HashMap<>();
        params.put("Params_key", "conditions");
        params.put("proId", data.getStringNoNull("Id"));
        params.put("proName", data.getStringNoNull("ProductName"));
        params.put("Amount", 1);
        params.put("UserAccount", LoginUtil.getUserName(this));
        params.put("skuId", data.getStringNoNull("ProductskuId"));
        params.put("LastPrice", data.getStringNoNull("ShowPrice"));
        params.put("type", 1);
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        getDataUtil.doPostMap("/ShoppingCartWebService.asmx/AddShoppingCart", "data", params, what_getAddProduct);
    }

    /**
     * 封装数据
     */
    private void changeData() {
        if (data_type1.size() > 0) {
            for (int i = 0; i < data_type1.size(); i++) {
                String id = data_type1.get(i).getStringNoNull("id");
                if ((i == 0 & selectcategoryId.equals("0"))
                        || id.equals(selectcategoryId)) {
                    selectposition = i;
                    data_type2 = data_type1.get(i).getList_JsonMap("SubCategoryList");
                    for (int j = 0; j < data_type2.size(); j++) {
                        if (j == 0) {
                            data_type2.get(0).put("IsSelect", true);
                            // If that child is already shown, products are reloaded only when none
                            // are held, so returning to the screen keeps the current list.
                            if (categoryId.equals(data_type2.get(0).
                                    getStringNoNull("id"))) {
                                if (data_pruductList == null
                                        || data_pruductList.size() == 0) {
                                    categoryId = data_type2.get(0).getStringNoNull("id");
                                    getData_prductList(true);
                                }
                            } else {
                                categoryId = data_type2.get(0).getStringNoNull("id");
                                getData_prductList(true);
                            }
                        } else {
                            data_type2.get(j).put("IsSelect", false);
                        }
                    }
                    // A selected group without subcategories shows the empty-state view, and no
                    // product request is sent for it.
                    if (data_type2 == null || data_type2.size() == 0) {
                        p_lmlv_product.setVisibility(View.GONE);
                        rlNoData.setVisibility(View.VISIBLE);
                    }

                    data_type1.get(i).put("SubCategoryList", util.listJsonMap2Json(data_type2));
                    data_type1.get(i).put("IsSelect", true);
                } else {
                    data_type1.get(i).put("IsSelect", false);
                    data_type2 = data_type1.get(i).getList_JsonMap("SubCategoryList");
                    for (int j = 0; j < data_type2.size(); j++) {
                        data_type2.get(j).put("IsSelect", false);
                    }
                    data_type1.get(i).put("SubCategoryList", util.listJsonMap2Json(data_type2));
                    data_type1.get(i).put("IsSelect", false);
                }

            }
            // Rebuilds the adapter so the new flags and child lists are drawn and the selected
            // group is expanded.
            updateAdapter();
        }
    }


    /**
     * 刷新一级分类
     */
    private void updateAdapter() {
        adapter_type = new CategoryBaseExpandableListAdapter(this);
        adapter_type.setCategoryList(data_type1);
        adapter_type.setRefresh(true);
        lmlv_category_product.setAdapter(adapter_type);
        expandAllGroup();
    }

    private void expandAllGroup() {
        lmlv_category_product.expandGroup(selectposition);//将选中的分类展开
    }


    /**
     * Cleared when a later page comes back empty or with a non-zero code, and set again by any
     * request that restarts at page 1; the last-row listener fetches another page only while it is
     * true.
     */
    boolean isMoreData = true;

    /**
     * data_pruductList在这个方法里是最新的
     *
     * @param newData
     */
    private void setAdapter_ProductList(List<JsonMap<String, Object>> newData) {
        Log.e("FFFFFF",currentPage+"");
        if (currentPage == 1) {
            if (newData.size() <= 0) {
                p_lmlv_product.setVisibility(View.GONE);
                rlNoData.setVisibility(View.VISIBLE);
            } else {
                p_lmlv_product.setVisibility(View.VISIBLE);
                rlNoData.setVisibility(View.GONE);
            }
            data_pruductList = newData;
            if(adapter_pruductList!=null){
                Log.e("rrrrrrrrrrrrr",currentPage+"");
                adapter_pruductList.setProductList(data_pruductList);
                adapter_pruductList.setCallback(addProductCallBack);
                p_lmlv_product.setAdapter(adapter_pruductList);
            }else{
                Log.e("tttttttttttttt",data_pruductList+"");
                adapter_pruductList = new CategoryProductListAdapter2(this);
                adapter_pruductList.setProductList(data_pruductList);
                adapter_pruductList.setCallback(addProductCallBack);
                p_lmlv_product.setAdapter(adapter_pruductList);
            }
        } else {
            if (newData.size() <= 0) {
                isMoreData = false;
            } else {
                data_pruductList.addAll(newData);
                adapter_pruductList.notifyDataSetChanged();

            }

        }
    }

    /**
     *添加商品购物车回调
     */
    private CategoryProductListAdapter2.AddProductCallBack addProductCallBack = new CategoryProductListAdapter2.AddProductCallBack() {
        @Override
        public void selectItem(JsonMap<String, Object> data, int position) {
            if(!LoginUtil.isLogin(ProductActivity.this)){
                Intent intent = new Intent(ProductActivity.this,LoginActivity.class);
                startActivity(intent);
            }else{
                addShoppingCart(data);
            }
        }
    };

    /**
     * 商品列表监听
     */
    private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {
        @Override
        public void loadMore() {
            getData_prductList(false);
        }
    };

    public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
        @Override
        public void resultReturn(int flag, Object tag, SingletEntity singletEntity) {
            // Dismissed before the flag check, so the loading toast also goes away after a network
            // failure.
            loadingToast.dismiss();
            // Here flag == 1 means a response arrived and -1 a network failure. tag carries
            // the request code passed to doPost/doPostMap.
            if (flag == 1) {
                Integer what = (Integer) tag;
                String code = singletEntity.getCode();
                String msg = singletEntity.getMsg();
                singletEntity.getInfo();
                // Ends the pull-to-refresh indicator for every kind of reply, not only product
                // pages.
                p_lmlv_product.onRefreshComplete();
                if (what == what_getTypes) {
                    // Any code other than "0" hides the whole product area and shows the server
                    // message.
                    if (!"0".equals(code)) {
                        toast.showToast(msg);
                        product_rl_view.setVisibility(View.GONE);
                    } else {
                        product_rl_view.setVisibility(View.VISIBLE);
                        JsonMap<String, Object> data = JsonParseHelper.getJsonMap(singletEntity.getInfo());
                        data_type1 = data.getList_JsonMap("Procategroylist");
                        changeData();
                    }
                } else if (what == what_getPrductList) {
                    // A non-zero code on a later page is read as the end of the list; on page 1
                    // the info is parsed and applied whatever the code.
                    if (!"0".equals(code) && currentPage != 1) {
                        isMoreData = false;
                        toast.showToast(getString(R.string.no_product));
                    } else {
                        List<JsonMap<String, Object>> data = JsonParseHelper.getList_JsonMap(singletEntity.getInfo());
                        setAdapter_ProductList(data);
                    }
                }else if(what==what_getAddProduct){
                    if("0".equals(code)){
                        MyToast.show(ProductActivity.this, msg);
                        // On success the app-wide cart count goes up by one and the badge is
                        // refreshed; the server message is shown either way.
                        getMyApplication().setShoppingNumber(getMyApplication().getShoppingNumber() + 1);
                        getMyApplication().getMain().flushShoppingCatrProCount("yes");
                    }else{
                        MyToast.show(ProductActivity.this,msg);
                    }
                }

            } else if (flag == -1) {
                toast.showToast(getString(R.string.neterror));
            }
        }
    };



    public void itemClick(AdapterView<?> parent, View view, int position,
                          long id) {
    }

    private long exitTime = 0;
    @Override
    public void onBackPressed() {
        ExitApp();

    }

    /**
     * Back needs two presses within 2000 ms: the first shows a hint and records the time, a second
     * in time ends the process. E.g. presses at 0 ms and 1500 ms exit, while a second press at
     * 2500 ms only shows the hint again.
     */
    public void ExitApp() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.exit_tv_app),
                    Toast.LENGTH_LONG).show();
            exitTime = System.currentTimeMillis();
        } else {
            exitApp();
        }
    }

    public void exitApp() {
        // Kills the process instead of finishing the activity, so no further lifecycle callbacks
        // of this process run.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
