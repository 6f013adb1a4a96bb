/*
 * Shows one order fetched by its order number and offers actions that depend on the order's state.
 * onCreate reads the order number, a product JSON string and an order id from the launching
 * intent, then posts a detail request. callBackResult routes every reply by its request code; the
 * detail reply stores the order in info and calls setInfo, which fills the views and sets both
 * action buttons from the "Button" map. listClick and rightClick read that same map, so they need
 * a detail reply first. Cancel, confirm and delete go through one confirmation dialog, and payment
 * chains config, prepay and SDK calls before PaySuccessActivity opens.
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import com.alipay.android.msp.demo.Keys;
import com.alipay.android.msp.demo.UsedMobileSecurePayHelper;
import com.software.feixia.AymActivity;
import com.software.feixia.R;
import com.software.feixia.adapter.OrderDetailAdapter;
import com.software.feixia.util.StringUtil;
import com.software.feixia.util.getdata.GetDataConfing;
import com.software.feixia.util.getdata.LoginUtil;
import com.software.feixia.util.getdata.MyUtils;
import com.software.feixia.util.getdata.ShowGetDataError;
import com.software.feixia.view.ListViewNoScroll;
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
 * 订单详情页面
 */
public class OrderDetailActivity extends AymActivity {

	/**控件初始化 */
	@ViewInject(id = R.id.orderdetail_tv_state)
	private TextView orderdetail_tv_state;

	@ViewInject(id = R.id.orderdetail_tv_ordernum)
	private TextView orderdetail_tv_ordernum;

	@ViewInject(id = R.id.orderdetail_tv_ordertime)
	private TextView orderdetail_tv_ordertime;

	@ViewInject(id = R.id.orderdetail_tv_goodstime)
	private TextView orderdetail_tv_goodstime;

	@ViewInject(id = R.id.youhui_price_activity)
	private TextView youhui_price_activity;

	@ViewInject(id = R.id.orderdetail_tv_addressname)
	private TextView orderdetail_tv_addressname;

	@ViewInject(id = R.id.orderdetail_tv_phone)
	private TextView orderdetail_tv_phone;

	@ViewInject(id = R.id.orderdetail_tv_addressdetail)
	private TextView orderdetail_tv_addressdetail;

	@ViewInject(id = R.id.orderdetail_tv_payway)
	private TextView orderdetail_tv_payway;

	@ViewInject(id = R.id.orderdetail_tv_paystate)
	private TextView orderdetail_tv_paystate;

	@ViewInject(id = R.id.orderdetail_tv_remark)
	private TextView orderdetail_tv_remark;

	@ViewInject(id = R.id.orderdetail_tv_productprice)
	private TextView orderdetail_tv_productprice;

	@ViewInject(id = R.id.youhui_price)
	private TextView youhui_price;

	@ViewInject(id = R.id.shoppingaddorder_tv_present_integral)
	private TextView shoppingaddorder_tv_present_integral;

	@ViewInject(id = R.id.orderdetail_tv_freightprice)
	private TextView orderdetail_tv_freightprice;

	@ViewInject(id = R.id.orderdetail_tv_needpaymoney)
	private TextView orderdetail_tv_needpaymoney;

	@ViewInject(id = R.id.add_order_lvns)
	private ListViewNoScroll orderdetail_product_lvns;

	/**
	 * Left action button; its label and its click action in listClick both come from the "Button"
	 * map set in setInfo.
	 */
	@ViewInject(click = "listClick", id = R.id.orderdetail_tv_function1)
	private TextView tvLiftButton;

	/**
	 * Right action button, dispatched through rightClick.
	 */
	@ViewInject(click = "rightClick", id = R.id.orderdetail_tv_function2)
	private TextView tvRightButton;

	@ViewInject(id = R.id.sv_viwe)
	private ScrollView sv_viwe;

