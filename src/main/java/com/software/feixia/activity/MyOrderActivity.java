/*
 * Lists the signed-in user's orders for one status tab, loads them from the server one page at a
 * time, and lets the user cancel, confirm receipt, delete, review, track, reorder or pay for an
 * order. Every request goes through GetDataUtil with the one shared callBackResult, and the
 * integer tag passed with each request chooses which branch handles the reply. The selected tab
 * sets `type`, which getData_orderList sends with the list view's next page index.
 * setAdatper_orderlist then replaces the list on the first page or appends to it on later pages.
 * Paying copies the order number, price and products of the tapped row into fields, then fetches
 * payment config, and ends in goResult.
 */
package com.software.feixia.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import com.alipay.android.msp.demo.Keys;
import com.alipay.android.msp.demo.UsedMobileSecurePayHelper;
import com.software.feixia.MainActivity;
import com.software.feixia.PublicTopActivity;
import com.software.feixia.R;
import com.software.feixia.adapter.ShoppingAllOrderListAdapter;
import com.software.feixia.util.MyLog;
import com.software.feixia.util.StringUtil;
import com.software.feixia.util.ToolsUtils;
import com.software.feixia.util.getdata.GetDataConfing;
import com.software.feixia.util.getdata.LoginUtil;
import com.software.feixia.util.getdata.MyUtils;
import com.software.feixia.util.getdata.ShowGetDataError;
import com.software.feixia.view.ListViewNoScroll;
import com.software.feixia.view.MyLoadMoreListView;
import com.software.feixia.wxpay.WeixiPay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

/**
 * 订单管理的页面
 */
public class MyOrderActivity extends PublicTopActivity{

	/**
	 * Reply tag for the delete request; it differs from the what_ tags (1 to 4) and
	 * CODE_Wechat/CODE_WechatPay (5, 6), so the callback branches cannot collide.
	 */
	private static final int CODE_DEL_ORDER = 636;
	
	private MyOrderActivity mContext;
	/**
	 * Created on the first isBackEdit call and reused afterwards; its content view is replaced on
	 * every call.
	 */
	private Dialog dialog;
	
	/**
     * 从其它页面，来到此界面，intent中的请键名
     */
    public static final String OPEN_CODE="open_code";
    /**
     * 从订单状态跳转过来的全部订单0
     */
    public static final int IS_ALL_ORDER=0;
    /**
     * 从订单状态跳转过来的待付款
     */
    public static final int IS_DAI_FUK_KUAN=1;
    /**
     * 从订单状态跳转过来的待发货
     */
    public static final int IS_DAI_FA_HUO=2;
    /**
     * 从订单状态跳转过来的待收货
     */
    public static final int IS_DAI_SHOU_HUO=4;
    /**
     * 从订单状态跳转过来的已完成
     */
    public static final int IS_YI_WAN_CHENG=5;
    
    //上一个被点击的订单条，用来改变颜色
    private TextView tv_current;
    
    @ViewInject(id = R.id.ll_show_list)
	private LinearLayout llShowList;
	
	@ViewInject(id = R.id.ll_no_order)
	private LinearLayout ll_no_order;
	
    @ViewInject(click="goShopping",id=R.id.go_shopping)
	private TextView tvGoShopping;
    
    /**
     * Prepay number taken from the CODE_WechatPay reply.
     */
    private String prepayId;
    private PayReq req;
    /**
     * WeChat API handle; it is registered with StringUtil.WECHAT_APP_ID in onCreate and again in
     * goPayByWeChat before each request is sent.
     */
    private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    
    
	/**
	 * Resetting tv_current to null makes the orderBarClick call below treat the chosen tab as new,
	 * so it always loads. The OPEN_CODE extra defaults to 0 (all orders). A value with no case,
	 * such as 3, selects no tab and loads nothing.
	 */
	private void initData() {
		tv_current=null;
		int code= getIntent().getIntExtra(OPEN_CODE,0);//code跳入，点击事件赋值
		
		switch(code)
		{
		case IS_ALL_ORDER:{//全部订单
			orderBarClick(allOrder);
		};break;
		
		case IS_DAI_FUK_KUAN:{//待付款
			orderBarClick(daizhifu);
		};break;
		
		case IS_DAI_FA_HUO:{
			orderBarClick(daifahuo);//待发货
		};break;
		
		case IS_DAI_SHOU_HUO:{//待收货
			orderBarClick(daishouhuo);
		};break;
		
		case IS_YI_WAN_CHENG:{
			orderBarClick(finish);//已完成
		};break;
		}
	}
	
	
	/**
	 * Sent as the "Type" request parameter and kept in step with the IS_ constants, e.g. 4 for
	 * awaiting receipt; 3 is never assigned.
	 */
	private int type=0;//0为全部订单1为待付款2为待发货4为待收货5为已完成
	
