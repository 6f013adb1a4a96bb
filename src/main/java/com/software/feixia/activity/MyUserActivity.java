/*
 * Shows the user's account page with nickname, avatar, point and collection totals, pending-order
 * counts and a customer-service phone number, and routes taps on its rows to other screens.
 * onCreate sets up the title bar's share popup and the badge views, and asks for the phone number
 * once. onResume asks for the account summary again on every return, or resets the fields to a
 * signed-out state. Both requests report to the shared callBackResult, which tells them apart by
 * their integer tag and fills the data, totalPoint and CustomerServiceCall fields that the click
 * handlers and the call dialog read later. Back presses go through a two-press timer before the
 * process is ended.
 */
package com.software.feixia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.readystatesoftware.viewbadger.BadgeView;
import com.software.feixia.AymActivity;
import com.software.feixia.R;
import com.software.feixia.util.CircleTransform;
import com.software.feixia.util.getdata.GetDataConfing;
import com.software.feixia.util.getdata.LoginUtil;
import com.software.feixia.view.MyImageView;
import com.software.feixia.view.SharePopWindows;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

/**
 * 
 * 我的飞虾界面
 */

public class MyUserActivity extends AymActivity {

	/**
	 * Request tags passed to GetDataUtil and handed back as the callback's tag, so resultReturn
	 * can pick the branch; they must stay distinct.
	 */
	private final static int TAG_MALL_PAGER = 1;
	private final static int TAG_GET_PHONE = 2;

	/**
	 * Each annotation pairs a field with a layout id; the ones naming ItemClick send their taps to
	 * that method, which dispatches on the view id.
	 */
	@ViewInject(id = R.id.myuser_tv_nickname)
	private TextView myuser_tv_nickname;
	@ViewInject(id = R.id.myuser_tv_mypoint)
	private TextView myuser_tv_mypoint;
	@ViewInject(id = R.id.myuser_tv_phone)
	private TextView myuser_tv_phone;
	@ViewInject(id = R.id.myuser_tv_mycollectnum)
	private TextView myuser_tv_mycollectnum;
	/**
	 * Count labels for the three pending-order groups; the callback shows each one only when its
	 * count is above zero.
	 */
	@ViewInject(id = R.id.tv_order_count1)
	private TextView tv_order_count1;
	@ViewInject(id = R.id.tv_order_count2)
	private TextView tv_order_count2;
	@ViewInject(id = R.id.tv_order_count3)
	private TextView tv_order_count3;
	
	@ViewInject(click = "ItemClick", id = R.id.myuser_miv_photo)
	private MyImageView myuser_miv_photo;

	@ViewInject(click = "ItemClick", id = R.id.myuser_rl_allorder)
	private RelativeLayout myuser_rl_allorder;

	@ViewInject(click = "ItemClick", id = R.id.myuser_ll_dzf)
	private LinearLayout myuser_ll_dzf;
	@ViewInject(click = "ItemClick", id = R.id.myuser_ll_dfh)
	private LinearLayout myuser_ll_dfh;
	@ViewInject(click = "ItemClick", id = R.id.myuser_ll_dsh)
	private LinearLayout myuser_ll_dsh;
	@ViewInject(click = "ItemClick", id = R.id.myuser_ll_mypoint)
	private LinearLayout myuser_ll_mypoint;
	@ViewInject(click = "ItemClick", id = R.id.myuser_rl_address)
	private RelativeLayout myuser_rl_address;
	@ViewInject(click = "ItemClick", id = R.id.myuser_rl_coupon)
	private RelativeLayout myuser_rl_coupon;
	@ViewInject(click = "ItemClick", id = R.id.myuser_rl_safecenter)
	private RelativeLayout myuser_rl_safecenter;
	@ViewInject(click = "ItemClick", id = R.id.myuser_rl_onlinecustomer)
	private RelativeLayout myuser_rl_onlinecustomer;
	@ViewInject(click = "ItemClick", id = R.id.myuser_rl_help)
	private RelativeLayout myuser_rl_help;
	@ViewInject(click = "ItemClick", id = R.id.myuser_rl_setting)
	private RelativeLayout myuser_rl_setting;
	@ViewInject(click = "ItemClick", id = R.id.myuser_ll_collect)
	private LinearLayout myuser_ll_collect;
	@ViewInject(click = "ItemClick", id = R.id.myuser_ll_msg)
	private LinearLayout myuser_ll_msg;

