/*
 * Runs the order confirmation screen. It shows the selected products, the delivery address, the
 * points switch, the price breakdown, the delivery time and the payment type, all taken from an
 * order-info JSON, and then submits the order and starts payment. onCreate reads the product list
 * and the first order-info JSON from the "msg1" and "msg2" extras and renders them with
 * setPageData. Each later change (address, coupon, points) posts AddOrderInformation again and
 * re-renders from the reply. Submitting posts AddOrderDetail. The reply then leads, depending on
 * payWay, into an Alipay or a WeChat payment chain that ends on PaySuccessActivity. Every network
 * reply comes back through the single callBackResult, which tells requests apart by the integer
 * what-code passed as the tag.
 */
package com.software.feixia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import com.alipay.android.msp.demo.Keys;
import com.alipay.android.msp.demo.UsedMobileSecurePayHelper;
import com.software.feixia.AymActivity;
import com.software.feixia.R;
import com.software.feixia.adapter.SelectTimeAdapter;
import com.software.feixia.adapter.SelectTimeListAdapter;
import com.software.feixia.adapter.ShoppingAddorderAdapter;
import com.software.feixia.util.MyLog;
import com.software.feixia.util.MyToast;
import com.software.feixia.util.StringUtil;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

/**
 * Holds the order draft in fields: selectProData, addressId, youId, isClick, TimeType/TimeString
 * and payWay. The refresh request and the submit request both read these fields, so after changing
 * any of them, call getAddOrderFlushData to bring the shown totals back in line with the server.
 */
public class ShoppingAddOrderActivity extends AymActivity {
    /**
     * 支付的方式
     */
    private String myPayway = "";
    /**
     * 选择地址的request code
     */
    public static final int CHOSE_ADDRESS_CODE = 1;
    /**
     * 选择支付方式的resquest code
     */
    private static final int REQUEST_CHOSE_PAY_WAY = 2;
    /**
     * 选择优惠券的 request code
     */
    private static final int REQUEST_CODE_YOU_HUI = 3;
    /**
     * 支付的方式
     */
    public static final int PAY_WAY_ALIPAY = 4;
    /**
     * Sent as payTypeId on submit and picks the payment branch afterwards: 1, 9 or 4. A value of 0
     * means nothing has been picked yet, and only then does a refresh take the server's GetpayType
     * id.
     */
    private int payWay;
    // 初始化控件
    @ViewInject(click = "ItemClick", id = R.id.shoppingaddorder_rl_selectsendtime)
    private RelativeLayout shoppingaddorder_rl_selectsendtime;
    @ViewInject(id = R.id.shoppingaddorder_tv_time)
    private TextView shoppingaddorder_tv_time;
    /**
     * 支付方式
     */
    @ViewInject(click = "ItemClick", id = R.id.shoppingaddorder_rl_selectpayway)
    private RelativeLayout shoppingaddorder_rl_selectpayway;

    @ViewInject(id = R.id.number_red_packet_moeny)
    private TextView number_red_packet_moeny;
    /*
     * 选择红包
     */
    @ViewInject(click = "ItemClick", id = R.id.shoppingaddorder_rl_selectcoupon)
    private RelativeLayout shoppingaddorder_rl_selectcoupon;
    // 底部
    @ViewInject(id = R.id.shoppingaddorder_tv_payway)
    private TextView shoppingaddorder_tv_payway;
    @ViewInject(click = "ItemClick", id = R.id.shoppingaddorder_btn_commit)
    private Button shoppingaddorder_btn_commit;
    @ViewInject(id = R.id.shoppingaddorder_tv_price)
    private TextView shoppingaddorder_tv_price;
    @ViewInject(id = R.id.shoppingaddorder_tv_preferential)
    private TextView shoppingaddorder_tv_preferential;
    @ViewInject(id = R.id.shoppingaddorder_tv_preferential_coupons)
    private TextView shoppingaddorder_tv_preferential_coupons;
    @ViewInject(id = R.id.shoppingaddorder_tv_present_freight)
    private TextView shoppingaddorder_tv_present_freight;
    @ViewInject(id = R.id.shoppingaddorder_tv_present_integral)
    private TextView shoppingaddorder_tv_present_integral;
    // 收货人信息
    @ViewInject(id = R.id.tv_name_and_phone_number)
    private TextView tv_name_and_phone_number;
    @ViewInject(id = R.id.tv_name_and_phone)
    private TextView tv_name_and_phone;
    @ViewInject(id = R.id.tv_address)
    private TextView tv_address;
    // 产品总数总价
    @ViewInject(id = R.id.shoppingaddorder_tv_productnum)
    private TextView shoppingaddorder_tv_productnum;
    @ViewInject(id = R.id.shoppingaddorder_tv_totalmoney)
    private TextView shoppingaddorder_tv_totalmoney;
    // 选择地址
    @ViewInject(click = "ItemClick", id = R.id.rl_chose_address)
    private RelativeLayout rlChoseAddress;