	@ViewInject(click = "orderBarClick", id = R.id.a_m_o_all_order)
	private TextView allOrder;

	@ViewInject(click = "orderBarClick", id = R.id.a_m_o_daifahuo)
	private TextView daifahuo;

	@ViewInject(click = "orderBarClick", id = R.id.a_m_o_daishouhuo)
	private TextView daishouhuo;

	@ViewInject(click = "orderBarClick", id = R.id.a_m_o_finish)
	private TextView finish;

	@ViewInject(click = "orderBarClick", id = R.id.a_m_o_daizhifu)
	private TextView daizhifu;

	/**
	 * Taps on a whole row are routed to myOrderItemClick.
	 */
	@ViewInject(id = R.id.a_m_o_lmlv_myorderlist, itemClick="myOrderItemClick")
	private MyLoadMoreListView lmlv_myorderList;
	
	@ViewInject(id = R.id.myorder_ll_view)
	private LinearLayout myorder_ll_view;
	
	/**
	 * 全部订单数据
	 */
	private List<JsonMap<String, Object>> data_orderlist;

	/**
	 * 订单数据适配器
	 */
	private BaseAdapter adapter_orderlist;

	
	/**
	 * mContext must be set before initData, because initData starts the first load and that load
	 * reads the user id through mContext. The load-more listener is attached before the first page
	 * is requested.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		setAllTitle(true, R.string.myuser_tv_allorder, false, R.drawable.iv_search, false, 0, null);
		
		
		helper = new UsedMobileSecurePayHelper(this);
		mContext=this;
		lmlv_myorderList.setAutoLoadMore(true);
		lmlv_myorderList.openAutoCorrectCurrentPage(10);
		lmlv_myorderList.setLoadMoreDataListener(loadMoreDataListener);
		
		initData();
		msgApi.registerApp(StringUtil.WECHAT_APP_ID);
		req = new PayReq();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Reloads from scratch whenever the user returns to this screen, so changes made on screens
	 * started from here (reviews, payment results) show up.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		getData_orderList(true);
	}
	

	/**
	 * 适配的时候，网络请求的code值
	 */
	private final int 
	what_getList=1,
	what_getCancel=2,
	what_getConfirm=3,
	what_getAlipay=4;
	/**
	 * Filled from the row's "RealTotal" when the pay button is pressed. Both the Alipay path and
	 * goResult run it through Double.parseDouble, so it must hold a numeric string there.
	 */
	private String ActualPayPrice="";
	