	/**
	 * 用户信息
	 */
	private JsonMap<String, Object> data;

	/**
	 * Badges anchored to the three order-group rows and styled in initSunView.
	 */
	private BadgeView badgeDzf, badgeDfh, badgeDsh;

	/**
	 * Set by setUserPhotoAndUserName and used there to choose between the default avatar and the
	 * downloaded photo.
	 */
	private boolean isLogin = false;

	/** 分享 */
	private SharePopWindows sharePop;

	/**
	 * Last point total from the account response; it stays empty until that response arrives and
	 * is passed to the points screen as "msg1".
	 */
	private String totalPoint = "";

	/**
	 * Filled only by the TAG_GET_PHONE response; while it is empty, the online-customer row
	 * ignores taps.
	 */
	private String CustomerServiceCall = "";// 客服电话

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_user);
		// The title bar gets a share icon. Each tap builds a new popup, places it by gravity at
		// the bottom centre and dims the window.
		initActivityTitle(
				getResources().getString(R.string.main_tab5),
				false,
				R.drawable.share,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sharePop = new SharePopWindows(MyUserActivity.this,itemsOnClick);
						sharePop.showAtLocation(
								MyUserActivity.this.getLayoutInflater().inflate(R.layout.activity_my_user, null),
								Gravity.BOTTOM|Gravity.CENTER, 0, 0);
						MyUserActivity.this.setWindowAlpa(true);
						// The dismiss listener undoes the dimming, so the window is restored
						// however the popup closes.
						sharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								MyUserActivity.this.setWindowAlpa(false);
							}
						});
					}
				});
		// The phone request runs once per creation, while the account data is requested in
		// onResume.
		initSunView();
		getCustomerPhone();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次切回来都必须重新获取数据
		getUserInfoIndex();
		if (!LoginUtil.isLogin(MyUserActivity.this)) {
			// The main screen is told whether a user is signed in, through the string "no" or
			// "yes", so it can refresh its cart count.
			getMyApplication().getMain().flushShoppingCatrProCount("no");
			myuser_tv_mypoint.setText("0");
			myuser_tv_mycollectnum.setText("0");
			myuser_miv_photo.setImageResource(R.drawable.def_user_pic);
		} else {
			getMyApplication().getMain().flushShoppingCatrProCount("yes");
		}
	}

	Dialog dialog;

	/**
	 * The dialog object is created once and reused, but its content view and listeners are rebuilt
	 * on each call so they show the current number. The width is 80% of the display, for example
	 * 864 px on a 1080 px screen.
	 */
	public void doCall() {
		if (dialog == null) {
			dialog = new Dialog(MyUserActivity.this, R.style.MyDialogStyle);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		View view = LayoutInflater.from(MyUserActivity.this).inflate(R.layout.layout_dialog_is_back, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.total_text);
		tvTitle.setText(CustomerServiceCall);
		TextView tvCancel = (TextView) view.findViewById(R.id.exit_cancel);
		TextView tvSure = (TextView) view.findViewById(R.id.exit_sure);
		tvSure.setText(getResources().getString(R.string.dialog_tv_call));
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Display d = MyUserActivity.this.getWindowManager().getDefaultDisplay();
		lp.width = (int) (d.getWidth() * 0.8);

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
				// 引导用户用其他应用进行拨打电话
				Intent phoneIntent = new Intent("android.intent.action.DIAL");
				phoneIntent.setData(Uri.parse("tel:" + CustomerServiceCall));
				phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(phoneIntent);
				dialog.cancel();
			}
		});
		// The guard stops a second show while the dialog is already on screen.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Each badge attaches to one order row and gets the same colour and text size.
	 */
	private void initSunView() {
		badgeDzf = new BadgeView(this, myuser_ll_dzf);
		badgeDfh = new BadgeView(this, myuser_ll_dfh);
		badgeDsh = new BadgeView(this, myuser_ll_dsh);
		badgeDzf.setBadgeBackgroundColor(getResources().getColor(R.color.AppMainColor));
		badgeDfh.setBadgeBackgroundColor(getResources().getColor(R.color.AppMainColor));
		badgeDsh.setBadgeBackgroundColor(getResources().getColor(R.color.AppMainColor));
		// getDimension already returns pixels, so with the pixel unit the
		// size is not scaled a second time.
		badgeDzf.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_10sp));
		badgeDfh.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_10sp));
		badgeDsh.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_10sp));
	}


	public void goLogin(){
		Intent intent = new Intent(MyUserActivity.this, LoginActivity.class);
		startActivity(intent);
	}
	/**
	 * Every row except help and online customer needs a signed-in user. A signed-out tap opens
	 * LoginActivity and returns without starting the target screen. The three order-group rows
	 * open MyOrderActivity with open_code 1, 2 or 4, and the all-orders row passes no code.
	 */
	public void ItemClick(View view) {
		int clickId = view.getId();
		Intent intent = new Intent();
		switch (clickId) {
		case R.id.myuser_miv_photo:
			if (!LoginUtil.isLogin(MyUserActivity.this)) {
				goLogin();
				return;
			}
			intent.setClass(MyUserActivity.this, MyUserInfoActivity.class);
			startActivity(intent);
			break;

		case R.id.myuser_ll_collect:
			if (!LoginUtil.isLogin(MyUserActivity.this)) {
				goLogin();
				return;
			}
			intent.setClass(MyUserActivity.this, MyCollectionActivity.class);
			startActivity(intent);
			break;

		case R.id.myuser_ll_mypoint:
			if (!LoginUtil.isLogin(MyUserActivity.this)) {
				goLogin();
				return;
			}
			intent.setClass(MyUserActivity.this, MyIntegralActivity.class);
			// totalPoint may still be empty if the account response has not yet arrived.
			intent.putExtra("msg1", totalPoint);
			startActivity(intent);
			break;
			
		case R.id.myuser_ll_dzf:
			if (!LoginUtil.isLogin(MyUserActivity.this)) {
				goLogin();
				return;
			}
			intent.setClass(MyUserActivity.this, MyOrderActivity.class);
			intent.putExtra("open_code", 1);
			startActivity(intent);
			break;

		case R.id.myuser_ll_dfh:
			if (!LoginUtil.isLogin(MyUserActivity.this)) {
				goLogin();
				return;
			}
			intent.setClass(MyUserActivity.this, MyOrderActivity.class);
			intent.putExtra("open_code", 2);
			startActivity(intent);
			break;

		case R.id.myuser_ll_dsh:
			if (!LoginUtil.isLogin(MyUserActivity.this)) {
				goLogin();
				return;
			}
			intent.setClass(MyUserActivity.this, MyOrderActivity.class);
			intent.putExtra("open_code", 4);
			startActivity(intent);
			break;

		case R.id.myuser_rl_allorder:
			if (!LoginUtil.isLogin(MyUserActivity.this)) {
				goLogin();
				return;
			}
			intent.setClass(MyUserActivity.this, MyOrderActivity.class);
			startActivity(intent);
			break;

		case R.id.myuser_rl_address:
			if (!LoginUtil.isLogin(MyUserActivity.this)) {
				goLogin();
				return;
			}
			intent.setClass(MyUserActivity.this,
					UserAllAddressListActivity.class);
			startActivity(intent);
			break;

		case R.id.myuser_rl_coupon:
			if (!LoginUtil.isLogin(MyUserActivity.this)) {
				goLogin();
				return;
			}
			intent.setClass(MyUserActivity.this, MyCouponsActivity.class);
			startActivity(intent);
			break;

		case R.id.myuser_rl_safecenter:
			if (!LoginUtil.isLogin(MyUserActivity.this)) {
				goLogin();
				return;
			}
			intent.setClass(MyUserActivity.this, SecurityCenterActivity.class);
			startActivity(intent);
			break;

		case R.id.myuser_rl_onlinecustomer:// 拨打客服电话
			// Taps are ignored until the phone response has filled the number.
			if (!TextUtils.isEmpty(CustomerServiceCall)) {
				doCall();
			}
			break;

		case R.id.myuser_rl_help:
			intent.setClass(MyUserActivity.this, HelpAboutActivity.class);
			startActivity(intent);
			break;
			
		case R.id.myuser_rl_setting:
			if (!LoginUtil.isLogin(MyUserActivity.this)) {
				goLogin();
				return;
			}
			intent.setClass(MyUserActivity.this, SettingActivity.class);
			startActivity(intent);
			break;

		case R.id.myuser_ll_msg:
			if (!LoginUtil.isLogin(MyUserActivity.this)) {
				goLogin();
				return;
			}
			intent.setClass(MyUserActivity.this, MyMessageListActivty.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 设置用户头像和昵称
	 * 
	 * @param userInfo
	 */
	public void setUserPhotoAndUserName(JsonMap<String, Object> userInfo) {
		// Points, collection count and RealName are read from the data field, while UserName and
		// Photo are read from the argument. The only caller passes data itself, so both refer to
		// the same map. The display name is RealName when it is non-empty, otherwise UserName.
		if (LoginUtil.isLogin(this)) {
			isLogin = true;
			String realName = data.getStringNoNull("RealName");
			if (TextUtils.isEmpty(realName)) {
				myuser_tv_nickname.setText(userInfo.getString("UserName"));
			} else {
				myuser_tv_nickname.setText(realName);
			}
			totalPoint=data.getStringNoNull("TotalPoint");
			myuser_tv_mypoint.setText(data.getStringNoNull("TotalPoint"));
			myuser_tv_mycollectnum.setText(data.getStringNoNull("GetattentionCount"));
		} else {
			isLogin = false;
			// 未登录
			myuser_tv_nickname.setText(getResources().getString(R.string.myuser_tv_name_nologin));
		}
		if (!isLogin) {
			myuser_miv_photo.setImageResource(R.drawable.def_user_pic);
		} else {
			String photoUrl = userInfo.getStringNoNull("Photo");
			if (TextUtils.isEmpty(photoUrl)) {
				myuser_miv_photo.setImageResource(R.drawable.def_user_pic);
			} else {
				// Picasso skips its memory cache for both reading and storing, so a photo replaced
				// at the same URL is fetched fresh. The image is cropped to a circle, with the
				// default picture as placeholder and on error.
				Picasso.with(this).load(photoUrl)
				.placeholder(R.drawable.def_user_pic)
				.error(R.drawable.def_user_pic)
				.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
				.transform(new CircleTransform())
				.priority(Picasso.Priority.HIGH)
				.into(myuser_miv_photo);
			}
		}
	}

	/**
	 * 获取我的首页数据
	 */
	private void getUserInfoIndex() {
		// When signed out, this hides the counts, shows the signed-out label and default avatar,
		// and sends no request. When signed in, it posts the user id to the account action under
		// TAG_MALL_PAGER.
		Map<String, Object> params = new HashMap<String, Object>();
		if (!LoginUtil.isLogin(this)) {
			tv_order_count1.setVisibility(View.GONE);
			tv_order_count2.setVisibility(View.GONE);
			tv_order_count3.setVisibility(View.GONE);
			myuser_tv_nickname.setText("未登录");
			myuser_miv_photo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.def_user_pic));
			return;
		}
		params.put("userId",LoginUtil.getUserId(this));
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap(GetDataConfing.Action_GetUserClient, "data",params, TAG_MALL_PAGER);
	}
	
	/**
	 * 获取客服电话
	 */
	public void getCustomerPhone() {
		// The loading toast is dismissed in the callback on any result.
		loadingToast.show();
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPost("/UserWebService.asmx/GetContactphone",TAG_GET_PHONE) ;
	}

	/** 数据接口回调 */
	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
		@Override
		public void resultReturn(int typeCode, Object tag, SingletEntity singletEntity) {
			// A typeCode of 1 means a response arrived, and -1 brings the network-error toast. Any
			// other value only dismisses the loading toast. For a response, code "0" is success;
			// anything else shows the server's message.
			loadingToast.dismiss();
			if (typeCode == 1) {
				Integer what = (Integer) tag;
				String code = singletEntity.getCode();
				String msg = singletEntity.getMsg();
				if ("0".equals(code)) {
					switch (what) {
					case TAG_MALL_PAGER:
						// The sign-in check is repeated here because the user may have signed out
						// while the request was pending.
						data = JsonParseHelper.getJsonMap(singletEntity.getInfo());
						if (LoginUtil.isLogin(MyUserActivity.this)) {
							setUserPhotoAndUserName(data);
							// 待付款数量
							int UserUnPaymentOrderCount = data
									.getInt("UserUnPaymentOrderCount");
							// A count of 3 shows the label with "3"; a count of 0 or less hides
							// it.
							if (UserUnPaymentOrderCount > 0) {
								tv_order_count1.setText(UserUnPaymentOrderCount+"");
								tv_order_count1.setVisibility(View.VISIBLE);
							} else {
								tv_order_count1.setVisibility(View.GONE);
							}
							// 待发货数量
							int UserUnDeliverGoodsOrderCount = data
									.getInt("UserUnDeliverGoodsOrderCount");
							if (UserUnDeliverGoodsOrderCount > 0) {
								tv_order_count2.setText(UserUnDeliverGoodsOrderCount+"");
								tv_order_count2.setVisibility(View.VISIBLE);
							} else {
								tv_order_count2.setVisibility(View.GONE);
							}
							// 待收货数量
							int UserUnGoodsReceiptOrderCount = data
									.getInt("UserUnGoodsReceiptOrderCount");
							if (UserUnGoodsReceiptOrderCount > 0) {
								tv_order_count3.setText(UserUnGoodsReceiptOrderCount+"");
								tv_order_count3.setVisibility(View.VISIBLE);
							} else {
								tv_order_count3.setVisibility(View.GONE);
							}
						}
					
						break;
					case TAG_GET_PHONE:
						// The first entry's Contactphone is used both for the label and for the
						// number to dial. An empty or null list leaves the previous number in
						// place.
						if (JsonParseHelper.getList_JsonMap(singletEntity.getInfo()) != null
										&& JsonParseHelper.getList_JsonMap(singletEntity.getInfo()).size() > 0) {
							myuser_tv_phone.setText(JsonParseHelper.getList_JsonMap(singletEntity.getInfo()).get(0).getStringNoNull("Contactphone"));
								CustomerServiceCall =JsonParseHelper.getList_JsonMap(singletEntity.getInfo()).get(0)
												.getStringNoNull("Contactphone");
						}
						break;
					default:
						break;
					}
				} else {
					toast.showToast(msg);
				}
			} else if (typeCode == -1) {
				toast.showToast(getString(R.string.neterror));
			}

		}
	};
	
	/**
	 * 分享
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener(){
		public void onClick(View v) {
			// The popup closes first. All targets share the same title, text and link, and the
			// last argument, 0, 1 or 2, selects the target.
			sharePop.dismiss();

			String linkUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.software.feixia";
			String title = getResources().getString(R.string.app_name);
			String shareContent = getResources().getString(R.string.share_tv_content);
			switch (v.getId()) {
			case R.id.share_wechat_friend://微信好友
				getMyApplication().goShare(MyUserActivity.this, title, shareContent, linkUrl, 0, "http://static.example/advertisement/image/ic_launcher.png", 0);
				break;
			case R.id.share_wechat_circle://微信朋友圈
				getMyApplication().goShare(MyUserActivity.this, title, shareContent, linkUrl, 0, "http://static.example/advertisement/image/ic_launcher.png", 1);
				break;
			case R.id.share_weibo://微博
				getMyApplication().goShare(MyUserActivity.this, title, shareContent, linkUrl, 0, "http://static.example/advertisement/image/ic_launcher.png", 2);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Time of the last back press that showed the exit toast. Starting at 0 means the first press
	 * always shows the toast.
	 */
	private long exitTime = 0;
	public void onBackPressed() {
		ExitApp();
	}

	public void ExitApp() {
		// A press more than 2000 ms after the stamp shows the toast and resets the stamp; a press
		// within 2000 ms exits. For example, a press at 10,000 ms shows the toast, and a second
		// press at 11,500 ms (1,500 ms apart) exits, while one at 12,500 ms shows the toast again.
		if ((System.currentTimeMillis() - exitTime) > 2000){
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.exit_tv_app),Toast.LENGTH_LONG).show();
            exitTime = System.currentTimeMillis();
        } else {
        	exitApp();
        }
	}
	
	public void exitApp(){
		// Ends the whole process instead of finishing only this activity.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
}