    @ViewInject(click = "ItemClick", id = R.id.rl_address_show)
    private RelativeLayout rlAddressShow;
    // 商品列表
    @ViewInject(id = R.id.addorder_order_lvns)
    private ListViewNoScroll addorder_order_lvns;
    private UsedMobileSecurePayHelper helper;
    /**
     * 返回的json
     */
    private String initData;
    // 选择配送时间的popwindow
    private PopupWindow ppwSelectTime;
    /**
     * Delivery-time groups from the server. Each has TimeName, Type, an IsSelect flag and its own
     * BusinessTimeList.
     */
    private List<JsonMap<String, Object>> data_type1;
    /**
     * The slot list of the group currently shown in the right-hand list.
     */
    private List<JsonMap<String, Object>> data_type2;
    MyLoadMoreListView lmlv_type1;
    MyLoadMoreListView lmlv_type2;
    private SelectTimeListAdapter adapter_type1;
    private SelectTimeAdapter adapter_type2;

    // 积分
    @ViewInject(id = R.id.shoppingaddorder_tv_userpoint)
    private TextView shoppingaddorder_tv_userpoint;
    // 总积分
    @ViewInject(id = R.id.shoppingaddorder_tv_totalpoint)
    private TextView shoppingaddorder_tv_totalpoint;
    // 订单备注
    @ViewInject(id = R.id.shopppingaddorder_et_remark)
    private EditText shopppingaddorder_et_remark;
    @ViewInject(click = "ItemClick", id = R.id.addorder_iv_pointoff)
    private ImageView addorder_iv_pointoff;
    /**
     * true means points are off and the newclose image is shown. isClick always holds the opposite
     * value and is what the requests read.
     */
    private Boolean onoff = true;
    // 是否使用积分
    private Boolean isClick = false;
    /**
     * 返回的订单号
     */
    private String orderNumaaa;
    /**
     * Taken from the submit reply. Used as orderMoney for the Alipay result and for the no-payment
     * success path.
     */
    private double actualPayPrice;
    /**
     * 总共需要付的钱
     */
    private double moneyTotal;
    /**
     * The DeliveryAddress map from the latest order info. When it is null or empty, the
     * choose-address row is shown instead.
     */
    JsonMap<String, Object> shouhuorenInfo;
    /**
     * Kept as the server's text and sent unchanged as UsePoint when points are switched on.
     */
    private String CanUsePoint = "";
    /**
     * 选中的商品
     */
    private String selectProJson = "";
    /**
     * "0" or empty means no address yet, and submit refuses to proceed in that case. It is
     * overwritten by setPageData, by onResume from the application object, and by the "msg4" extra
     * after an address is picked.
     */
    private String addressId;
    /**
     * When false, tapping the coupon row does nothing.
     */
    private boolean HaveCoupon = false;
    /**
     * The top-level TotalCash from the order info. It is compared with moneyTotal when opening the
     * pay-way screen.
     */
    private double totalCash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_add_order);

        initActivityTitle(getResources().getString(R.string.title_activity_shopping_add_order), true);
        helper = new UsedMobileSecurePayHelper(this);

        // selectProData is what both the refresh and the submit send as ShoppingCartList.
        selectProJson = getIntent().getStringExtra("msg1");
        selectProData = JsonParseHelper.getList_JsonMap(selectProJson);
        initData = getIntent().getStringExtra("msg2");
        // With isFirst true, the server's default pay type is adopted. This must happen before
        // onResume, because the refresh started there iterates data, which is set here.
        setPageData(initData, true);


        // msgApi already exists from field initialisation. It is registered with the app id here
        // and again before each WeChat request, and req is reused by WeixiPay.genPayReq.
        msgApi.registerApp(StringUtil.WECHAT_APP_ID);
        req = new PayReq();
    }

    // 获取数据后给界面设置数据
    public void setPageData(String json, boolean isFirst) {
        // Renders one order-info JSON: the address block, points, the price lines, the product
        // count, the total, the product list, the pay type and the coupon label. It also refreshes
        // the fields that later requests read: totalCash, moneyTotal, data, shouhuorenInfo,
        // addressId and CanUsePoint. When isFirst is false, the pay type changes only while payWay
        // is still 0, so a type the user picked survives later refreshes.
        JsonMap<String, Object> jsonMap = JsonParseHelper.getJsonMap(json);
        JsonMap<String, Object> ShoppingCartHeaderInfo = jsonMap.getJsonMap("ShoppingCartHeaderInfo");

        // Example: TotalCash 50.0 and ActualPayPrice 30.0 make the pay-way tap send "payMy" true.
        totalCash = jsonMap.getDouble("TotalCash");
        moneyTotal = ShoppingCartHeaderInfo.getDouble("ActualPayPrice");

        // getAddOrderFlushData iterates this list, so it must be set before the first refresh.
        data = jsonMap.getList_JsonMap("ShoppingCartList");

        shouhuorenInfo = jsonMap.getJsonMap("DeliveryAddress");
        // A missing or empty address map sets addressId to "0". That blocks submit until the user
        // picks an address.
        if (shouhuorenInfo != null && shouhuorenInfo.size() != 0) {
            rlChoseAddress.setVisibility(View.GONE);
            rlAddressShow.setVisibility(View.VISIBLE);
            flushShouHuoRen(shouhuorenInfo.getStringNoNull("consignee"), shouhuorenInfo.getStringNoNull("phone"), shouhuorenInfo.getStringNoNull("consigneeAddress"));
            addressId = shouhuorenInfo.getStringNoNull("id");
        } else {
            rlChoseAddress.setVisibility(View.VISIBLE);
            rlAddressShow.setVisibility(View.GONE);
            addressId = "0";
        }
        // 用户=============
        // 积分
        shoppingaddorder_tv_userpoint.setText(jsonMap.getStringNoNull("CanUsePoint"));
        // 总积分
        shoppingaddorder_tv_totalpoint.setText("共" + jsonMap.getStringNoNull("TotalUsePoint") + "积分，本次可用");
        // Kept as a string and not parsed. getAddOrderFlushData and getData_getDefInfo send it
        // verbatim.
        CanUsePoint = jsonMap.getStringNoNull("CanUsePoint");
        // 费用===========
        // 商品金额
        shoppingaddorder_tv_price.setText(StringUtil.StringTodouble2(ShoppingCartHeaderInfo.getStringNoNull("TotalPrice")));
        // 优惠活动
        shoppingaddorder_tv_preferential.setText("-" + StringUtil.StringTodouble2(ShoppingCartHeaderInfo.getStringNoNull("OrderEventDiscountMoney")));
        // 优惠券
        shoppingaddorder_tv_preferential_coupons.setText("-" + StringUtil.StringTodouble2(ShoppingCartHeaderInfo.getStringNoNull("CouponDiscountMoney")));
        // 物流费
        shoppingaddorder_tv_present_freight.setText("+" + StringUtil.StringTodouble2(ShoppingCartHeaderInfo.getStringNoNull("FreightPrice")));
        // 积分减免
        shoppingaddorder_tv_present_integral.setText("-" + StringUtil.StringTodouble2(ShoppingCartHeaderInfo.getStringNoNull("PointDiscountMoney")));
        // ==========
        // 商品数量
        shoppingaddorder_tv_productnum.setText(jsonMap.getStringNoNull("TotalShoppingCartCount"));
        // 付款金额
        shoppingaddorder_tv_totalmoney.setText(StringUtil.StringTodouble2(ShoppingCartHeaderInfo.getStringNoNull("ActualPayPrice")));
        // 商品信息
        setAdapter_porList(jsonMap.getList_JsonMap("ShoppingCartList"));
        // 支付方式
        JsonMap<String, Object> payType = jsonMap.getJsonMap("GetpayType");
        // Example: on first load with an empty myPayway and GetpayType {Name, Id 9}, the label
        // shows Name and payWay becomes 9. A later refresh with payWay 9 skips this block.
        if (isFirst || payWay == 0) {
            if (TextUtils.isEmpty(myPayway)) {
                String payName = payType.getString("Name");
                shoppingaddorder_tv_payway.setText(payName);
                payWay = payType.getInt("Id");
            } else {
                setPayWay(4);
            }
        }
        // HaveCoupon also decides whether the coupon row opens ChooseCouponActivity.
        HaveCoupon = jsonMap.getBoolean("HaveCoupon");
        if (HaveCoupon) {
            number_red_packet_moeny.setText(getResources().getString(R.string.red_youhui3));
        } else {
            number_red_packet_moeny.setText(getResources().getString(R.string.red_youhui2));
        }
    }

    /**
     * 点击时间选择框
     */
    private void selectPpwSelectTime() {
        // Builds a new popup on every tap, anchored to the bottom of the window that holds
        // tv_name_and_phone_number. Its two lists stay empty until the getTime reply reaches
        // callBackResult and setAdapter_Type1 fills them.
        View parent = findViewById(R.id.tv_name_and_phone_number);
        View view = getLayoutInflater().inflate(R.layout.popwindow_addorder_selecttime, null);
        lmlv_type1 = (MyLoadMoreListView) view.findViewById(R.id.p_lmlv_type1);
        lmlv_type2 = (MyLoadMoreListView) view.findViewById(R.id.p_lmlv_type2);
        // //////////////popwindow操作////////////////
        ppwSelectTime = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, 700, true);
        ppwSelectTime.setAnimationStyle(R.style.popwindow_anim_style);
        // On older Android versions, a background drawable is needed for setOutsideTouchable and
        // Back to dismiss the popup.
        ppwSelectTime.setBackgroundDrawable(new BitmapDrawable());
        ppwSelectTime.setFocusable(true);
        ppwSelectTime.setOutsideTouchable(true);
        // 当PopupWindow消失时,恢复其为原来的颜色
        ppwSelectTime.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Pairs with setWindowAlpa(true) after showing, so every way of closing the popup
                // undoes the dim state.
                setWindowAlpa(false);
            }
        });
        ppwSelectTime.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        setWindowAlpa(true);
        // 填充数据
        getTime();
    }

    /**
     * Maps 1, 9 and 4 to the alipay, wechat and cash label resources. Any other value leaves the
     * label as it is. Only the label changes; payWay itself is not touched.
     */
    public void setPayWay(int result) {
        if (result == 1) {
            shoppingaddorder_tv_payway.setText(getResources().getString(R.string.addorder_tv_alipay));

        } else if (result == 9) {
            shoppingaddorder_tv_payway.setText(getResources().getString(R.string.addorder_tv_wechat));

        } else if (result == 4) {
            shoppingaddorder_tv_payway.setText(getResources().getString(R.string.addorder_tv_cash));
        }
    }

    // 给产品列表设置数据
    private void setAdapter_porList(final List<JsonMap<String, Object>> data) {
        // Binds ProductSaleName to the name view and uses default__product_zheng as the image
        // placeholder.
        BaseAdapter adapter = new ShoppingAddorderAdapter(this, data, R.layout.item_addorder_product, new String[]{"ProductSaleName"}, new int[]{
                R.id.item_addorder_tv_productname}, R.drawable.default__product_zheng);
        addorder_order_lvns.setAdapter(adapter);
        addorder_order_lvns.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShoppingAddOrderActivity.this, ProductInfoActivity.class);
                // data is the list captured for this render. Each refresh installs a new adapter
                // and a new listener, so the position always indexes the list on screen.
                intent.putExtra("msg1", data.get(position).getStringNoNull("ProductId"));
                startActivity(intent);
            }
        });
    }

    // 刷新收货人信息
    private void flushShouHuoRen(String name, String phone, String address) {
        // Logs the three address parts before formatting them with the label prefixes.
        MyLog.logMessage("WWWWWW", name + "  " + phone + "     " + address);
        tv_name_and_phone_number.setText(getResources().getString(R.string.shoppingaddorder_tv_name) + name);
        tv_name_and_phone.setText(phone);
        tv_address.setText(getResources().getString(R.string.shoppingaddorder_tv_address2) + address);
    }

    /**
     * 页面控件的点击事件
     */
    public void ItemClick(View v) {
        // The click attribute in the ViewInject annotations routes taps on the annotated views
        // here by method name. The Intent created here is replaced in every branch that starts an
        // activity.
        int id = v.getId();
        Intent intent = new Intent();
        switch (id) {
            case R.id.rl_chose_address:
                // 跳转到地址列表
            {
                // Both address rows open the same list for a result. The chosen id comes back in
                // onActivityResult.
                intent = new Intent(this, UserAllAddressListActivity.class);
                intent.putExtra("aa", "aa");
                startActivityForResult(intent, CHOSE_ADDRESS_CODE);
            }
            break;
            case R.id.rl_address_show:
                // 跳转到地址列表
            {
                intent = new Intent(this, UserAllAddressListActivity.class);
                intent.putExtra("aa", "aa");
                startActivityForResult(intent, CHOSE_ADDRESS_CODE);
            }
            break;
            // 选择配送时间
            case R.id.shoppingaddorder_rl_selectsendtime:
                selectPpwSelectTime();
                break;
            // 选择支付方式
            case R.id.shoppingaddorder_rl_selectpayway: {
                // PayMoneyActivity receives the current order JSON, ShopingCartData forwarded from
                // this screen's own Intent, and the current payWay as "msg1".
                intent = new Intent(this, PayMoneyActivity.class);
                intent.putExtra("selectPayWay", PAY_WAY_ALIPAY);
                intent.putExtra("dataShopping", initData);
                intent.putExtra("ShopingCartData", getIntent().getStringExtra("ShopingCartData"));
                intent.putExtra("msg1", payWay);
                // Example: totalCash 50 and moneyTotal 30 put "payMy" = true. totalCash 20 puts
                // "payWay" = false instead.
                if (totalCash >= moneyTotal) {
                    intent.putExtra("payMy", true);
                } else {
                    intent.putExtra("payWay", false);
                }
                startActivityForResult(intent, REQUEST_CHOSE_PAY_WAY);
            }
            break;
            // 红包
            case R.id.shoppingaddorder_rl_selectcoupon: {
                if (HaveCoupon) {
                    intent = new Intent(this, ChooseCouponActivity.class);
                    // The products are reshaped by MyUtils.dealShoppingData and serialised to JSON
                    // for the coupon picker.
                    String shoppingList = new JsonMapOrListJsonMap2JsonUtil<>().listJsonMap2Json(MyUtils.dealShoppingData(selectProData));
                    intent.putExtra("shoppingList", shoppingList);
                    startActivityForResult(intent, REQUEST_CODE_YOU_HUI);
                }
            }
            break;
            case R.id.addorder_iv_pointoff: {
                // Flips the switch state. OnOff then updates the image and isClick and requests
                // new totals.
                onoff = !onoff;
                OnOff();
            }
            break;
            // 提交按钮
            case R.id.shoppingaddorder_btn_commit:
                // The time is checked first, then the address. Only when both are set is
                // AddOrderDetail posted. Example: a time is chosen but addressId is "0", so the
                // address toast is shown and nothing is sent.
                if (TextUtils.isEmpty(TimeType)) {
                    toast.showToast(getResources().getString(R.string.shoppingaddorder_tv_time));
                } else {
                    if (TextUtils.isEmpty(addressId) || "0".equals(addressId)) {
                        toast.showToast(getResources().getString(R.string.shoppingaddorder_tv_address));
                    } else {
                        getData_getDefInfo();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Set only by iSelectTimeCallBack. While it is empty, submit is blocked. It is sent under the
     * key "TimeTpye".
     */
    private String TimeType = "";
    private String TimeString = "";

    // 切换是否使用积分
    public void OnOff() {
        // Example: onoff starts true. The first tap makes it false, shows newopen and sets isClick
        // true, so the refresh sends UsePoint = CanUsePoint.
        if (onoff == true) {
            addorder_iv_pointoff.setImageResource(R.drawable.newclose);
            isClick = false;
        } else {
            addorder_iv_pointoff.setImageResource(R.drawable.newopen);
            isClick = true;

        }
        // The server recomputes the points discount and the total, and setPageData shows them.
        getAddOrderFlushData();
    }

    // 给时间设置数据
    private void setAdapter_Type1(List<JsonMap<String, Object>> data) {
        // Does nothing until the popup lists have been inflated. The list must be non-empty
        // because of get(0); the caller only calls this after checking size > 0. It first shows
        // the slots of group 0, matching the IsSelect flag set on group 0.
        if (lmlv_type1 != null) {
            data_type2 = data;
            // Passes the group list and position 0 so the slot adapter knows which parent group
            // its slots belong to.
            setAdapter_Type2(data_type2.get(0).getList_JsonMap("BusinessTimeList"), data_type2, 0);
            adapter_type1 = new SelectTimeListAdapter(ShoppingAddOrderActivity.this, data, R.layout.item_addorder_time_left, new String[]{"TimeName"},
                    new int[]{R.id.i_p_t_tv_type1}, 0);
            lmlv_type1.setAdapter(adapter_type1);
            lmlv_type1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    lmlv_type1.smoothScrollToPositionFromTop(position, 0);
                    // Example: with three groups, tapping position 1 sets IsSelect to false, true,
                    // false, then shows group 1's BusinessTimeList.
                    for (int i = 0; i < data_type1.size(); i++) {
                        if (position == i) {
                            data_type1.get(position).put("IsSelect", true);
                        } else {
                            data_type1.get(i).put("IsSelect", false);
                        }
                    }
                    data_type2 = data_type1.get(position).getList_JsonMap("BusinessTimeList");
                    setAdapter_Type2(data_type2, data_type1, position);
                    adapter_type1.setSelectPosition(position);
                    adapter_type1.notifyDataSetChanged();
                }
            });
        }
    }

    // 给初始化时间设置
    private void setAdapter_Type2(List<JsonMap<String, Object>> data, List<JsonMap<String, Object>> data_type1, int position) {
        if (lmlv_type2 != null) {
            // Clearing the adapter first means a group whose BusinessTimeList is null shows an
            // empty list instead of the previous group's slots.
            lmlv_type2.setAdapter(null);
            if (data != null) {
                data_type2 = data;
                // The adapter reports a picked slot through iSelectTimeCallBack, together with the
                // parent position and the group list.
                adapter_type2 = new SelectTimeAdapter(ShoppingAddOrderActivity.this, data, R.layout.item_time, new String[]{"BusinessTimeName"},
                        new int[]{R.id.item_selecttime_tv_time}, 0, iSelectTimeCallBack, position, data_type1);
                lmlv_type2.setAdapter(adapter_type2);
            }
        }
    }

    /**
     * 配送时间的选择回调
     */
    public SelectTimeAdapter.ISelectTimeCallBack iSelectTimeCallBack = new SelectTimeAdapter.ISelectTimeCallBack() {
        @Override
        public void selectTimeCallBack(int position, List<JsonMap<String, Object>> typeData, JsonMap<String, Object> parentData, int parentPostion) {
            // TimeType comes from the parent group's Type and TimeString from the slot's
            // BusinessTimeName. Both are sent on submit, and the label joins TimeName with the
            // slot name.
            adapter_type2.setSelected(position);
            TimeType = parentData.getStringNoNull("Type");
            TimeString = typeData.get(position).getStringNoNull("BusinessTimeName");
            shoppingaddorder_tv_time.setText(parentData.getStringNoNull("TimeName") + "   " + typeData.get(position).getStringNoNull("BusinessTimeName"));
            ppwSelectTime.dismiss();
            // 清除当前选中项
            adapter_type2.setSelected(-1);
        }
    };
    /**
     * 接收 微信支付返回信息（广播）
     */
    protected BroadcastReceiver mpayBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Only registered in goPayByWeChat. For "payresult", a result of 0 opens
            // PaySuccessActivity with type 1, and any other value opens it with type 0; a missing
            // extra counts as 0. Both cases pass orderNumaaa and moneyTotal and then finish this
            // screen.
            String action = arg1.getAction();

            // 获取到微信的返回信息后对微信进行处理
            if ("payresult".equalsIgnoreCase(action)) {
                int result = arg1.getIntExtra("result", 0);

                if (result == 0) {
                    // 微信支付成功
                    Toast.makeText(ShoppingAddOrderActivity.this, "成功", Toast.LENGTH_SHORT).show();

                    Intent in = new Intent(ShoppingAddOrderActivity.this, PaySuccessActivity.class);
                    in.putExtra("type", 1);
                    in.putExtra("orderNumber", orderNumaaa);
                    in.putExtra("orderMoney", moneyTotal);
                    startActivity(in);
                    finish();

                } else {
                    // 微信支付失败
                    Intent in = new Intent(ShoppingAddOrderActivity.this, PaySuccessActivity.class);
                    in.putExtra("type", 0);
                    in.putExtra("orderNumber", orderNumaaa);
                    in.putExtra("orderMoney", moneyTotal);
                    startActivity(in);
                    finish();
                }
            } else if ("launcher".equalsIgnoreCase(action)) {
            }
        }

    };
    /**
     * What-codes passed as the request tag and matched in callBackResult, so they must stay
     * distinct from each other. They are a separate space from the onActivityResult request codes,
     * which reuse 1 to 3.
     */
    private static final int what_getInfo = 1;
    private static final int what_getTimes = 2;
    private static final int CODE_ADD_DINGDAN = 3;
    private static final int CODE_Alipay = 4;
    private static final int CODE_Wechat = 5;
    private static final int CODE_WechatPay = 6;
    /**
     * Created as the instance is constructed, with this activity as the context, before onCreate
     * runs.
     */
    private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    private PayReq req;

    public void showMyDialogPay() {

    }

    /**
     * Unregisters first, swallowing the exception Android throws when the receiver is not
     * registered, so repeated payment attempts never stack registrations. WeixiPay.genPayReq fills
     * req with the prepay id, and sendReq hands it to the WeChat app. The outcome arrives later as
     * a "payresult" broadcast.
     */
    private void goPayByWeChat(String prepayId) {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("payresult");
        myIntentFilter.addAction("launcher");
        // 注册广播接收微信支付的结果
        try { unregisterReceiver(mpayBroadcastReceiver); } catch (Exception e) { }
        registerReceiver(mpayBroadcastReceiver, myIntentFilter);

        toast.showToast("即将进入微信支付...");

        req = WeixiPay.genPayReq(req, prepayId);
        msgApi.registerApp(StringUtil.WECHAT_APP_ID);
        msgApi.sendReq(req);
    }

    @Override
    protected void onDestroy() {
        // Same swallowed exception for the case where no WeChat payment was ever started.
        try { unregisterReceiver(mpayBroadcastReceiver); } catch (Exception e) { }
        super.onDestroy();
    }

    /**
     * 刷新订单信息
     */
    private void getAddOrderFlushData() {
        // Sends selectProData, the user account, addressId ("0" when empty), youId and UsePoint.
        // The reply is tagged what_getInfo and re-renders the page through setPageData(false). It
        // is called from onResume, OnOff and after the address and coupon pickers, and it needs
        // data to be set by setPageData first.
        loadingToast.show();
        Map<String, Object> params = new HashMap<String, Object>();
        List<Map<String, Object>> sdata = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < data.size(); i++) {
            Map<String, Object> map = new JsonMap<String, Object>();
            Map<String, Object> ObjectMap = data.get(i);
            map.put("ProductSaleName", ObjectMap.get("ProductSaleName"));
            map.put("ProductSpecificationName", ObjectMap.get("ProductSpecificationName"));
            map.put("speStr", ObjectMap.get("speStr"));
            map.put("Amount", ObjectMap.get("Amount"));
            map.put("Id", ObjectMap.get("Id"));
            map.put("UserAccount", ObjectMap.get("UserAccount"));
            map.put("ProductId", ObjectMap.get("ProductId"));
            sdata.add(map);

        }
        params.put("ShoppingCartList", selectProData);
        params.put("userAccount", LoginUtil.getUserName(this));
        if (TextUtils.isEmpty(addressId)) {
            params.put("addressId", "0");
        } else {
            params.put("addressId", addressId);
        }
        params.put("couponItemId", youId);
        // Example: CanUsePoint "120" with the switch on sends "120". With it off, "0" is sent.
        if (isClick) {
            params.put("UsePoint", CanUsePoint);
        } else {
            params.put("UsePoint", "0");
        }
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        getDataUtil.doPostMap("/ShoppingCartWebService.asmx/AddOrderInformation", "data", params, what_getInfo);
    }

    private List<JsonMap<String, Object>> data;
    private List<JsonMap<String, Object>> selectProData;
    /**
     * "0" until a coupon is picked. After that it holds the "id1" extra, and both requests send it
     * as couponItemId.
     */
    private String youId = "0";

    /**
     * 网络请求的回调
     */
    public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

        // loadingToast is dismissed before anything else for every reply. flag 1 means a reply
        // arrived, and within it code "0" means success; any other code shows the server's
        // message. flag -1 shows the network-error string.
        @Override
        public void resultReturn(int flag, Object tag, SingletEntity entity) {
            // 关闭加载提示
            loadingToast.dismiss();
            if (flag == 1) {
                // The tag is the Integer what-code given to doPost/doPostMap, unboxed in each
                // comparison below.
                Integer what = (Integer) tag;
                String code = entity.getCode();
                String msg = entity.getMsg();
                if ("0".equals(code)) {
                    // 刷新页面数据
                    if (what == what_getInfo) {
                        initData = entity.getInfo();
                        setPageData(initData, false);
                    }
                    // 获取时间信息
                    else if (what == what_getTimes) {
                        // Marks group 0 as selected, matching the slots setAdapter_Type1 shows
                        // first. An empty reply leaves the popup lists empty.
                        data_type1 = JsonParseHelper.getList_JsonMap(entity.getInfo());
                        if (data_type1.size() > 0) {
                            for (int i = 0; i < data_type1.size(); i++) {
                                if (i == 0) {
                                    data_type1.get(i).put("IsSelect", true);
                                } else {
                                    data_type1.get(i).put("IsSelect", false);
                                }
                            }
                            setAdapter_Type1(data_type1);
                        }
                    }
                    // 提交订单
                    else if (what == CODE_ADD_DINGDAN) {
                        // The first entry of the reply carries OrderNum, ActualPayPrice and
                        // IsGoToPay. orderNumaaa is needed by every payment path that follows.
                        List<JsonMap<String, Object>> data = JsonParseHelper.getList_JsonMap(entity.getInfo());
                        JsonMap<String, Object> info = data.get(0);
                        orderNumaaa = info.getString("OrderNum");
                        actualPayPrice = info.getDouble("ActualPayPrice");
                        boolean payStatusId = info.getBoolean("IsGoToPay");
                        MyLog.logMessage("支付的方式", payWay + "    " + payStatusId + "       " + info);


                        // When IsGoToPay is false, no payment step runs and the success screen
                        // opens with actualPayPrice. When it is true, the branch depends on
                        // payWay.
                        if (payStatusId) {
                            if (payWay == 1) {
                                // 设置支付方式
                                shoppingaddorder_tv_payway.setText(getResources().getString(R.string.addorder_tv_alipay));
                                // 获取支付信息
                                getAlipayInfo();
                            } else if (payWay == 9) {
                                // 设置支付方式
                                shoppingaddorder_tv_payway.setText(getResources().getString(R.string.addorder_tv_wechat));
                                // 获取支付信息
                                if (TextUtils.isEmpty(Keys.WeiXinPartnerId)) {
                                    initPayByWeChat();
                                } else {
                                    getPayWechatPreNumber();
                                }
                            } else if (payWay == 4) {
                                // 设置支付方式
                                shoppingaddorder_tv_payway.setText(getResources().getString(R.string.addorder_tv_cash));
                                // 获取支付信息
                                showMyDialogPay();
                            }
                        } else {
                            Toast.makeText(ShoppingAddOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                            Intent in = new Intent(ShoppingAddOrderActivity.this, PaySuccessActivity.class);
                            in.putExtra("type", 1);
                            in.putExtra("orderNumber", orderNumaaa);
                            in.putExtra("orderMoney", actualPayPrice);
                            startActivity(in);
                            finish();
                        }
                    }
                    // 拿到支付宝支付配置
                    else if (what == CODE_Alipay) {
                        // An empty reply shows the network error. Payment starts only when
                        // PartnerID, SellerNo, PrivateKey, AlipayPublicKey and NotifyUrl are all
                        // non-empty, using orderNumaaa and actualPayPrice from the submit reply.
                        List<JsonMap<String, Object>> data = JsonParseHelper.getList_JsonMap(entity.getInfo());
                        if (data.size() == 0) {
                            ShowGetDataError.showNetError(ShoppingAddOrderActivity.this);
                        } else {
                            JsonMap<String, Object> jsonMap = data.get(0);
                            if (jsonMap.size() > 0) {
                                String PartnerId = jsonMap.getString("PartnerID");
                                String SellerNo = jsonMap.getString("SellerNo");
                                String PrivateKey = jsonMap.getString("PrivateKey");
                                String PublicKey = jsonMap.getString("AlipayPublicKey");
                                jsonMap.getString("ValidationCodeEffectionTime");
                                String NotifyUrl = jsonMap.getString("NotifyUrl");

                                if (!"".equals(PartnerId) && !"".equals(SellerNo) && !"".equals(PrivateKey) && !"".equals(PublicKey)
                                        && !"".equals(NotifyUrl)) {
                                    if (!"".equals(PartnerId) && !"".equals(SellerNo) && !"".equals(PrivateKey) && !"".equals(PublicKey)
                                            && !"".equals(NotifyUrl)) {
                                        usedMobileSecurePay(orderNumaaa, JsonParseHelper.getList_JsonMap(selectProJson), actualPayPrice);
                                    } else {
                                        toast.showToast("支付宝配置获取失败");
                                    }
                                } else {
                                    toast.showToast("支付宝配置获取失败");
                                }
                            }
                        }
                    }
                    // 获取微信支付配置
                    else if (what == CODE_Wechat) {
                        List<JsonMap<String, Object>> data = JsonParseHelper.getList_JsonMap(entity.getInfo());
                        if (data.size() == 0) {
                            ShowGetDataError.showNetError(ShoppingAddOrderActivity.this);
                        } else {
                            JsonMap<String, Object> jsonMap = data.get(0);
                            // Stored in static Keys, so later orders in the same process skip this
                            // fetch. Continuing to the prepay request requires a non-empty partner
                            // id and partner key.
                            Keys.WeiXinPaySignKey = jsonMap.getStringNoNull("WeiXinPaySignKey");
                            Keys.WeiXinPartnerId = jsonMap.getStringNoNull("WeiXinPartnerId");
                            Keys.WeiXinPartnerKey = jsonMap.getStringNoNull("WeiXinPartnerKey");
                            Keys.WeiXinNotifyUrl = jsonMap.getStringNoNull("WeiXinNotifyUrl");

                            if (!"".equals(Keys.WeiXinPartnerId) && !"".equals(Keys.WeiXinPartnerKey)) {
                                getPayWechatPreNumber();
                            } else {
                                toast.showToast("微信配置获取失败");
                            }
                        }
                    } else if (what == CODE_WechatPay) {
                        List<JsonMap<String, Object>> data = JsonParseHelper.getList_JsonMap(entity.getInfo());

                        if (data != null & data.size() > 0) {
                            // 拿到微信收预支付编号
                            prepayId = data.get(0).getStringNoNull("WeiXinPrePayOrderNum");
                            if (!TextUtils.isEmpty(prepayId)) {
                                // 进行微信支付
                                req = WeixiPay.genPayReq(req, prepayId);
                                goPayByWeChat(prepayId);
                            }
                        }
                    }
                } else {
                    // Submit errors go through MyToast.show; the other requests use the shared
                    // toast.
                    if (what == CODE_ADD_DINGDAN) {
                        MyToast.show(ShoppingAddOrderActivity.this, msg);
                    } else {
                        toast.showToast(msg);
                    }
                }
            } else if (flag == -1) {
                toast.showToast(getString(R.string.neterror));
            }
        }
    };

    /**
     * 获取时间
     */
    private void getTime() {
        // The reply is tagged what_getTimes and fills the popup through setAdapter_Type1.
        loadingToast.show();
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        getDataUtil.doPost(GetDataConfing.Action_GetAvailabilityTime, what_getTimes);
    }

    /**
     * 提交订单
     */
    private void getData_getDefInfo() {
        // Unlike the refresh, UsePoint is added only when points are on, not sent as "0". IsGroup
        // and IsSeckill are fixed false and invoiceTitle is empty. The reply is tagged
        // CODE_ADD_DINGDAN and drives the payment choice.
        loadingToast.show();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userName", LoginUtil.getUserName(this));
        params.put("ShoppingCartList", selectProData);
        params.put("couponItemId", youId);
        params.put("payTypeId", payWay);
        params.put("invoiceTitle", "");
        params.put("addressId", addressId);
        params.put("IsGroup", false);
        params.put("IsSeckill", false);
        params.put("remark", shopppingaddorder_et_remark.getText().toString().trim());
        params.put("TimeTpye", TimeType);
        params.put("TimeString", TimeString);
        if (isClick) {
            params.put("UsePoint", CanUsePoint);
        }
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        getDataUtil.doPostMap("/ShoppingCartWebService.asmx/AddOrderDetail", "data", params, CODE_ADD_DINGDAN);
    }

    /**
     * 拿到支付宝的信息
     */
    private void getAlipayInfo() {
        loadingToast.show();
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        getDataUtil.doPost(GetDataConfing.Action_GetInfoAlipay, CODE_Alipay);
    }

    /**
     * 获取微信支付配置信息
     */
    private void initPayByWeChat() {
        loadingToast.show();

        Map<String, Object> params = new HashMap<String, Object>();
        // AppType "1" is the same value the prepay request sends.
        params.put("AppType", "1");
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        getDataUtil.doPostMap(GetDataConfing.Action_GetWebWeiXinConfig, "data", params, CODE_Wechat);
    }

    private String prepayId;

    /**
     * 拿到微信支付的预支付号
     */
    private void getPayWechatPreNumber() {
        loadingToast.show();

        Map<String, Object> params = new HashMap<String, Object>();
        // Relies on orderNumaaa having been set by the submit reply.
        params.put("OrderNum", orderNumaaa);
        params.put("AppType", "1");
        params.put("CreateIp", "169.254.155.66");
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        getDataUtil.doPostMap(GetDataConfing.Action_GetWeiXinPrePayNum, "data", params, CODE_WechatPay);
    }

    /**
     * 调用支付宝进行支付
     */
    private void usedMobileSecurePay(String orderNum, List<JsonMap<String, Object>> prodectData, double money) {
        // prodectData is only logged. The payment subject is the shoppingaddorder_tv_pay string.
        // When Keys.PRIVATE is empty the call goes through getPayData, otherwise through
        // helper.play; both report to callBack2.
        MyLog.logMessage("支付的信息是", "" + prodectData);
        String proListStr = getResources().getString(R.string.shoppingaddorder_tv_pay);
        if (TextUtils.isEmpty(Keys.PRIVATE)) {
            getPayData(orderNum, proListStr, money, callBack2);
        } else {
            helper.play(orderNum, proListStr, money, callBack2);
        }
    }

    /**
     * 支付的返回值
     */
    UsedMobileSecurePayHelper.IPayCallBack callBack2 = new UsedMobileSecurePayHelper.IPayCallBack() {

        @Override
        public void payed(boolean isOK, String result) {
            // Both outcomes show a toast and hand the result to goResult, which opens the result
            // screen and finishes.
            if (isOK) {
                Toast.makeText(ShoppingAddOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                goResult(true);
                finish();
            } else {
                Toast.makeText(ShoppingAddOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                goResult(false);
                finish();
            }
        }
    };

    // 跳转到支付结果页面
    private void goResult(boolean result) {
        // type 1 marks success and 0 failure. The order number and actualPayPrice go along as
        // "orderNumber" and "orderMoney".
        Intent in = new Intent(ShoppingAddOrderActivity.this, PaySuccessActivity.class);
        if (result) {
            in.putExtra("type", 1);
        } else {
            in.putExtra("type", 0);
        }
        in.putExtra("orderNumber", orderNumaaa);
        in.putExtra("orderMoney", actualPayPrice);
        startActivity(in);
        finish();
    }

    @Override
    protected void onResume() {
        // Runs on first display after onCreate and on every return to this screen. It takes
        // addressId from the application object and reloads the totals from the server.
        super.onResume();
        addressId = getMyApplication().addressId;
        getAddOrderFlushData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. A null data Intent makes the first data call throw; the catch
        // prints it and leaves payWay, addressId and youId as they were.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // 选择支付方式
            if (requestCode == REQUEST_CHOSE_PAY_WAY) {
                // A missing "result" extra gives 1, which setPayWay shows as the alipay label.
                payWay = data.getIntExtra("result", 1);
                setPayWay(payWay);
            }
            // 选择收货地址的request code
            if (requestCode == CHOSE_ADDRESS_CODE) {
                MyLog.logMessage("选择完地址后的数据是", data.getStringExtra("msg4"));
                // The "msg4" extra becomes addressId. The refresh then fetches the order info for
                // that address.
                addressId = data.getStringExtra("msg4");
                getAddOrderFlushData();
            }

            // 选择优惠券的request code
            if (requestCode == REQUEST_CODE_YOU_HUI) {
                youId = data.getStringExtra("id1");
                // The new coupon id changes couponItemId in the refresh, and the server's reply
                // updates the coupon discount line.
                getAddOrderFlushData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