	/**
	 * Single handler for every request of this screen; it dismisses the loading toast first. Flag
	 * 1 means a reply arrived and -1 means a network error; any other flag only dismisses the
	 * toast.
	 */
	public GetDataUtil.ICallBackResult callBackResult=new GetDataUtil.ICallBackResult() {
		@SuppressWarnings("unused")
		@Override
		public void resultReturn(int flag,Object tag, SingletEntity entity) {
			loadingToast.dismiss();

			if (flag == 1) {
				// The tag is the Integer passed as the last argument of doPostMap/doPost; it is
				// unboxed when compared with the int tags below.
				Integer what = (Integer)tag;
				String code = entity.getCode();
				String msg = entity.getMsg();
				// Server code "0" means success. On any other code, list requests fail silently
				// while action requests show the server's message.
				if(!"0".equals(code))//返回错误
				{
					myorder_ll_view.setBackgroundResource(R.color.color_FFFFFF);
					
				    if (what!=what_getList) toast.showToast(msg);
					int nextPageNum=1;
					int dataSize=1;
					try {
					  nextPageNum=lmlv_myorderList.getNextPage();
					  if (nextPageNum!=1)  dataSize =data_orderlist.size();
					} catch (Exception e) {
					}
					
					// If no orders are held, for example because the first page failed, the
					// empty-state view replaces the list.
					if(data_orderlist==null || data_orderlist.size()==0){
						llShowList.setVisibility(View.GONE);
						ll_no_order.setVisibility(View.VISIBLE);
					}
					
					
				}
				else if(what==what_getList){
					// setAdatper_orderlist decides from the list view's current page whether to
					// replace or append.
					setAdatper_orderlist(
							JsonParseHelper.getList_JsonMap(
									entity.getInfo()));
				}else if(what==what_getCancel){
					toast.showToast("取消订单成功！");
					// Reloads from the first page so the cancelled order shows its new status.
					getData_orderList(true);//取消订单成功，取数据
				}else if(what==what_getConfirm){
					toast.showToast("确认收货成功！");
					getData_orderList(true);//确认收货成功，取数据
				}else if(what==CODE_DEL_ORDER){
					toast.showToast("删除订单成功！");
					getData_orderList(true);
				}else if(what==what_getAlipay){//获取支付宝配置成功
					List<JsonMap<String, Object>> data = JsonParseHelper.getList_JsonMap(entity.getInfo());
					
					/*阿里支付配置信息*/
					JsonMap<String, Object> alipayInfoMap = data.get(0);
					if (alipayInfoMap.size()>0) {
						String PartnerID = alipayInfoMap.getString("PartnerID");//合作者身份ID
						String SellerNo = alipayInfoMap.getString("SellerNo");//账号
						String PrivateKey = alipayInfoMap.getString("PrivateKey");//商户的私钥
						String AlipayPublicKey = alipayInfoMap.getString("AlipayPublicKey");//支付宝的公钥
						String ValidationCodeEffectionTime = alipayInfoMap.getString("ValidationCodeEffectionTime");//验证码有效时间(分钟)
						String NotifyUrl = alipayInfoMap.getString("NotifyUrl");//支付时业务数据上传到此服务器
						
						// Any of these five empty strings aborts with a toast. The values are read
						// only for this check; payment then proceeds with orderNumber, proList and
						// ActualPayPrice saved when the pay button was pressed.
						if ("".equals(PartnerID) || "".equals(SellerNo) || "".equals(PrivateKey) || "".equals(AlipayPublicKey) || "".equals(NotifyUrl)) {
							toast.showToast("支付宝配置获取失败");
						}else {
							usedMobileSecurePay(orderNumber,proList,Double.parseDouble(ActualPayPrice));
						}
					}
					
				}else if(what==CODE_Wechat){//获取微信信息
					
					List<JsonMap<String, Object>> data = JsonParseHelper.getList_JsonMap(entity.getInfo());
					
					// An empty config list is reported as a network error and payment stops.
					if (data.size()==0) {
						ShowGetDataError.showNetError(MyOrderActivity.this);
					}else {
						JsonMap<String, Object> webWeiXinConfig = data.get(0);
						
						
						// Stored in static Keys fields, so later goPay calls find WeiXinPartnerId
						// filled and go straight to the prepay request.
						Keys.WeiXinPaySignKey = webWeiXinConfig.getStringNoNull("WeiXinPaySignKey");
						Keys.WeiXinPartnerId = webWeiXinConfig.getStringNoNull("WeiXinPartnerId");
						Keys.WeiXinPartnerKey = webWeiXinConfig.getStringNoNull("WeiXinPartnerKey");
						Keys.WeiXinNotifyUrl = webWeiXinConfig.getStringNoNull("WeiXinNotifyUrl");
						
						// Only the partner id and key are checked; empty sign key or notify URL
						// values still go ahead.
						if ("".equals(Keys.WeiXinPartnerId) || "".equals(Keys.WeiXinPartnerKey)) {
							toast.showToast("微信配置获取失败");
						}else {
							getPayWechatPreNumber();
						}
					}
				}else if(what==CODE_WechatPay){//获取微信支付预付款订单号
					List<JsonMap<String, Object>> data = JsonParseHelper.getList_JsonMap(entity.getInfo());
					
					if (data!=null && data.size()>0) {
						prepayId=data.get(0).getStringNoNull("WeiXinPrePayOrderNum");
						if (!TextUtils.isEmpty(prepayId)) {
							//获取prepayId成功，发送支付请求
							 req = WeixiPay.genPayReq(req, prepayId);
							goPayByWeChat(prepayId);
						}else {
							// An empty prepay number is only logged; the loading toast is already
							// gone and the user gets no message.
							MyUtils.toLo("========获取预支付单号=========="+"预支付单号获取失败");
							
						}
					}
				}
				
			}else if(flag == -1){
				toast.showToast(getString(R.string.neterror));
			}
		}
	};
	
