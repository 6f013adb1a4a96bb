/*
 * Shows the logged-in user's shopping cart from the server and lets the user select rows, see the
 * total, delete rows, change quantities, add rows to favourites and check out. It also loads a
 * recommended-product grid, a banner and a freight notice. Every request goes through GetDataUtil
 * with callBackResult, which branches on the request code it gets back. The selected rows live in
 * tempList as the same map objects held in dataShoppingCatList. A cart reply must arrive before
 * select-all, totals or row dialogs can use dataShoppingCatList.
 */
package com.software.feixia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import com.software.feixia.PublicTopActivity;
import com.software.feixia.R;
import com.software.feixia.adapter.ShoppingCatListAdapter;
import com.software.feixia.adapter.ShoppingProductItemAdapter;
import com.software.feixia.util.MyArrayList;
import com.software.feixia.util.MyLog;
import com.software.feixia.util.MyToast;
import com.software.feixia.util.StringUtil;
import com.software.feixia.util.getdata.GetDataConfing;
import com.software.feixia.util.getdata.LoginUtil;
import com.software.feixia.util.getdata.MyUtils;
import com.software.feixia.view.GridViewNoScroll;
import com.software.feixia.view.ScreenUtil;
import com.software.feixia.view.slidedelete.SwipeMenu;
import com.software.feixia.view.slidedelete.SwipeMenuCreator;
import com.software.feixia.view.slidedelete.SwipeMenuItem;
import com.software.feixia.view.slidedelete.SwipeMenuListView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

/**购物车界面*/
public class ShoppingActivity extends PublicTopActivity {
	/**
	 * Request codes are handed to doPostMap and come back as the `what` argument of
	 * callBackResult. These must stay distinct from the codes 4 to 9 declared further down.
	 */
	private static final int CODE_GET_DATA_SHOPPING = 1;
	private static final int CODE_ADD_ADDRESS_LIST = 2;
	private static final int CODE_ADD_COLLECTION = 3;
	private MyArrayList myarr;
	private SwipeMenuListView mListView;
	private BaseAdapter adapter;
	@ViewInject(id=R.id.shopping_cat_have)
	LinearLayout haveShoppingCat;
	@ViewInject(id=R.id.shopping_cat_to_edit)
	RelativeLayout isEditButtomView;
	@ViewInject(id=R.id.shopping_cat_to_pay_money)
	RelativeLayout isPayButtomView;
	@ViewInject(id=R.id.shopping_cart_no_have)
	RelativeLayout shopping_cart_no_have;
	private boolean isEdit;
	@ViewInject(click="GetAll",id=R.id.icon_right_image_edit)
	private ImageView iv2All;
	@ViewInject(click="GetAll",id=R.id.icon_right_image)
	private ImageView ivAll;
	@ViewInject(id=R.id.shopping_cat_all_money2)
	private TextView tvAllMoney;
	@ViewInject(id=R.id.jiage)
	private TextView tvProductCount;
	/**
	 * Blocks the automatic select-all after the first CODE_GET_DATA_SHOPPING reply. onResume
	 * resets it, so each return to the screen selects every row once.
	 */
	private boolean isAllChose;
	@ViewInject(id=R.id.top_tv_function)
	TextView tvOverAndEdit;
	@ViewInject(click="delAllData",id=R.id.to_del)
	private TextView tvDelData;//删除选中数据
	@ViewInject(click="goPay",id=R.id.to_pay_all_money)
	private TextView tvGoPay;//结算选中数据
	private Dialog dialog;
	private Dialog numDialog;
	@ViewInject(click="addCollection",id=R.id.tv_add_cart)
	TextView tvAddCollect;
	/**
	 * Checkout rows built by MyUtils.dealShoppingData. They are kept here so the
	 * CODE_ADD_ADDRESS_LIST reply can pass them on as JSON to the order screen.
	 */
	private List<JsonMap<String,Object>> sdata;
 	/**
 	 * Rows shown in the list, replaced only when a cart load returns at least one row. The adapter
 	 * gets this same list, so a remove here followed by notifyDataSetChanged updates the screen.
 	 */
 	private List<JsonMap<String, Object>> dataShoppingCatList;
 	/**
 	 * Selected rows, shared by reference with the adapter. Totals, deletion, favourites and
 	 * checkout all read it, and onPause clears it.
 	 */
 	private ArrayList<JsonMap<String, Object>> tempList;
 	private TextView tv;
 	@ViewInject(click="goShopping",id=R.id.go_shopping)
 	private Button btnGoShopping;
 	private LinearLayout ivJian;
 	private LinearLayout ivJia;
 	private EditText etNum;
 	private LinearLayout llCancel,llSure;
 	
 	@ViewInject(id = R.id.shopping_ll_layout)
	private LinearLayout shopping_ll_layout;
 	