	@ViewInject(id = R.id.orderdetail_ll_button)
	private LinearLayout orderdetail_ll_button;
	/** 订单号*/
	private String orderNum = "";
	/** 用来取消或删除订单*/
	private String orderId = "";
	/** 获取到的数据*/
	private JsonMap<String, Object> info;
	/** button中的订单操作*/
	private JsonMap<String, Object> button;
	/** 订单里面的商品列表*/
	private List<JsonMap<String, Object>> orderDetailVOList;
	/** 订单，支付宝，微信数据请求*/
	private final int what_getInfo = 1,what_getCancel = 2,what_getConfirm=3,CODE_Alipay = 4,CODE_Wechat = 5,CODE_WechatPay = 6,what_getDel = 7;
	/** 订单传到评价界面*/
	private String prodcutData;
	/** 订单金额，订单号*/
	private double moneyTotal;
	/**
	 * Order number taken from the detail reply rather than the intent; the payment requests and
	 * the result screen use this one.
	 */
	private String orderNumaaa;
	/** 订单操作按钮进行判断*/
	private boolean isShowLinearLayoutLfet = false, isShowLinearLayoutRight = false;
	/**
	 * Created on first use and reused by every doDelOrder call; only its content view is replaced
	 * each time.
	 */
	private Dialog dialog;
	/** 支付宝支付*/
	private UsedMobileSecurePayHelper helper;
	/** 微信支付发送消息到微信的api*/
	private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	/**
	 * Reused payment request object, refilled by WeixiPay.genPayReq with each prepay id.
	 */
	private PayReq req;
	private String prepayId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initActivityTitle(getResources().getString(R.string.title_activity_order_detail), true);
		// The extras are the order number, a product JSON string forwarded unchanged to
		// BuyAgainActivity, and the order id that delete uses.
		orderNum = getIntent().getStringExtra("msg1");
		prodcutData = getIntent().getStringExtra("msg2");
		orderId = getIntent().getStringExtra("msg3");
		// The app is registered with the WeChat API up front, before any payment request is sent
		// through msgApi.
		msgApi.registerApp(StringUtil.WECHAT_APP_ID);
		req		=		new PayReq();
		helper = new UsedMobileSecurePayHelper(this);
		getOrderDetailData();
	}
	/**
	 * button点击事件
	 * @param v
	 */
	public void listClick(View v) {
		// Relies on button, which only setInfo assigns. The flags are checked in the same priority
		// as the left label in setInfo (cancel, then logistics, then buy again), so the click
		// matches the text shown.
		if (button.getBoolean("IsCancel")) {  //表示取消订单
			// Type 1 makes the dialog ask about cancelling, and its confirm button calls
			// cancelOrder.
			doDelOrder(info.getString("OrderNum"), 1);
		} else if (button.getBoolean("IsSeeLogistics")) {    //表示查看物流
			Intent intent = new Intent(OrderDetailActivity.this, SeeLogisticsWebViewActivity.class);
			String prodcutData2 = new JsonMapOrListJsonMap2JsonUtil<JsonMap<String, Object>>().listJsonMap2Json(orderDetailVOList);
			intent.putExtra("OrderNum", orderNum);
			startActivity(intent);
		} else if (button.getBoolean("IsBuyAgainButton")) { //表示再次购买
			Intent intent = new Intent(OrderDetailActivity.this, BuyAgainActivity.class);
			intent.putExtra("prodcutData", prodcutData);
			intent.putExtra("OrderNum", orderNum);
			startActivity(intent);
		}
	}
	/**
	 * button点击事件
	 * @param v
	 */
	public void rightClick(View v) {
		// Like listClick, this reads the flags from the last detail reply. Confirm receipt goes
		// through the dialog as type 2.
		if (button.getBoolean("IsCinfirmReceipt")) {  //表示确认收获
			doDelOrder(info.getString("OrderNum"), 2);
		} else if (button.getBoolean("IsShowComment")) {  //表示评论或者追评
			try {
				// The first product's IsShowProductComment picks the screen: false opens
				// PingProductActivity, true opens PiPingProductActivity. Both receive the whole
				// product list as JSON. An empty list throws here, the exception is printed, and
				// nothing opens.
				boolean isShowProductComment = orderDetailVOList.get(0).getBoolean("IsShowProductComment");
				if (!isShowProductComment) {
					Intent intent = new Intent(OrderDetailActivity.this, PingProductActivity.class);
					String prodcutData = new JsonMapOrListJsonMap2JsonUtil<JsonMap<String, Object>>().listJsonMap2Json(orderDetailVOList);
					intent.putExtra("prodcutData", prodcutData);
					intent.putExtra("OrderNum", orderNum);
					startActivity(intent);
				} else {
					Intent intent = new Intent(OrderDetailActivity.this, PiPingProductActivity.class);
					String prodcutData = new JsonMapOrListJsonMap2JsonUtil<JsonMap<String, Object>>().listJsonMap2Json(orderDetailVOList);
					intent.putExtra("prodcutData", prodcutData);
					intent.putExtra("OrderNum", orderNum);
					startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (button.getBoolean("IsPay")) {  //表示去支付
			int payTypeId = info.getInt("PayTypeId");
			if (payTypeId == 1) {												//9:表示微信，1：表示支付宝
				getAlipayInfo();
			} else if (payTypeId == 9) {
				// The static WeiXinPartnerId is filled only by a config reply. If it is still
				// empty, the config is fetched first and that reply then requests the prepay id;
				// otherwise the prepay request is sent directly.
				if (TextUtils.isEmpty(Keys.WeiXinPartnerId)) {
					initPayByWeChat();
				} else {
					getPayWechatPreNumber();
				}
			} else if (payTypeId == 4) {
				boolean isset = getMyApplication().isSettingpwd;
			}
		} else if (button.getBoolean("IsDeleteOrderButton")) {  //表示删除订单
			String prodcutData = new JsonMapOrListJsonMap2JsonUtil<JsonMap<String, Object>>().listJsonMap2Json(orderDetailVOList);
			// Delete sends the order id from the intent, not the order number used by cancel and
			// confirm.
			doDelOrder(orderId, 3);
		} else if (button.getBoolean("IsCommentButton")) {  //表示查看评价
			try {
				Intent intent = new Intent(this, LookMyPingActivity.class);
				// The product id comes from the first product; any failure, such as an empty list,
				// shows a retry toast.
				intent.putExtra("Pid", orderDetailVOList.get(0).getStringNoNull("ProductId"));
				intent.putExtra("OrderNum", orderNum);
				startActivity(intent);
			} catch (Exception e) {
				toast.showToast("请稍后重试");
			}
		}
	}

	/**
	 * button监听后弹出的dialog
	 * @param type
	 */
	public void doDelOrder(final String orderNum, final int type) {
		// Type 1 cancels, 2 confirms receipt and 3 deletes. Any other type leaves the title unset
		// and makes the confirm button only close the dialog.
		if (dialog == null) {
			dialog = new Dialog(this, R.style.MyDialogStyle);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_is_back, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.total_text);
		switch (type) {
			case 1:
				tvTitle.setText("确定要取消订单吗？");
				break;
			case 2:
				tvTitle.setText("是否确认收货吗？");
				break;
			case 3:
				tvTitle.setText("确定要删除订单吗？");
				break;
			default:
				break;
		}
		TextView tvCancel = (TextView) view.findViewById(R.id.exit_cancel);
		TextView tvSure = (TextView) view.findViewById(R.id.exit_sure);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Dialog width is 80% of the screen, e.g. 1080 px wide gives (int)(1080 * 0.8) = 864 px.
		lp.width = (int)(screenWidth * 0.8);
		dialogWindow.setAttributes(lp);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// Confirm only starts the request and closes the dialog; the outcome arrives later in
		// callBackResult under the matching request code.
		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (type) {
					case 1:
						cancelOrder(orderNum);
						break;
					case 2:
						isSureShou(orderNum);
						break;
					case 3:
						delOrder(orderNum);
						break;
					default:
						break;
				}
				dialog.cancel();
			}
		});
		// The show is guarded so that a repeated call on the reused dialog does not show it again
		// while it is open.
		if(!dialog.isShowing()){
			dialog.show();
		}
	}


	/**
	 * 获取和返回的数据进行适配
	 * @param info
	 */
	public void setInfo(JsonMap<String, Object> info) {
		// Called for each detail reply, so after a cancel or confirm reload, every text and both
		// buttons are recomputed from the fresh data.
		orderdetail_tv_state.setText(info.getStringNoNull("OrderStatus"));
		orderdetail_tv_ordernum.setText(info.getStringNoNull("OrderNum"));
		orderNumaaa = info.getStringNoNull("OrderNum");
		orderdetail_tv_ordertime.setText(info.getStringNoNull("CreateTimeStr"));
		orderdetail_tv_goodstime.setText(info.getStringNoNull("ExpectDeliveryTime"));
		orderdetail_tv_addressname.setText("收货人：" + info.getStringNoNull("Consignee"));
		orderdetail_tv_phone.setText(info.getStringNoNull("Tel"));
		orderdetail_tv_addressdetail.setText("收货地址：" + info.getStringNoNull("Address"));
		orderdetail_tv_payway.setText(info.getStringNoNull("PayTypeStr"));
		orderdetail_tv_paystate.setText(info.getStringNoNull("PayStatus"));
		if (!TextUtils.isEmpty(info.getStringNoNull("Remark"))) {
			orderdetail_tv_remark.setText(info.getStringNoNull("Remark"));
		} else {
			orderdetail_tv_remark.setText(getResources().getString(R.string.orderdetail_tv_remark));
		}
		// Money fields are formatted by StringTodouble2. The three discounts get a leading "-" so
		// they read as deductions.
		orderdetail_tv_productprice.setText(StringUtil.StringTodouble2(info.getStringNoNull("ProTotalMoney")));
		youhui_price_activity.setText("-" + StringUtil.StringTodouble2(info.getStringNoNull("OrderTypeDiscount")));
		youhui_price.setText("-" + StringUtil.StringTodouble2(info.getStringNoNull("CouponDiscount")));
		shoppingaddorder_tv_present_integral.setText("-" + StringUtil.StringTodouble2(info.getStringNoNull("PointDiscount")));
		orderdetail_tv_freightprice.setText(StringUtil.StringTodouble2(info.getStringNoNull("Freight")));
		orderdetail_tv_needpaymoney.setText(StringUtil.StringTodouble2(info.getStringNoNull("RealTotal")));
		// The payable total is kept as a number for the payment calls and the result screen, so
		// RealTotal has to parse as a double.
		moneyTotal = Double.parseDouble(info.getStringNoNull("RealTotal"));
		// The adapter is set only for a non-empty list; otherwise the previous list stays on
		// screen.
		if (info.getList_JsonMap("OrderDetailVOList") != null && info.getList_JsonMap("OrderDetailVOList").size() > 0) {
			setAdapter_proList(info.getList_JsonMap("OrderDetailVOList"));//获取订单里面的商品信息
		}
		// Stored even when null or empty; rightClick and the payment step read it later.
		orderDetailVOList = info.getList_JsonMap("OrderDetailVOList");
		button = info.getJsonMap("Button");
		// Left button priority: cancel wins over logistics, and logistics wins over buy again.
		if (button.getBoolean("IsCancel")) {
			tvLiftButton.setText("取消订单");
			tvLiftButton.setVisibility(View.VISIBLE);
			isShowLinearLayoutLfet = true;
		} else if (button.getBoolean("IsSeeLogistics") || button.getBoolean("IsBuyAgainButton")) {
			tvLiftButton.setText(button.getBoolean("IsSeeLogistics") ? "查看物流" : "再次购买");
			tvLiftButton.setVisibility(View.VISIBLE);
			isShowLinearLayoutLfet = true;
		} else {
			tvLiftButton.setVisibility(View.GONE);
			isShowLinearLayoutLfet = false;
		}
		// Right button priority: pay, then confirm receipt, then comment, delete and view comments
		// in that order. The nested ternary below picks among the last three.
		if (button.getBoolean("IsPay")) {
			tvRightButton.setText("付款");
			tvRightButton.setVisibility(View.VISIBLE);
			isShowLinearLayoutRight = true;
		} else if(button.getBoolean("IsCinfirmReceipt")){
			tvRightButton.setText("确认收货");
			tvRightButton.setVisibility(View.VISIBLE);
			isShowLinearLayoutRight = true;
		} else if (button.getBoolean("IsShowComment") || button.getBoolean("IsDeleteOrderButton") || button.getBoolean("IsCommentButton")) {
			tvRightButton.setText(button.getBoolean("IsShowComment") ? "评价" : button.getBoolean("IsDeleteOrderButton") ? "删除订单" : "查看评论");
			tvRightButton.setVisibility(View.VISIBLE);
			isShowLinearLayoutRight = true;
		} else {
			tvRightButton.setVisibility(View.GONE);
			isShowLinearLayoutRight = false;
		}
		// The whole button bar is hidden only when neither button is shown.
		if (!isShowLinearLayoutRight && !isShowLinearLayoutLfet) {
			orderdetail_ll_button.setVisibility(View.GONE);
		} else {
			orderdetail_ll_button.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * 适配商品列表数据
	 * @param data
	 */
	@SuppressWarnings({"unchecked", "unchecked"})
	private void setAdapter_proList(final List<JsonMap<String, Object>> data) {
		// Binds ProductName into each row, with a default product drawable as the placeholder
		// image.
		BaseAdapter adapter = new OrderDetailAdapter(OrderDetailActivity.this, data,
			R.layout.item_addorder_product, new String[]{"ProductName"},
			new int[]{R.id.item_addorder_tv_productname}, R.drawable.default__product_zheng);
		orderdetail_product_lvns.setAdapter(adapter);
		orderdetail_product_lvns.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(OrderDetailActivity.this, ProductInfoActivity.class);
				intent.putExtra("msg1", data.get(position).getStringNoNull("ProductId"));
				startActivity(intent);
			}
		});
		// Setting the adapter can move the scroll position, so the page is scrolled back to the
		// top.
		sv_viwe.scrollTo(0, 0);
	}

	/**
	 * 获取订单详情
	 */
	private void getOrderDetailData() {
		// The loading indicator shown here is dismissed at the start of callBackResult for any
		// reply.
		loadingToast.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("orderNum", orderNum);
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap(GetDataConfing.Action_GetOrderByOrderNum, "OrderNum", map, what_getInfo);
	}

	/**
	 * 取消订单
	 * @param orderNum
	 */
	private void cancelOrder(String orderNum) {
		// A successful reply shows a toast and reloads the detail, so the buttons reflect the new
		// state.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderNum", orderNum);
		params.put("userId", LoginUtil.getUserId(this));
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap(GetDataConfing.Action_CanelOrder, "data", params, what_getCancel);
	}

	/**
	 * 删除订单
	 * @param orderId
	 */
	private void delOrder(String orderId) {
		// A successful reply closes this screen, since the order no longer exists.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		params.put("userId", LoginUtil.getUserId(this));
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap(GetDataConfing.Action_DelOrder, "data", params, what_getDel);
	}

	/**
	 * 确认收货
	 * @param orderNum
	 */
	private void isSureShou(String orderNum) {
		// As with cancel, success reloads the detail.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderNum", orderNum);
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap(GetDataConfing.Action_SureShou, "OrderNum", params, what_getConfirm);
	}

	/**获取支付宝的配置信息*/
	private void getAlipayInfo() {
		// The reply must carry non-empty partner, seller, key and notify values before
		// usedMobileSecurePay runs.
		loadingToast.show();
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPost(GetDataConfing.Action_GetInfoAlipay, CODE_Alipay);
	}

	/**
	 * 获取微信支付配置
	 */
	private void initPayByWeChat() {
		// The reply is written into static Keys fields, so later payments skip this step.
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("AppType", "1");
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap(GetDataConfing.Action_GetWebWeiXinConfig, "data", params, CODE_Wechat);
	}

	/**
	 * 获取预付单号
	 *
	 */
	private void getPayWechatPreNumber() {
		// Uses orderNumaaa, so it depends on a detail reply having set it.
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("OrderNum", orderNumaaa);
		params.put("AppType", "1");
		params.put("CreateIp", "169.254.155.66");
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap(GetDataConfing.Action_GetWeiXinPrePayNum, "data", params, CODE_WechatPay);
	}

	/**
	 * 使用微信支付，在获取到预付单号之后进行调用
	 * @param prepayId
	 */
	private void goPayByWeChat(String prepayId) {
		// The receiver listens for "payresult", which carries the payment outcome, and "launcher",
		// which is ignored.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("payresult");
		myIntentFilter.addAction("launcher");
		// Unregistering first keeps a repeated payment attempt from registering the receiver
		// twice; the exception thrown when it is not yet registered is swallowed.
		try { unregisterReceiver(mpayBroadcastReceiver); } catch (Exception e) { }
		registerReceiver(mpayBroadcastReceiver, myIntentFilter);
		toast.showToast("即将进入微信支付...");
		req = WeixiPay.genPayReq(req, prepayId);
		msgApi.registerApp(StringUtil.WECHAT_APP_ID);
		msgApi.sendReq(req);

	}

	@Override
	protected void onDestroy() {
		// Swallows the exception thrown when no payment was started and the receiver was never
		// registered.
		try { unregisterReceiver(mpayBroadcastReceiver); } catch (Exception e) { }
		super.onDestroy();
	}

	/**
	 * 使用支付宝支付
	 * @param orderNum
	 * @param prodectData
	 * @param money
	 */
	private void usedMobileSecurePay(String orderNum, List<JsonMap<String, Object>> prodectData, double money) {
		// The payment subject is a fixed string resource. If Keys.PRIVATE is empty the request
		// goes through getPayData, otherwise through helper.play. Either way the outcome goes to
		// callBack2.
		String proListStr = getResources().getString(R.string.shoppingaddorder_tv_pay);
		if (TextUtils.isEmpty(Keys.PRIVATE)) {
			getPayData(orderNum, proListStr, money, callBack2);
		} else {
			helper.play(orderNum, proListStr, money, callBack2);
		}

	}

	/**
	 * 跳转到支付成功或者失败的界面
	 * @param flag
	 */
	private void goResult(boolean flag) {
		// The type extra is 1 for success and 0 for failure, sent with the order number and
		// amount. This screen then closes.
		Intent intent1 = new Intent(this, PaySuccessActivity.class);
		if (flag) {
			intent1.putExtra("type", 1);
		} else {
			intent1.putExtra("type", 0);
		}
		intent1.putExtra("orderNumber", orderNumaaa);
		intent1.putExtra("orderMoney", moneyTotal);
		startActivity(intent1);
		finish();
	}

	/**
	 * 数据请求的回调接口
	 */
	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

		@Override
		public void resultReturn(final int flag, final Object tag, final SingletEntity entity) {
			// Dismissed before any branch, so every reply, including errors, clears the loading
			// indicator.
			loadingToast.dismiss();
			// Flag 1 means a reply arrived and -1 means a network failure; other flags are
			// ignored.
			if (flag == 1) {

				Integer what = (Integer) tag;
				String code = entity.getCode();
				String msg = entity.getMsg();
				// Code "0" means success; any other code shows the server's message and skips all
				// handling.
				if (!"0".equals(code)) {
					toast.showToast(msg);
				} else {
					if (what == what_getInfo) {
						// Only the first element is used as the order.
						List<JsonMap<String, Object>> jsonMap = JsonParseHelper.getList_JsonMap(entity.getInfo());
						if (jsonMap != null && jsonMap.size() > 0) {
							info = jsonMap.get(0);
							setInfo(jsonMap.get(0));
							sv_viwe.setFocusable(true);
							sv_viwe.scrollTo(0, 0);
							sv_viwe.fullScroll(ScrollView.FOCUS_UP);
						}
					} else if (what == what_getCancel) {
						toast.showToast("取消订单成功！");
						getOrderDetailData();
					} else if(what == what_getConfirm){
						toast.showToast("确认收货成功！");
						getOrderDetailData();
					} else if(what == what_getDel){
						toast.showToast("删除订单成功！");
						finish();
					} else if (what == CODE_Alipay) {
						List<JsonMap<String, Object>> data =  JsonParseHelper.getList_JsonMap(entity.getInfo());
						// An empty config list is reported as a network error. A non-empty but
						// empty first map does nothing.
						if (data.size() == 0) {
							ShowGetDataError.showNetError(OrderDetailActivity.this);
						} else {
							JsonMap<String, Object> m = data.get(0);
							if (m.size() > 0) {
								String partnerID = m.getString("PartnerID");
								String sellerNo = m.getString("SellerNo");
								String privateKey = m.getString("PrivateKey");
								String alipayPublicKey = m.getString("AlipayPublicKey");
								String sendPayTime = m.getString("ValidationCodeEffectionTime");
								String NotifyUrl = m.getString("NotifyUrl");
								// These values are only checked for emptiness here; the payment
								// itself runs through usedMobileSecurePay.
								if ("".equals(partnerID) || "".equals(sellerNo)
									|| "".equals(privateKey) || "".equals(alipayPublicKey)
									|| "".equals(NotifyUrl)) {
									toast.showToast("支付宝配置获取失败");
								} else {
									usedMobileSecurePay(orderNumaaa, orderDetailVOList, moneyTotal);
								}
							}
						}
					} else if (what == CODE_Wechat){
						List<JsonMap<String, Object>> data =  JsonParseHelper.getList_JsonMap(entity.getInfo());
						if (data.size() == 0) {
							ShowGetDataError.showNetError(OrderDetailActivity.this);
						} else {
							JsonMap<String, Object> m = data.get(0);
							// Saved into static Keys fields shared across screens; this is what
							// lets rightClick skip the config request next time.
							Keys.WeiXinPaySignKey = m.getStringNoNull("WeiXinPaySignKey");
							Keys.WeiXinPartnerId = m.getStringNoNull("WeiXinPartnerId");
							Keys.WeiXinPartnerKey = m.getStringNoNull("WeiXinPartnerKey");
							Keys.WeiXinNotifyUrl = m.getStringNoNull("WeiXinNotifyUrl");
							if("".equals(Keys.WeiXinPartnerId) || "".equals(Keys.WeiXinPartnerKey)){
								toast.showToast("微信配置获取失败");
							}else{
								getPayWechatPreNumber();
							}
						}
					} else if(what == CODE_WechatPay){
						List<JsonMap<String, Object>> data =  JsonParseHelper.getList_JsonMap(entity.getInfo());
						if(data != null && data.size() > 0){
							// An empty prepay id is only logged, so no payment starts and no
							// message is shown.
							prepayId = data.get(0).getStringNoNull("WeiXinPrePayOrderNum");
							if(!TextUtils.isEmpty(prepayId)){
								req = WeixiPay.genPayReq(req, prepayId);
								goPayByWeChat(prepayId);
							} else {
								MyUtils.toLo("========获取预支付单号==========" + "预支付单号获取失败");
							}
						}
					}
				}
			} else if (flag == -1) {
				toast.showToast(getString(R.string.neterror));
			}
		}

	};

	/**
	 * Both outcomes show a toast and open the result screen through goResult.
	 */
	UsedMobileSecurePayHelper.IPayCallBack callBack2 = new UsedMobileSecurePayHelper.IPayCallBack(){

		@Override
		public void payed(boolean isOK, String msg)
		{
			if(isOK){
				Toast.makeText(OrderDetailActivity.this, "支付成功",Toast.LENGTH_SHORT).show();
				goResult(true);
				finish();
			}else{
				Toast.makeText(OrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				goResult(false);
				finish();
			}
		}
	};

	/** 微信支付成功向微信发起请求的回调接口的广播*/
	protected BroadcastReceiver mpayBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A result of 0, or a missing result extra (which defaults to 0), counts as success.
			// Both branches open PaySuccessActivity with the same extras that goResult sends.
			String action = intent.getAction();
			if ("payresult".equalsIgnoreCase(action)) {
				int result = intent.getIntExtra("result", 0);
				if (result == 0) {
					Toast.makeText(OrderDetailActivity.this, "成功", Toast.LENGTH_SHORT).show();
					Intent intent1 = new Intent(OrderDetailActivity.this, PaySuccessActivity.class);
					intent1.putExtra("type", 1);
					intent1.putExtra("orderNumber", orderNumaaa);
					intent1.putExtra("orderMoney", moneyTotal);
					startActivity(intent1);
					finish();
				} else {
					Intent intent1 = new Intent(OrderDetailActivity.this, PaySuccessActivity.class);
					intent1.putExtra("type", 0);
					intent1.putExtra("orderNumber", orderNumaaa);
					intent1.putExtra("orderMoney", moneyTotal);
					startActivity(intent1);
					finish();
				}
			} else if ("launcher".equalsIgnoreCase(action)) {
				// do nothing
			}
		}
	};

}