	/**
	 * 网络请求-得到全部订单
	 */
	public void getData_orderList(boolean chearAllData) {
		// Passing true detaches the adapter and drops the held list, so the reply is shown fresh.
		// Passing false keeps them so the next page can be appended.
		loadingToast.show();
		// Loading background; every reply path that shows content or an error sets it back to
		// white.
		myorder_ll_view.setBackgroundResource(R.drawable.layoutnull);
		if (chearAllData) {
			lmlv_myorderList.setAdapter(null);
			adapter_orderlist=null;
			if (data_orderlist != null) {
				data_orderlist.clear();
			}
			data_orderlist = null;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// The page index comes from the load-more list view, which tracks paging itself.
		params.put("pageIndex", lmlv_myorderList.getNextPage());
		params.put("Type", type);
		params.put("userId", LoginUtil.getUserId(mContext));
		GetDataUtil getDataUtil=new GetDataUtil(callBackResult);
		getDataUtil.doPostMap(GetDataConfing.Action_GetOrders, "data", params,what_getList);
	}

	/**底部订单点击事件
	 *
	 * @param v
	 */
	public void orderBarClick(View v) {
		// All five tabs are reset to the plain style first; the matching case below then
		// highlights only the tapped one.
		allOrder.setTextColor(getResources().getColor(R.color.color_000000));
		ToolsUtils.setAppTextButtonWhiteColor(this, allOrder);
		allOrder.setTextSize(14);
		
		daizhifu.setTextColor(getResources().getColor(R.color.color_000000));
		ToolsUtils.setAppTextButtonWhiteColor(this, daizhifu);
		daizhifu.setTextSize(14);
		
		daifahuo.setTextColor(getResources().getColor(R.color.color_000000));
		ToolsUtils.setAppTextButtonWhiteColor(this, daifahuo);
		daifahuo.setTextSize(14);
		
		daishouhuo.setTextColor(getResources().getColor(R.color.color_000000));
		ToolsUtils.setAppTextButtonWhiteColor(this, daishouhuo);
		daishouhuo.setTextSize(14);
		
		finish.setTextColor(getResources().getColor(R.color.color_000000));
		ToolsUtils.setAppTextButtonWhiteColor(this, finish);
		finish.setTextSize(14);
		
		
		int id= v.getId();
		switch (id) {
		case R.id.a_m_o_all_order:{
			// Tapping the tab that is already selected skips the reload and only reapplies the
			// highlight. initData passes these same views, and their ids match the cases.
			if(!v.equals(tv_current))
			{
				tv_current=allOrder;
				type=0;
				lmlv_myorderList.setVisibility(View.VISIBLE);
				ll_no_order.setVisibility(View.GONE);
				getData_orderList(true);//第一次做数据获取
			}
			allOrder.setTextColor(getResources().getColor(R.color.AppMainColor));
			allOrder.setTextSize(14);
			
			ToolsUtils.setAppTextButtonMianColor(this, allOrder);//颜色代码
			
			
		};break;
		
		case R.id.a_m_o_daizhifu:{
			if(!v.equals(tv_current))
			{
				tv_current=daizhifu;
				type=1;
				lmlv_myorderList.setVisibility(View.VISIBLE);
				ll_no_order.setVisibility(View.GONE);
				getData_orderList(true);
			}
			
			ToolsUtils.setAppTextButtonMianColor(this, daizhifu);//颜色代码
			daizhifu.setTextSize(14);
			daizhifu.setTextColor(getResources().getColor(R.color.AppMainColor));
			
		};break;
		
		case R.id.a_m_o_daifahuo:{
			if(!v.equals(tv_current))
			{
				tv_current=daifahuo;
				type=2;
				lmlv_myorderList.setVisibility(View.VISIBLE);
				ll_no_order.setVisibility(View.GONE);
				getData_orderList(true);
			}
			
			ToolsUtils.setAppTextButtonMianColor(this, daifahuo);//颜色代码
			daifahuo.setTextSize(14);
			daifahuo.setTextColor(getResources().getColor(R.color.AppMainColor));
			
		};break;
		
		case R.id.a_m_o_daishouhuo:{
			if(!v.equals(tv_current))
			{
				
				tv_current=daishouhuo;
				// "Awaiting receipt" uses 4, not 3, matching IS_DAI_SHOU_HUO.
				type=4;
				lmlv_myorderList.setVisibility(View.VISIBLE);
				ll_no_order.setVisibility(View.GONE);
				getData_orderList(true);
			}
			
			ToolsUtils.setAppTextButtonMianColor(this, daishouhuo);//颜色代码
			daishouhuo.setTextSize(14);
			daishouhuo.setTextColor(getResources().getColor(R.color.AppMainColor));

			
		};break;
		
		case R.id.a_m_o_finish:{
			if(!v.equals(tv_current))
			{
				tv_current=finish;
				type=5;
				lmlv_myorderList.setVisibility(View.VISIBLE);
				ll_no_order.setVisibility(View.GONE);
				getData_orderList(true);
			}
			
			ToolsUtils.setAppTextButtonMianColor(this, finish);//颜色代码
			finish.setTextSize(14);
			finish.setTextColor(getResources().getColor(R.color.AppMainColor));
			
		};break;
		}
	}
	
	//-----------------------------------------Lis------------------------------------------------
		
	/**
	 * 触底重新加载数据
	 */
	private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {

		@Override
		public void loadMore() {
			// False keeps the loaded orders so the new page is appended to them.
			getData_orderList(false);
		}
	};
	
	/**
	 * Reply tags for the WeChat config and prepay-number requests.
	 */
	private final int 
	CODE_Wechat=5,//微信网页支付信息
	CODE_WechatPay=6;//微信预支付单号
	private void setAdatper_orderlist(
			List<JsonMap<String, Object>> data) {
		 // Orders whose "Button" map allows commenting get an "IsAllComment" flag. It is true when
		 // "Detail" holds more than one product (e.g. 3 products give true, one gives false). It
		 // is written into the same maps that the adapter receives.
		 for (JsonMap<String,Object> itemData: data) {//循环处理各个评论
			if(itemData.getJsonMap("Button").getBoolean("IsShowComment")){//显示评论按钮
				List<JsonMap<String,Object>> sonList=itemData.getList_JsonMap("Detail");
				if(sonList.size()>1)itemData.put("IsAllComment", true);//多个商品，批量评论
				else itemData.put("IsAllComment", false);
			}
		 }
		// Page 0 means first page: the reply becomes the list and a new adapter is built, or the
		// empty view is shown if the reply has no rows.
		if (lmlv_myorderList.getCurrentPage() == 0) {
			data_orderlist = data;//保存第一页数据
			if(data==null || data.size()==0){
				llShowList.setVisibility(View.GONE);
				ll_no_order.setVisibility(View.VISIBLE);
				myorder_ll_view.setBackgroundResource(R.color.color_FFFFFF);
			}else{
				llShowList.setVisibility(View.VISIBLE);
				ll_no_order.setVisibility(View.GONE);
				myorder_ll_view.setBackgroundResource(R.color.color_FFFFFF);
				// Binds "OrderNum" and "OrderStatusName" to the two row text views, and hands
				// btnFunClickCallBack to the adapter for the row buttons.
				adapter_orderlist = new ShoppingAllOrderListAdapter(this,
						data_orderlist, R.layout.item_shopping_order_all_order,
						new String[] { "OrderNum", "OrderStatusName" }, new int[] {
								R.id.item_order_number, R.id.item_order_statue }, 0,
						btnFunClickCallBack);
				lmlv_myorderList.setAdapter(adapter_orderlist);
			}
		} else {
			// Later pages need data_orderlist and adapter_orderlist to have been created by an
			// earlier first page.
			data_orderlist.addAll(data);
			adapter_orderlist.notifyDataSetChanged();
		}
	}
		
	/**
	 * 订单条的点击事件：同点击订单中的商品，进入订单详情
	 */
	public void myOrderItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Forwards the row tap to position 0 of the nested product list, so tapping anywhere on
		// the order acts like tapping its first product.
		ListViewNoScroll lvns = (ListViewNoScroll) view.findViewById(R.id.list_order_l);
		lvns.performItemClick(view, 0, 0);
	}