 	@ViewInject(id =R.id.shopping_product_gvns)
 	private GridViewNoScroll shopping_product_gvns;
 	private ShoppingProductItemAdapter homePageProductItemAdapter;
 	@ViewInject(id=R.id.shopping_iv_background)
 	private ImageView shopping_iv_background;
 	/**
 	 * Set by the freight-info reply. It decides whether shopping_tv_msg comes back when the cart
 	 * switches between empty and non-empty.
 	 */
 	private boolean idShowMsg = false;
 	@ViewInject(id = R.id.shopping_tv_msg)
	private TextView shopping_tv_msg;
 	@ViewInject(id = R.id.shopping_scollview)
 	private ScrollView shopping_scollview;
 	/**
 	 * A button on a recommended-product grid item adds that product to the cart with an amount of
 	 * 1.
 	 */
 	public ShoppingProductItemAdapter.IBtnFunClickCallBack iBtnFunClickCallBack = new ShoppingProductItemAdapter.IBtnFunClickCallBack()
	{
		@Override
		public void btnFunClick(int position,JsonMap<String,Object> nowItemData)
		{
			addShoppingCart(nowItemData);
		}};

	/**
	 * Handles the title button. Its current label picks the mode: while it reads to_edit, a press
	 * shows the delete/favourite bar and relabels it finish. Pressing finish brings back the pay
	 * bar.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_tv_function: {
				TextView tv = (TextView) v;
				String tvs = tv.getText().toString().trim();
				if (getString(R.string.to_edit).equals(tvs)) {
					tv.setText(getString(R.string.rechargedetail_btn_finish));
					isEditButtomView.setVisibility(View.VISIBLE);
					isPayButtomView.setVisibility(View.GONE);
					isEdit = false;
					getTotalMoney();
				} else {
					tv.setText(getString(R.string.to_edit));
					isPayButtomView.setVisibility(View.VISIBLE);
					isEditButtomView.setVisibility(View.GONE);
					isEdit = true;
					getTotalMoney();
				}
			}
				break;
			}
		}
	};

	/**
	 * Gives every row a single swipe item 90dp wide. It is item index 0, the only index
	 * myitemclicklistener handles.
	 */
	private SwipeMenuCreator creator = new SwipeMenuCreator() {
		@Override
		public void create(SwipeMenu menu) {
			// create "delete" item
			SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
			// set item background
			deleteItem.setBackground( R.drawable.order_detail_right);
			// set item width
			deleteItem.setWidth(dp2px(90));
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
	/**
	 * Index 0 is the delete item added by creator, so it asks for confirmation before deleting
	 * that row.
	 */
	private SwipeMenuListView.OnMenuItemClickListener myitemclicklistener = new SwipeMenuListView.OnMenuItemClickListener() {
		@Override
		public void onMenuItemClick(int position, SwipeMenu menu, int index) {
			switch (index) {
			case 0:
				isBackEdit(position);
				break;
			}
		}
	};

	/**
	 * The adapter calls this when a checkbox or amount changes, so the total and count labels are
	 * recomputed.
	 */
	ShoppingCatListAdapter.OnTotleMoneyCallback totleMoneyCallback = new ShoppingCatListAdapter.OnTotleMoneyCallback() {
		@Override
		public void totleMoneyCallBack() {
			getTotalMoney();
		}
	};
	
    /**
     * The adapter reports a quantity change with the cart row Id and the new amount; this forwards
     * both to the server.
     */
    ShoppingCatListAdapter.OnsetShoppingAmcountNumberCallback setshoping = new ShoppingCatListAdapter.OnsetShoppingAmcountNumberCallback() {
		@Override
		public void setShoppingAmcountNumb(int id, int number) {
			setShoppingAmcountNumber(id,number);
		}
	};
	
	/**
	 * tempList is created here, before any request can return, because getTotalMoney and the
	 * adapter read it on every reply.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping);
		setAllTitle(false, R.string.main_tab4, false, 0, true, R.string.to_edit,
				onClick);
		mListView=(SwipeMenuListView)findViewById(R.id.shopping_cat_list);
		mListView.setMenuCreator(creator);
		mListView.setOnMenuItemClickListener(myitemclicklistener);
		tvOverAndEdit.setTextColor(getResources().getColor(R.color.color_000000));
		tempList = new ArrayList<>();
		mListView.setOnItemClickListener(new MyOnItemClickListener());
		myarr = new MyArrayList();
		tv = (TextView) findViewById(R.id.top_tv_function);
		tv.setTextColor(getResources().getColor(R.color.AppMainColor));
		isAllChose=false;
        // Installs the touch rule that lets swipe-to-delete in the list work inside the outer
        // ScrollView.
        initView();//滑动机制
	}
 
	/**
	 * A user who is not logged in goes to the login screen with "ReturnHomeIndex". Otherwise the
	 * display is reset and three requests go out: cart list, banner products and freight info.
	 * Their replies may arrive in any order.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!LoginUtil.isLogin(ShoppingActivity.this)) {
			Intent intent = new Intent(ShoppingActivity.this,
					LoginActivity.class);
			intent.putExtra("msg1", "ReturnHomeIndex");
			startActivity(intent);
		} else {
			MyLog.logMessage("AAAAAAAAAAAAA","AAAAAAAAAAAAA");
			isAllChose=false;
			shopping_ll_layout.setBackgroundResource(R.drawable.layoutnull);
			shopping_cart_no_have.setVisibility(View.GONE);
			shopping_tv_msg.setVisibility(View.VISIBLE);
			getShoppingCatListData();
			getAdContentByPage();
			selectShoppingInfo();
			isEdit = false;
			// The labels show "0" until the cart reply runs getTotalMoney, which writes the
			// two-decimal form.
			tvAllMoney.setText("0");
			tvProductCount.setText("0");
			shopping_scollview.smoothScrollBy(0, 0);
		}
	}

	/**
	 * Builds the recommended grid from the server rows. Tapping an item opens its product page
	 * with ProductId as msg1, read from the data list captured here.
	 */
	public void setListProduct(List<JsonMap<String, Object>> data) {
		homePageProductItemAdapter = new ShoppingProductItemAdapter(ShoppingActivity.this, data,
				R.layout.item_homepage_gridview_product, new String[] { "Title" },
				new int[] { R.id.homepage_gridview_tv_productname }, R.drawable.default__product_zheng,iBtnFunClickCallBack);
		shopping_product_gvns.setAdapter(homePageProductItemAdapter);
		shopping_product_gvns.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ShoppingActivity.this, ProductInfoActivity.class);
				intent.putExtra("msg1", data.get(position).getStringNoNull("ProductId"));
				startActivity(intent);
			}
		});
	}

	/**
	 * Leaving the screen drops the selection. getTotalMoney then sees an empty tempList, so it
	 * zeroes the labels and unticks both select-all icons.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (tempList != null) {
			tempList.clear();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		getTotalMoney();//总金额
	}

	/**
	 * Adds LastPrice times Amount and adds up Amount over the selected rows only. Example: rows
	 * (12.5, 2) and (3.0, 1) show "28.00" and "3". Both select-all icons are ticked only when the
	 * number of selected rows equals the number of cart rows.
	 */
	private void getTotalMoney() {
		double allMoney=0;
		if(tempList.size()==0)
		{
			tvAllMoney.setText("0.00");
			ivAll.setImageResource(R.drawable.select_unselected);
			iv2All.setImageResource(R.drawable.select_unselected);
			tvProductCount.setText("0");
		}
		else
		{
			for (int i=0;i<tempList.size();i++) {
				JsonMap<String,Object> mm = tempList.get(i);
		         double price=mm.getDouble("LastPrice");
		         int count=mm.getInt("Amount");
		         allMoney=allMoney+count*price;	 
			}
	       	int allCount=0;
			for (int i = 0; i < tempList.size(); i++) {
				int count=tempList.get(i).getInt("Amount");
				allCount+=count;
			}
		   	// Keeps exactly two decimals: 28.0 becomes "28.00", and 0.125 becomes "0.12" under
		   	// DecimalFormat's default half-even rounding.
		   	DecimalFormat  df = new DecimalFormat("######0.00");
	    	tvAllMoney.setText(df.format(allMoney));
			tvProductCount.setText(""+allCount);
		  	List<JsonMap<String, Object>> allRows;
			allRows= new ArrayList<>();
			allRows.clear();
			// allRows mirrors every cart row, so the check below compares the selection count with
			// the row count.
			for (int i = 0; i < dataShoppingCatList.size(); i++) {
				dataShoppingCatList.get(i).getStringNoNull("ProductStatus");
				allRows.add(dataShoppingCatList.get(i));
			}
			// Equal sizes are taken to mean every row is selected.
			if(tempList.size()== allRows.size())
			{
				ivAll.setImageResource(R.drawable.select_selected);
				iv2All.setImageResource(R.drawable.select_selected);
			}	
			else
			{
				ivAll.setImageResource(R.drawable.select_unselected);
				iv2All.setImageResource(R.drawable.select_unselected);
			}
		}		
	}

	private void setShoppingCatListData(List<JsonMap<String, Object>> data,boolean flag) {
		// A reload brings new row maps: the selection keeps only the rows still in the cart, as
		// the new maps, so totals, deletes and checkout see the current rows.
		List<JsonMap<String, Object>> chosen = new ArrayList<>(data);
		chosen.retainAll(tempList);
		tempList.clear();
		tempList.addAll(chosen);
		// An empty reply hides the list, both bottom bars and the title button, and zeroes the
		// app-wide cart badge. dataShoppingCatList and adapter are left as they were.
		if (data.size()  == 0) {
			tv.setVisibility(View.GONE);
			haveShoppingCat.setVisibility(View.GONE);
			shopping_cart_no_have.setVisibility(View.VISIBLE);
			if(idShowMsg) {
				shopping_tv_msg.setVisibility(View.GONE);
			}
			getMyApplication().setShoppingNumber(0);
			getMyApplication().getMain().flushShoppingCatrProCount("no");//购物车商品数量变化显示或者不显示
			mListView.setVisibility(View.GONE);
			isPayButtomView.setVisibility(View.GONE);
			isEditButtomView.setVisibility(View.GONE);
			setAllTitle(false, R.string.main_tab4, false, 0, false, 0, null);
		} else {
			mListView.setVisibility(View.VISIBLE);
			haveShoppingCat.setVisibility(View.VISIBLE);
			isPayButtomView.setVisibility(View.VISIBLE);
			isEditButtomView.setVisibility(View.GONE);
			shopping_cart_no_have.setVisibility(View.GONE);
			if(idShowMsg) {
				shopping_tv_msg.setVisibility(View.VISIBLE);
			}
			setAllTitle(false, R.string.main_tab4, false, 0, true, R.string.to_edit,onClick);
			// The adapter receives tempList and dataShoppingCatList by reference, so its checkbox
			// and amount changes act directly on the activity's lists.
			dataShoppingCatList = data;
			adapter = new ShoppingCatListAdapter(this, 
					                             dataShoppingCatList,
					                             R.layout.item_shapping_cat,
					                             new String[] {"ProductPic","ProductSpecificationName","ProductPrice","Amount","Amount"},
			                                     new int[] {R.id.item_show_product,R.id.item_product_name,R.id.item_pay_money,R.id.item_product_number,R.id.to_show_product_number},
			                                     0,tempList,
			                                     dataShoppingCatList,
			                                     totleMoneyCallback,
			                                     setshoping,
			                                     iChangeNumDialogCallBack);
			mListView.setAdapter(adapter);
            MyLog.logMessage("11111111111111","11111111111111"+isAllChose);
			// flag true (CODE_GET_DATA_SHOPPING) selects everything only on the first load after
			// onResume; later reloads keep what retainAll preserved. flag false (reload after
			// adding a recommended product) selects every row each time.
			if(flag){
				  if(!isAllChose)
				  {
					MyLog.logMessage("222222222222222","22222222222");
					  GetAll(null);
					  isAllChose=true;
				  }
			}
			else
			{
				GetFlushAll();//刷新时候 全选
			}
 			// setCartNumber sets the badge to the sum of Amount over all rows, not to the row
 			// count.
 			getTotalMoney();//首先刷新商品的总价
			setCartNumber();//刷新购物车商品的数本
			shopping_scollview.setFocusable(true);
			shopping_scollview.smoothScrollTo(0,0);
		}
	}

	/*返回*/
	public void GoBack(View v) {
		this.finish();
	}
	
	/** 长度单位转换 (dip->px) */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	//刷新后全选
	public void GetFlushAll() {
		MyLog.logMessage("BBBBBBBBBBBB","BBBBBBBBBBBBB");
		List<JsonMap<String, Object>> allRows= new ArrayList<>();
		allRows.clear();
		for (int i = 0; i < dataShoppingCatList.size(); i++) {
			allRows.add(dataShoppingCatList.get(i));
		}
			     MyLog.logMessage("CCCCCCCCCCCCCCC","CCCCCCCCCCCC");
			   ivAll.setImageResource(R.drawable.select_selected);
			   iv2All.setImageResource(R.drawable.select_selected);
			   tempList.clear();
			   tempList.addAll(allRows);
		       getTotalMoney();
		       adapter.notifyDataSetChanged();
	}
	

	//全选或取消全选
	   public void GetAll(View v) {
		   MyLog.logMessage("33333333333333","33333333333");
		   List<JsonMap<String, Object>> allRows= new ArrayList<>();
		   allRows.clear();
		   for (int i = 0; i < dataShoppingCatList.size(); i++) {
				allRows.add(dataShoppingCatList.get(i));
			}		
			if(allRows.size()!=0&&allRows.size()==tempList.size())
			{
				MyLog.logMessage("44444444444444","4444444444444");		 
				tempList.clear();
				ivAll.setImageResource(R.drawable.select_unselected);
				iv2All.setImageResource(R.drawable.select_unselected);
				 getTotalMoney();
				 adapter.notifyDataSetChanged();
			}
			else
			{
				MyLog.logMessage("55555555555555555555","555555555555555");
				ivAll.setImageResource(R.drawable.select_selected);
				iv2All.setImageResource(R.drawable.select_selected);
				tempList.clear();
				tempList.addAll(allRows);
				getTotalMoney();
				adapter.notifyDataSetChanged();
			}
		
	}

	/*删除选中*/
	public void delAllData(View v) {
		// Needs at least one selected row before the batch-delete confirmation appears.
		if (dataShoppingCatList.size() >= tempList.size() && tempList.size() > 0) {
			isdeletAll();
		} else {
			Toast.makeText(ShoppingActivity.this, "请至少选中一个", Toast.LENGTH_SHORT).show();
		}
	}

	/* 结算*/
	public void goPay(View v) {
		// Sends the selected rows for an order; a successful CODE_ADD_ADDRESS_LIST reply opens
		// ShoppingAddOrderActivity.
		if(tempList.size()==0){
			Toast.makeText(ShoppingActivity.this,"请至少选择一个商品",Toast.LENGTH_SHORT).show();
		}else{
			getAddOrderListData(tempList);//结算
		}
	}

	/*添加到收藏*/
	public void addCollection(View v) {
		// The check matters because addCollectData strips the last character of a comma list,
		// which fails on an empty selection.
		if(tempList.size()==0){
			Toast.makeText(ShoppingActivity.this,"请先选择商品",Toast.LENGTH_SHORT).show();	
		}
		else
		{
			addCollectData();
		}
	}
	/**
	 * 去逛逛
	 * 
	 * @param v
	 */
	public void goShopping(View v) {
		// Switches the main tab host to its first tab.
		getMyApplication().getMain().getTabHost().setCurrentTab(0);
	}

	/**
	 * Shares the single dialog field with isdeletAll and inflates fresh content each time. The
	 * width is 80% of the screen: 864px on a 1080px screen. On confirm, the row leaves the
	 * selection and its position is stored. The list row is only removed when the server reply
	 * comes back.
	 */
	public void isBackEdit(final int position) {
		if (dialog == null) {
			dialog = new Dialog(this, R.style.MyDialogStyle);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_dialog_is_back, null);
		((TextView) view.findViewById(R.id.total_text)).setText("您确定要删除该商品吗？");
		final TextView tvCancel = (TextView) view.findViewById(R.id.exit_cancel);
		final TextView tvSure = (TextView) view.findViewById(R.id.exit_sure);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		lp.width = (int) (screenWidth * 0.8);
		dialogWindow.setAttributes(lp);
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tvSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JsonMap<String, Object> pp = dataShoppingCatList.get(position); // 递过删除data
				// Removing the row from the selection first keeps tempList in line with the list
				// once the reply removes that row by position.
				if(tempList.contains(pp)){
					tempList.remove(pp);
				}
				delPosition=position;//当前删除的位置
				delShoppingCatData(pp);
				dialog.cancel();
			}
		});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

    /**
     * Batch confirmation. Passing null makes delShoppingCatData join the Ids of every selected row
     * and set flag to 1.
     */
    public void isdeletAll() {
		if (dialog == null) {
			dialog = new Dialog(this, R.style.MyDialogStyle);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_dialog_is_back, null);
		((TextView) view.findViewById(R.id.total_text)).setText("确定要删除这些商品么？");
		final TextView tvCancel = (TextView) view.findViewById(R.id.exit_cancel);
		final TextView tvSure = (TextView) view.findViewById(R.id.exit_sure);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		lp.width = (int) (screenWidth * 0.8);
		dialogWindow.setAttributes(lp);
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delShoppingCatData(null);
				dialog.cancel();
			}
		});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
   
	/**
	 * A row tap opens the product page with that row's ProductId as msg1.
	 */
	private class MyOnItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			dataShoppingCatList.get(position)
					.getStringNoNull("ProductStatus");
					Intent intent = new Intent(ShoppingActivity.this,
							ProductInfoActivity.class);
					intent.putExtra("msg1", dataShoppingCatList.get(position)
							.getString("ProductId"));
					ShoppingActivity.this.startActivity(intent);
				}
	}

	/**
	 * 0 marks a single swipe delete and 1 a batch delete, for the CODE_DEL reply. The callback's
	 * own parameter is also named flag, which is why the reply reads ShoppingActivity.this.flag.
	 */
	private int flag=0;
	/**
	 * -1 means no single delete is pending; the CODE_DEL reply resets it after use.
	 */
	private int delPosition=-1;
	private boolean isrequest=false;
	
	/**
	 * The remaining request codes, distinct from 1 to 3 above.
	 */
	private final int CODE_DEL =4;
	private final int CODE_UPDATE =5;
	private final int what_getAddProduct = 6;
	private final int what_getList = 7;
	private final int CODE_GET_DATA_SHOPPING2 = 8;
	private final int what_getShoppingInfo = 9;
	
	/**回调数据*/
	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult()
	{
		@Override
		public void resultReturn(int flag, Object what,SingletEntity entity)
		{			
			loadingToast.dismiss();
			if(flag==1){ //结果返回码=1
				// Replaces the layoutnull background set in onResume once any reply arrives.
				shopping_ll_layout.setBackgroundResource(R.color.color_FFFFFF);
				int whatInt = (int)what;
				String code= entity.getCode();
				String msg = entity.getMsg();
				if("0".equals(code))
				{
					if(whatInt==CODE_GET_DATA_SHOPPING)
					{
			            // Both cart-load codes parse info into row maps; only the select-all
			            // behaviour passed as the second argument differs.
			            List<JsonMap<String, Object>> data = JsonParseHelper.getList_JsonMap(entity.getInfo());
						setShoppingCatListData(data,true);	
						 	shopping_scollview.smoothScrollTo(0,0);
						    shopping_scollview.setFocusable(true);
					}
					else if(whatInt == CODE_GET_DATA_SHOPPING2){
						List<JsonMap<String, Object>> data = JsonParseHelper.getList_JsonMap(entity.getInfo());
						setShoppingCatListData(data,false);
						shopping_scollview.smoothScrollTo(0,0);
						shopping_scollview.setFocusable(true);
					}
					else if(whatInt==CODE_ADD_ADDRESS_LIST)
					{
						// The order screen gets the checkout rows as JSON in msg1 and the server's
						// info in msg2.
						Intent intent = new Intent(ShoppingActivity.this,ShoppingAddOrderActivity.class);
						JsonMapOrListJsonMap2JsonUtil<JsonMap<String,Object>> util = new JsonMapOrListJsonMap2JsonUtil<>();
			        	intent.putExtra("msg1", util.listJsonMap2Json(sdata));
			        	intent.putExtra("msg2", entity.getInfo());
			        	startActivity(intent);
					}
					else if(whatInt==CODE_ADD_COLLECTION)
					{
						// Reloads through CODE_GET_DATA_SHOPPING. Because isAllChose is already
						// true by then, only still-present selected rows stay selected.
						getShoppingCatListData();
					}
					else if(CODE_DEL==whatInt)
					{
						// The reply counts as a successful delete only when its message contains
						// that success text; any other message is just shown.
						if(msg.contains("删除成功"))
						{
							// flag and delPosition are set by delShoppingCatData and isBackEdit
							// before the request; flag 0 with a stored position means a single
							// swipe delete, anything else is treated as deleting every selected
							// row.
							if(ShoppingActivity.this.flag==0&&delPosition!=-1){
								dataShoppingCatList.remove(delPosition);
								adapter.notifyDataSetChanged();
								getTotalMoney();
								delPosition=-1;
								getMyApplication().setShoppingNumber(getMyApplication().getShoppingNumber()-1);
								getMyApplication().getMain().flushShoppingCatrProCount("yes");//购物车商品数量变化显示或者不显示
							}else{
								// Batch path: removes every selected row and lowers the badge by
								// the selection size. That size must be read before tempList is
								// cleared.
								dataShoppingCatList.removeAll(tempList);
								adapter.notifyDataSetChanged();
								getMyApplication().setShoppingNumber(getMyApplication().getShoppingNumber()-tempList.size());
								getMyApplication().getMain().flushShoppingCatrProCount("yes");//购物车商品数量变化显示或者不显示
								tempList.clear();
								getTotalMoney();
							}
							toast.showToast(msg);
							// Both paths reload the cart afterwards, so the local removal only
							// bridges the wait for fresh data.
							getShoppingCatListData();
						}
						else{
							toast.showToast(msg);
						}
					}
					else if(whatInt==CODE_UPDATE)
					{
						// The dialog has already written the new Amount into the row, so the badge
						// is recomputed from local values.
						setCartNumber();
					}
					else if(whatInt==what_getAddProduct){
						if(!"0".equals(code)) {
							MyToast.show(ShoppingActivity.this, msg);
						}else {
							MyToast.show(ShoppingActivity.this, msg);
							// A successful add raises the badge by one. The reload uses
							// CODE_GET_DATA_SHOPPING2, which selects every row.
							getMyApplication().setShoppingNumber(getMyApplication().getShoppingNumber() + 1);
							getMyApplication().getMain().flushShoppingCatrProCount("yes");//购物车商品数量变化显示或者不显示
							getShoppingCatListDataFlush();
						}
					}
					else if(what_getList == whatInt)
					{
						// Fills the recommended grid. The first row's BackGroudPath, if present,
						// becomes the banner, loaded by Picasso without memory caching.
						List<JsonMap<String,Object>> data = JsonParseHelper.getList_JsonMap(entity.getInfo());
						setListProduct(data);
						if(data != null && data.size()>0)
						{
							if(!TextUtils.isEmpty(data.get(0).getStringNoNull("BackGroudPath")))
							{
								Picasso.with(ShoppingActivity.this).load(data.get(0).getStringNoNull("BackGroudPath"))
										.placeholder(R.drawable.default_img_chang_small)
										.error(R.drawable.default_img_chang_small)
										.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
										.priority(Picasso.Priority.HIGH)
										.into(shopping_iv_background);
								// The height is 90/750 of the screen width with integer division:
								// 1080px gives 97200/750 = 129px.
								int bannerHeight = ScreenUtil.getScreenWidth(ShoppingActivity.this)*90/750;
								ViewGroup.LayoutParams layoutParams = shopping_iv_background.getLayoutParams();
								layoutParams.height = bannerHeight;
								shopping_iv_background.setLayoutParams(layoutParams);
							}
							shopping_iv_background.setVisibility(View.VISIBLE);
						}else{
							shopping_iv_background.setVisibility(View.GONE);
						}
					}
					else if(what_getShoppingInfo == whatInt){
						// A non-empty freight message is shown and remembered in idShowMsg; an
						// empty one hides the label.
						if(!TextUtils.isEmpty(msg))
						{
							shopping_tv_msg.setText(msg);
							shopping_tv_msg.setVisibility(View.VISIBLE);
							idShowMsg = true;
						}
						else{
							idShowMsg = false;
							shopping_tv_msg.setVisibility(View.GONE);
						}
					}
				}
				else
				{
					// A failed cart load is shown like an empty cart and zeroes the badge. Banner
					// and freight failures stay silent; other failures show the server message.
					if(whatInt==CODE_GET_DATA_SHOPPING||whatInt==CODE_GET_DATA_SHOPPING2)
					{
						isPayButtomView.setVisibility(View.GONE);
						isEditButtomView.setVisibility(View.GONE);
						shopping_cart_no_have.setVisibility(View.VISIBLE);
						if(idShowMsg) {
							shopping_tv_msg.setVisibility(View.GONE);
						}
						mListView.setVisibility(View.GONE);

						getMyApplication().setShoppingNumber(0);
						getMyApplication().getMain().flushShoppingCatrProCount("no");//购物车商品数量变化显示或者不显示
						setAllTitle(false, R.string.main_tab4, false, 0, false, 0, null);
					}
					else if(what_getAddProduct == whatInt || CODE_ADD_ADDRESS_LIST ==whatInt)
					{
						MyToast.show(ShoppingActivity.this, msg);
					}
					else if(what_getList == whatInt || what_getShoppingInfo == whatInt)
					{}
					else
					{
						toast.showToast(msg);
					}
				}
			}else if(flag==-1){
				toast.showToast(getString(R.string.neterror));
			}
		};
	};
	
	/**获取列表数据*/
	private void getShoppingCatListData() {
		loadingToast.show();
		Map<String, Object> map = new HashMap<>();
		map.put("userName", LoginUtil.getUserName(ShoppingActivity.this));
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap(GetDataConfing.Action_GetShoppingCartListByUserAccount, "data", map, CODE_GET_DATA_SHOPPING);
	}
	/**
	 * Same request, but the reply code CODE_GET_DATA_SHOPPING2 makes setShoppingCatListData select
	 * every row.
	 */
	private void getShoppingCatListDataFlush(){
		loadingToast.show();
		Map<String, Object> map = new HashMap<>();
		map.put("userName", LoginUtil.getUserName(ShoppingActivity.this));
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap(GetDataConfing.Action_GetShoppingCartListByUserAccount, "data", map, CODE_GET_DATA_SHOPPING2);
	}
	/**
	 * 获取购物车页广告内容
	 */
	private void getAdContentByPage() {
		loadingToast.show();
		Map<String, Object> map = new HashMap<>();
		map.put("PageIndex", "1");
		map.put("PageSize", "100");
		map.put("PlateInfoId", "1");
		map.put("PlateKey", "PRODUCTLIST_Shoppingcart");
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap("/ProudctWebService.asmx/GetAdContentByPage","data",map,what_getList);
	}


	//购物车结算
	private void getAddOrderListData(ArrayList<JsonMap<String, Object>> tempList)
	{
		loadingToast.show();
		Map<String, Object> map = new HashMap<>();
		sdata = MyUtils.dealShoppingData(tempList);

		map.put("ShoppingCartList",sdata);
		map.put("userAccount", LoginUtil.getUserName(ShoppingActivity.this));
		map.put("addressId","0");
		map.put("couponItemId","0");
		map.put("UsePoint","0");
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap("/ShoppingCartWebService.asmx/AddOrderInformation","data",map,CODE_ADD_ADDRESS_LIST);
	}

	//添加收藏
	private void addCollectData() {
		Map<String, Object> params = new HashMap<>();
		String sptrid= "";
		for(int i=0;i<tempList.size();i++){
			String id = tempList.get(i).getString("Id");
			sptrid = sptrid +id+",";
		}
		sptrid=sptrid.substring(0,sptrid.length()-1);
		params.put("ShoppingCartId", sptrid);
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap(GetDataConfing.Action_AddAttention, "data", params, CODE_ADD_COLLECTION);
	}

	/**
	 * 删除购物车
	 * @param pp
     */
	private void delShoppingCatData(JsonMap<String, Object> pp) {
		loadingToast.show();
		Map<String, Object> params = new HashMap<>();
		String delData = "";
		if(pp!=null&&pp.size()>0){
			flag=0;
			delData = pp.getString("Id");
			params.put("SptrId", delData);
		}else{
			flag=1;
			for(JsonMap<String, Object> map : tempList){
				delData = delData + map.getString("Id") + ",";
			}
			params.put("SptrId",delData.substring(0,delData.length() - 1));
		}
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap(GetDataConfing.Action_DeleteShoppingCart, "shoppingId", params, CODE_DEL);
	}



	/**数据传递*/
	private ShoppingCatListAdapter.IChangeNumDialogCallBack iChangeNumDialogCallBack =new ShoppingCatListAdapter.IChangeNumDialogCallBack()
	{
		@Override
		public void goChangeNum(int position) {
			nowpos=position;
			int nownum=dataShoppingCatList.get(position).getInt("Amount");
			showUpdateStockDialog(nownum);
		}};

	/**购物车 商品数量更改*/
	private void setShoppingAmcountNumber(int id,int number) {
		/*
		 * number 点击时传过来
		 */
		Map<String, Object> params = new HashMap<>();
		params.put("Id", id);
		params.put("Amount", number);
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap(GetDataConfing.Action_UpdateShoppingCartAmountById, "updateAmount", params,CODE_UPDATE);
		isrequest=true;
	}

	/**
	 * The badge is the sum of all amounts: rows with amounts 2 and 3 give 5.
	 */
	private void setCartNumber(){
		/*购物车商品数量随着改变*/
		int TotalCount =0;
		for(int i=0;i<dataShoppingCatList.size();i++){
			int count = dataShoppingCatList.get(i).getInt("Amount");
			TotalCount+=count;
		}
		getMyApplication().setShoppingNumber(TotalCount);
		getMyApplication().getMain().flushShoppingCatrProCount("yes");//购物车商品数量变化显示或者不显示
	}

	/**
	 * Adds one unit of a grid product, sending ShowPrice as LastPrice and type 1.
	 */
	public void addShoppingCart(JsonMap<String,Object> data)
	{
		loadingToast.show();
		Map<String, Object> params = new HashMap<>();

		params.put("Params_key","conditions");
		params.put("proId", data.getStringNoNull("ProductId"));
		params.put("proName", data.getStringNoNull("Title"));
		params.put("Amount", 1);
		params.put("UserAccount", LoginUtil.getUserName(this));
		params.put("skuId", data.getStringNoNull("ProductskuId"));
		params.put("LastPrice", data.getStringNoNull("ShowPrice"));
		params.put("type", 1);
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap("/ShoppingCartWebService.asmx/AddShoppingCart", "data", params,what_getAddProduct);
	}

	/**
	 * Posts with no parameters; the reply's message becomes the freight notice.
	 */
	public void selectShoppingInfo(){
		loadingToast.show();
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPost("/ShoppingCartWebService.asmx/FreightInfo",what_getShoppingInfo);
	}


	/**
	 * The listener returns false, so the list still handles every event. On a move, the
	 * vertical-distance check runs last and decides. A vertical move of 80px or more either way
	 * lets the ScrollView take over; a smaller one keeps the gesture in the list for swiping.
	 * Example: 100px upward lets the page scroll.
	 */
	public void initView() {
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downX = (int) motionEvent.getX();
						downY = (int) motionEvent.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						int sx = (int) motionEvent.getX();
						int sy = (int) motionEvent.getY();
						if (downX - sx > 10 || downX - sx < 10) {
							shopping_scollview.requestDisallowInterceptTouchEvent(true);
						} else {
							shopping_scollview.requestDisallowInterceptTouchEvent(false);
						}
						if (downY - sy >= 80 || downY - sy < -80) {
							shopping_scollview.requestDisallowInterceptTouchEvent(false);
						} else {
							shopping_scollview.requestDisallowInterceptTouchEvent(true);
						}
						break;
					case MotionEvent.ACTION_UP:
						downX = 0;
						downY = 0;
						break;
				}
				return false;
			}
		});
	}
	/**
	 * Where the last ACTION_DOWN landed, reset to 0 on ACTION_UP.
	 */
	private int downX = 0;
	private int downY = 0;

	/**
	 * Builds a new dialog on each call. It can't be dismissed by back or an outside touch. The
	 * view fields are replaced each time, so the shared listener compares against the current
	 * dialog's views.
	 */
	private void showUpdateStockDialog(final int nownum)
	{
		numDialog = new Dialog(this, R.style.MyDialogStyle);
		numDialog.setCanceledOnTouchOutside(false);
		numDialog.setCancelable(false);
		View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_updatenum, null);
		ivJian = ((LinearLayout) view.findViewById(R.id.iv_jian));
		ivJia = ((LinearLayout) view.findViewById(R.id.iv_jia));
		llCancel = (LinearLayout) view.findViewById(R.id.ll_cancel);
		llSure = (LinearLayout) view.findViewById(R.id.ll_sure);

		String number = "" + nownum;
		etNum = (EditText) view.findViewById(R.id.et_num);
		etNum.setText(number);
		etNum.setSelection(number.length());

		numDialog.setContentView(view);
		ivJian.setOnClickListener(dialogClickListener);
		ivJia.setOnClickListener(dialogClickListener);
		llCancel.setOnClickListener(dialogClickListener);
		llSure.setOnClickListener(dialogClickListener);
		if (!numDialog.isShowing()) {
			numDialog.show();
		}
	}

	/**
	 * Position in dataShoppingCatList of the row being edited, set by goChangeNum before the
	 * dialog opens.
	 */
	private int nowpos;
	private View.OnClickListener dialogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Cancel always closes the dialog; the other buttons act only when the field is
			// non-empty.
			if (v.equals(llCancel)) {
				numDialog.dismiss();
			} else if (!TextUtils.isEmpty(etNum.getText().toString().trim())) {
				// Parsed before the button is known; the field takes at most nine digits, so the
				// text always fits an int.
				int changeNum = Integer.parseInt(etNum.getText().toString().trim());
				// Minus stops at 1: from 2 the field becomes 1, and from 1 it stays 1.
				if (v.equals(ivJian)) {
					if (changeNum > 1) {
						changeNum--;
						etNum.setText("" + changeNum);
					}
				} else if (v.equals(ivJia)) {
					// Plus is refused once the field reaches the row's Stock: with Stock 5, a
					// field of 5 shows the toast, and 4 becomes 5.
					if(Integer.parseInt(etNum.getText().toString().trim())>=Integer.parseInt(dataShoppingCatList.get(nowpos).getStringNoNull("Stock")))
					{
						toast.showToast("库存不足");
					}
					else
					{
						changeNum++;
						etNum.setText("" + changeNum);
					}
				} else if (v.equals(llSure)) {

					// Confirm checks in order: "0", non-numeric text, then more than Stock (6
					// against Stock 5 is refused). Only then is the dialog closed and the change
					// applied.
					if (etNum.getText().toString().trim().equals("0")) {
						toast.showToast("购买数量必须大于0");
					} else if (!StringUtil.isNum(etNum.getText().toString().trim())) {
						toast.showToast("请输入合法的数值");
					} else if (Integer.parseInt(etNum.getText().toString().trim())>Integer.parseInt(dataShoppingCatList.get(nowpos).getStringNoNull("Stock"))) {
						toast.showToast("库存不足");
					} else {
						numDialog.dismiss();
						// Amount is stored as a String and read back with getInt for the server
						// call and the totals.
						dataShoppingCatList.get(nowpos).put("Amount", etNum.getText().toString().trim());
						int number = Integer.valueOf(etNum.getText().toString().trim());
						setShoppingAmcountNumber(dataShoppingCatList.get(nowpos).getInt("Id"), number);
						getTotalMoney();
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	/**
	 * Back goes through the double-press exit rather than just closing this screen.
	 */
	@Override
	public void onBackPressed() {
		ExitApp();
	}

	private long exitTime=0;
	/**
	 * A first press shows a toast and records the time; a second press within 2000 ms exits.
	 * Example: a second press 1500 ms later exits, while one 2500 ms later shows the toast again.
	 */
	public void ExitApp()
	{
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.exit_tv_app), Toast.LENGTH_LONG).show();
			exitTime = System.currentTimeMillis();
		} else {
			exitApp();
		}
	}

	/**
	 * Kills this app's process outright, so no lifecycle callbacks run afterwards.
	 */
	public void exitApp() {
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
}