	/**
	 * 适配-按钮的点击事件
	 */
	private ShoppingAllOrderListAdapter.IBtnFunClickCallBack btnFunClickCallBack=new ShoppingAllOrderListAdapter.IBtnFunClickCallBack() {
		// Dispatches on the button's trimmed visible text, so each label here must match exactly
		// what the adapter displays.
		@Override
		public void btnFunClick(View v, int position,JsonMap<String, Object> nowItemData) {
			Intent intent;
			JsonMapOrListJsonMap2JsonUtil<JsonMap<String,Object>> jsonMapOrListJsonMap2JsonUtil=new JsonMapOrListJsonMap2JsonUtil<JsonMap<String,Object>>();
			String str_json=null;
			
			TextView btnFun=(TextView) v;
			String btnText=btnFun.getText().toString().trim();
			
			if ("取消订单".equals(btnText)) {//取消订单
				isBackEdit(nowItemData.getStringNoNull("OrderNum"), 1);
			}else if ("确认收货".equals(btnText)) {//确认收货
				isBackEdit(nowItemData.getStringNoNull("OrderNum"), 2);
			}else if ("付款".equals(btnText)) {//支付方式
				
				MyLog.logMessage("wwwwwwwww", nowItemData+"");
				
				// These fields are saved before goPay because the asynchronous config and prepay
				// replies, and later goResult, read them instead of the row.
				payTypeId = nowItemData.getInt("PayTypeId");
				orderNumber = nowItemData.getStringNoNull("OrderNum");
				ActualPayPrice = nowItemData.getStringNoNull("RealTotal");
				proList = nowItemData.getList_JsonMap("Detail");
				goPay(nowItemData.getInt("PayTypeId"));
			}else if ("批量评论".equals(btnText)) {//批量评论
				// Both review screens receive the order's "Detail" list serialized to JSON under
				// "prodcutData", plus the order number.
				intent =new Intent(MyOrderActivity.this,PiPingProductActivity.class);
				str_json=jsonMapOrListJsonMap2JsonUtil.listJsonMap2Json(nowItemData.getList_JsonMap("Detail"));
				intent.putExtra("prodcutData", str_json);
				intent.putExtra("OrderNum", nowItemData.getString("OrderNum"));
				startActivity(intent);
			}else if ("评一个吧".equals(btnText)) {//评一个
				intent =new Intent(MyOrderActivity.this,PingProductActivity.class);
				str_json=jsonMapOrListJsonMap2JsonUtil.listJsonMap2Json(nowItemData.getList_JsonMap("Detail"));
				intent.putExtra("prodcutData", str_json);
				intent.putExtra("OrderNum", nowItemData.getString("OrderNum"));
				startActivity(intent);
			}else if ("查看物流".equals(btnText)) {//查看物流
				intent =new Intent(MyOrderActivity.this,SeeLogisticsWebViewActivity.class);
				intent.putExtra("OrderNum", nowItemData.getString("OrderNum"));
				startActivity(intent);
			}else if ("再次购买".equals(btnText)) {//再次购买
				intent =new Intent(MyOrderActivity.this,ShoppingAddOrderActivity.class);
				String prodcutData=jsonMapOrListJsonMap2JsonUtil.listJsonMap2Json(nowItemData.getList_JsonMap("Detail"));
				// The reorder screen receives the product list JSON under "msg1".
				intent.putExtra("msg1", prodcutData);
				MyOrderActivity.this.startActivity(intent);
			}else if ("删除订单".equals(btnText)) {//删除订单
				// Delete sends the order's "Id", not its order number; delOrder posts it as
				// "orderId".
				isBackEdit(nowItemData.getString("Id"), 3);
			}
			else if ("查看评论".equals(btnText)) {//查看评论
				try {
					Intent commentIntent=new Intent(MyOrderActivity.this,LookMyPingActivity.class);
					//取出Detail列表中的ProductId，如果没有，则无法跳转
					String jsonStr=nowItemData.getStringNoNull("Detail");
					ListViewNoScroll lv_liebiao=(ListViewNoScroll)v.findViewById(R.id.list_order_l);
					List<JsonMap<String,Object>> jsonList=JsonParseHelper.getList_JsonMap(jsonStr);
					commentIntent.putExtra("Pid",jsonList.get(0).getStringNoNull("ProductId"));
					commentIntent.putExtra("OrderNum", nowItemData.getString("OrderNum"));
					startActivity(commentIntent);
				} catch (Exception e) {
					toast.showToast("跳转失败，请稍后重试");
				}
				
			}
		}
	};
	
	/**
	 * Order being paid; set on the pay click and read by the prepay request, the Alipay call and
	 * goResult.
	 */
	private String orderNumber="";
	
	/**
	 * 改变状态确认界面
	 * 1为取消订单2为确认收货3为删除订单
	 */
	public void isBackEdit(final String orderNum,final int type) {
		// One dialog is reused. Touching outside does not close it, but the back key does.
		if(dialog==null){
			// 1.定义Dialog样式
			dialog = new Dialog(this, R.style.MyDialogStyle);
		}
		// 2.设置点击空白处不关闭dialog
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		// 3.设置view(由于设计需要两个按钮要监听)
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_dialog_is_back, null);
		TextView tvTiltie = (TextView) view.findViewById(R.id.total_text);
		
		// The type picks the question text. An unknown type keeps the layout's own text, and its
		// confirm button only closes the dialog.
		switch (type) {
		case 1: tvTiltie.setText("确定要取消订单吗？");
		
			break;
		case 2: tvTiltie.setText("是否确认收货吗？");
			break;
		case 3: tvTiltie.setText("确定要删除订单吗？");
			break;

		default:
			break;
		}
		
		TextView tvCancel = (TextView) view.findViewById(R.id.exit_cancel);
		TextView tvSure = (TextView) view.findViewById(R.id.exit_sure);
		// 4.设置自定义view样式和窗口大小
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Dialog width is 80% of the screen width, e.g. 1080 px gives 864 px.
		lp.width = (int) (screenWidth * 0.8);
		dialogWindow.setAttributes(lp);

		// 5.添加监听
		// 取消
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 销毁窗口
				dialog.cancel();// 销毁对话框
			}
		});
		// 确定
		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// orderNum and type are captured from this call, so each confirm button acts on
				// the order it was built for.
				switch (type) {
				case 1:cancelOrder(orderNum);
					
					break;
				case 2:isSureShou(orderNum);
					break;
				case 3:delOrder(orderNum);
					break;
				default:
					break;
				}
				// The dialog closes right after the request is sent; the result arrives later in
				// callBackResult.
				dialog.cancel();
			}
		});
		// Avoids calling show on a dialog that is already visible.
		if (!dialog.isShowing()) {
			dialog.show();
		}
		
	}
	
	/**
	 * 取消订单
	 * @param orderNum
	 */
	private void cancelOrder(String orderNum) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderNum", orderNum);
		params.put("userId", LoginUtil.getUserId(mContext));//用户id
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		// The tag what_getCancel makes the callback toast and reload the list.
		getDataUtil.doPostMap(GetDataConfing.Action_CanelOrder, "data", params,
				what_getCancel);
	}

	/**
	 * 删除订单
	 * @param orderId
	 */
	private void delOrder(String orderId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		params.put("userId", LoginUtil.getUserId(mContext));//用户id
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		// The tag CODE_DEL_ORDER makes the callback toast and reload the list.
		getDataUtil.doPostMap(GetDataConfing.Action_DelOrder, "data", params,
				CODE_DEL_ORDER);
	}

	/**
	 * 确认收货
	 * @param orderNum
	 */
	private void isSureShou(String orderNum) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderNum", orderNum);
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);

		// Unlike the other actions, the parameters go under the "OrderNum" key instead of "data",
		// and no user id is sent.
		getDataUtil.doPostMap(GetDataConfing.Action_SureShou, "OrderNum", params,
				what_getConfirm);
	}
	
	/**
	 * 调用跳转界面,阿里手机支付
	 */
	private void getAlipayInfo() {
		loadingToast.show();
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		// Posts without parameters; the reply is handled in the what_getAlipay branch, which
		// starts the payment.
		getDataUtil.doPost(GetDataConfing.Action_GetInfoAlipay,what_getAlipay);
	}


	private UsedMobileSecurePayHelper helper;
	private int payTypeId;
	/**
	 * Products of the order being paid, taken from the row's "Detail".
	 */
	private List<JsonMap<String, Object>> proList;

	/**
	 * The pay subject is the shoppingaddorder_tv_pay string. With Keys.PRIVATE empty the call goes
	 * through getPayData; otherwise helper.play is called directly. Both report back to callBack2.
	 */
	private void usedMobileSecurePay(String orderNumber,List<JsonMap<String, Object>> prodectData,double money) {
		String proListStr = getResources().getString(R.string.shoppingaddorder_tv_pay);
		if (TextUtils.isEmpty(Keys.PRIVATE)) {
			getPayData(orderNumber, proListStr, money, callBack2);
		} else {			
			helper.play(orderNumber, proListStr, money, callBack2);
		}
	}
	
	/**
	 * Both outcomes show a toast and open the result screen, with type 1 for success or 0 for
	 * failure.
	 */
	private UsedMobileSecurePayHelper.IPayCallBack callBack2 = new UsedMobileSecurePayHelper.IPayCallBack() {
		
		@Override
		public void payed(boolean isOK, String result) {
			if (isOK) {
				Toast.makeText(MyOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				goResult(true);
				finish();
			}else {
				Toast.makeText(MyOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				goResult(false);
				finish();
			}
		}
	};
		
	/**
	 * 按支付方式发起支付，9为微信支付，1为支付宝支付
	 * 
	 * @param payTypeId
	 */
	public void goPay(int payTypeId) {
		MyLog.logMessage("订单列表的支付方式值是", payTypeId+"");
		MyLog.logMessage("nowItemData.getList_JsonMap(\"Detail\")", proList+"");
		if(payTypeId==9){//微信支付
			if (TextUtils.isEmpty(Keys.WeiXinPartnerId)) {
				initPayByWeChat();
			}else {
				getPayWechatPreNumber();
			}
		}
		else if(payTypeId==1){//支付宝支付
			getAlipayInfo();		
		}
	}
	
	/**
	 * 跳转
	 */
	private void goResult(boolean isSuccess) {

		MyLog.logMessage("qqqqqqqqqqq", orderNumber+"     "+ActualPayPrice);
		
		Intent intent = new Intent(MyOrderActivity.this, PaySuccessActivity.class);
		if (isSuccess) {
			intent.putExtra("type", 1);
		}else {
			intent.putExtra("type", 0);
		}
		intent.putExtra("orderNumber", orderNumber);
		intent.putExtra("orderMoney", Double.parseDouble(ActualPayPrice));
		startActivity(intent);
		
		finish();
	}
	
	/**
	 * 回到购物页面
	 * @param v
	 */
	public void goShopping(View v){
		// Closes the orders screen, reopens the main screen and selects its first tab.
		finish();
		Intent intent=new Intent(this,MainActivity.class);
		startActivity(intent);
		getMyApplication().getMain().getTabHost().setCurrentTab(0);
	}
	
	//------------------------------------------------微信支付相关--------------------------------------------------------
		
		//微信支付的广播
		protected BroadcastReceiver mpayBroadcastReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only "payresult" is handled; "launcher" is accepted by the filter but ignored. A
				// missing "result" extra defaults to 0 and so counts as success.
				String action = intent.getAction();
				if ("payresult".equalsIgnoreCase(action)) {
					int result = intent.getIntExtra("result", 0);
					if (result == 0) {
						Toast.makeText(MyOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
						goResult(true);
					}else {
						Toast.makeText(MyOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
						goResult(false);
					}
				}else if ("launcher".equalsIgnoreCase(action)) {
				}
			}
		};
		/**
		 * 获取微信信息
		 */
		private void initPayByWeChat() {
			// Requests WeChat config with AppType "1". The CODE_Wechat branch stores it in Keys
			// and then requests the prepay number.
			loadingToast.show();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("AppType", "1");
			
			GetDataUtil getDataUtil=new GetDataUtil(callBackResult);
			getDataUtil.doPostMap(GetDataConfing.Action_GetWebWeiXinConfig, "data", params,
					CODE_Wechat);
		}

		/**
		 * 获取微信支付预付单号
		 */
		private void getPayWechatPreNumber () {
			// Uses the orderNumber field set by the pay click; the reply is handled under
			// CODE_WechatPay.
			loadingToast.show();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("OrderNum", orderNumber);
			params.put("AppType", "1");
			params.put("CreateIp", "169.254.155.66");
			
			MyLog.logParamsMessage("微信支付获取预支付单号", params);
			
			GetDataUtil getDataUtil=new GetDataUtil(callBackResult);
			getDataUtil.doPostMap(GetDataConfing.Action_GetWeiXinPrePayNum, "data", params,
					CODE_WechatPay);
		}
		
		private void goPayByWeChat (String prepayId) {
			//注册广播
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction("payresult");
			myIntentFilter.addAction("launcher");
			// Unregistering first keeps repeated payments from registering the receiver twice. The
			// exception thrown when it was not yet registered is ignored.
			try { unregisterReceiver(mpayBroadcastReceiver); } catch (Exception e) { }
			registerReceiver(mpayBroadcastReceiver, myIntentFilter);
			toast.showToast("即将进入微信支付...");
			
			//获取prepayId成功，发送支付请求
			req = WeixiPay.genPayReq(req,prepayId);
			msgApi.registerApp(StringUtil.WECHAT_APP_ID);
			// The payment outcome does not come back here; it arrives as a "payresult" broadcast
			// to mpayBroadcastReceiver.
			msgApi.sendReq(req);
			
		}

		@Override
		protected void onDestroy() {
			// The same guarded unregister as goPayByWeChat, since the receiver is registered only
			// after a WeChat payment has started.
			try { unregisterReceiver(mpayBroadcastReceiver); } catch (Exception e) { }
			super.onDestroy();
		}
	
}
