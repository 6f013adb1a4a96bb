/*
 * Lets the user pick a payment method (Alipay, WeChat or wallet) and hands the choice back to the
 * screen that started it. onCreate reads the requested method from the "msg1" extra and highlights
 * that row. Each row tap in Myclick swaps the selected and unselected backgrounds, stores the code
 * in signPay, returns it as the "result" extra under PAY_RESULT and finishes. signPay is the
 * shared state that onCreate, Myclick and newToPay all read or write. newToPay can post a
 * wallet-payment request whose answer arrives in callBackResult, and goTopUp shows a low-balance
 * dialog that leads to TopUpActivity.
 */
package com.software.feixia.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.software.feixia.AymActivity;
import com.software.feixia.R;
import com.software.feixia.util.getdata.LoginUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

public class PayMoneyActivity extends AymActivity {
	/**
	 * Result code passed to setResult with every row tap, alongside the chosen method in the
	 * "result" extra.
	 */
	public static final int PAY_RESULT = 22;
	/**
	 * The method codes double as the values read from "msg1" and written to "result", so they must
	 * stay in step with whatever sends and reads those extras.
	 */
	public static final int PAY_ALIPAY = 1;
	public static final int PAY_WECHAT = 9;
	public static final int PAY_MYWALLET = 4;
	/**
	 * Method requested by the launching intent; it only steers the initial highlight in onCreate.
	 */
	private int payWay;
	/**
	 * Current choice, starting as Alipay; onCreate and Myclick set it, and newToPay and Myclick
	 * read it.
	 */
	private int signPay;
	/**
	 * Built on the first goTopUp call and reused by later calls.
	 */
	Dialog dialog;
	private boolean isSettingpwd;

	@ViewInject(id = R.id.tv_alipay_img)
	private TextView tvAlipay;
	@ViewInject(id = R.id.my_wallet_number)
	private TextView tvMyWallet;
	@ViewInject(id = R.id.tv_wechat_pay)
	private TextView tvWechat;
	@ViewInject(id = R.id.no_chose_my)
	RelativeLayout rlNoChoseMy;
	@ViewInject(id = R.id.tv_mywallet_img)
	private TextView tvMyWellet;
	String dataShopping = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_money);
		initActivityTitle(getResources().getString(
				R.string.title_activity_pay_money), true);
		dataShopping = getIntent().getStringExtra("dataShopping");
		// With no "msg1" extra this falls back to Alipay.
		payWay = getIntent().getIntExtra("msg1", PAY_ALIPAY);

		// Set before the branch so any other requested code still leaves Alipay chosen; for
		// example, msg1 = 4 gives signPay 1 while the icons keep their layout backgrounds.
		signPay = PAY_ALIPAY;
		// One listener serves all three rows and tells them apart by view id.
		Myclick myClick = new Myclick();
		LinearLayout tabAlipay = (LinearLayout) findViewById(R.id.ll_pay_way_alipay);
		LinearLayout tabWechat = (LinearLayout) findViewById(R.id.ll_pay_way_wechat);
		LinearLayout tabm = (LinearLayout) findViewById(R.id.ll_pay_way_mywallet);
		tabm.setOnClickListener(myClick);
		tabWechat.setOnClickListener(myClick);
		tabAlipay.setOnClickListener(myClick);
		if (payWay == PAY_ALIPAY) {
			tvAlipay.setBackgroundResource(R.drawable.select_selected);
			tvMyWellet.setBackgroundResource(R.drawable.select_unselected);
			tvWechat.setBackgroundResource(R.drawable.select_unselected);
			signPay = PAY_ALIPAY;
		} else if (payWay == PAY_WECHAT) {
			tvWechat.setBackgroundResource(R.drawable.select_selected);
			tvAlipay.setBackgroundResource(R.drawable.select_unselected);
			tvMyWellet.setBackgroundResource(R.drawable.select_unselected);
			signPay = PAY_WECHAT;
		}
	}

	/**
	 * The View argument is ignored; the action depends only on signPay.
	 */
	public void newToPay(View v) {

		// Only PAY_MYWALLET triggers a request here. Myclick returns at once when it sets that
		// value and onCreate never sets it, so this path runs only if signPay is set elsewhere.
		switch (signPay) {
		case PAY_MYWALLET:
			getShoppingCatListData();
			break;
		default:
			break;
		}
	}

	/**
	 * Tag passed with the request and handed back to resultReturn, where it tells which request
	 * answered.
	 */
	private final int what_getInfo = 1;

	private void getShoppingCatListData() {
		// Dismissed at the start of resultReturn, whatever the outcome.
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		// The logged-in user name comes from LoginUtil, read from this context.
		params.put("userName", LoginUtil.getUserName(this));
		params.put("ordernum", "16134");
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		// The last argument is the tag returned in the callback.
		getDataUtil.doPostMap("/ShoppingCartWebService.asmx/Getpaymoney",
				"addorder", params, what_getInfo);
	}

	/**
	 * flag 1 means the server answered and -1 means a network failure, shown with the neterror
	 * string; any other flag only hides the loader. A code other than "0", including null, shows
	 * the server's message.
	 */
	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

		@Override
		public void resultReturn(int flag, Object tag, SingletEntity entity) {
			loadingToast.dismiss();

			if (flag == 1) {
				// The tag comes back boxed from the int passed to doPostMap.
				Integer what = (Integer) tag;
				String code = entity.getCode();
				String msg = entity.getMsg();
				if (!"0".equals(code)) {
					toast.showToast(msg);
				} else {
					switch (what.intValue()) {
					case what_getInfo:
						break;

					default:
						break;
					}
				}

			} else if (flag == -1) {
				toast.showToast(getString(R.string.neterror));
			}
		}

	};

	/**
	 * 弹出余额不足、前往充值的提示框
	 */
	@SuppressLint("InflateParams")
	public void goTopUp() {

		// Later calls reuse the same Dialog and replace its content view each time.
		if (dialog == null) {
			dialog = new Dialog(this, R.style.MyDialogStyle);
		}
		// It can be closed by the back key or the cancel button, but not by a touch outside it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		// Inflated with no parent because setContentView attaches it to the dialog; hence the lint
		// suppression.
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_dialog_clear_cashe, null);
		TextView tvCancel = (TextView) view.findViewById(R.id.exit_cancel);
		TextView tvTitle = (TextView) view.findViewById(R.id.title);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("提示");
		TextView tvContent = (TextView) view.findViewById(R.id.content);
		tvContent.setText("余额不足，请前往充值");
		TextView tvSure = (TextView) view.findViewById(R.id.exit_sure);
		tvSure.setText("去充值");

		// 替换布局
		dialog.setContentView(view);
		// 获取dialog所在的窗体
		Window dialogWindow = dialog.getWindow();
		// 获取窗体的属性
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 获取屏幕的宽度
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// 设置dialog的宽度为屏幕宽度的80%
		lp.width = (int) (screenWidth * 0.8);
		// For example, a 1080-pixel-wide screen gives a dialog width of 864.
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
				Intent intent = new Intent(PayMoneyActivity.this,
						TopUpActivity.class);
				startActivity(intent);
				// This screen finishes without setting a result, so going back from the top-up
				// screen does not return here.
				finish();
				dialog.cancel();

			}
		});
		// Calling goTopUp while the dialog is visible only refreshes its content, without showing
		// it twice.
		if (!dialog.isShowing()) {
			dialog.show();
		}

	}

	class Myclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// An unknown id leaves signPay unchanged, but the current value is still returned
			// below.
			int id = v.getId();
			switch (id) {
			case R.id.ll_pay_way_alipay:
				tvAlipay.setBackgroundResource(R.drawable.select_selected);
				tvMyWellet.setBackgroundResource(R.drawable.select_unselected);
				tvWechat.setBackgroundResource(R.drawable.select_unselected);
				signPay = PAY_ALIPAY;
				break;
			case R.id.ll_pay_way_wechat:
				tvWechat.setBackgroundResource(R.drawable.select_selected);
				tvAlipay.setBackgroundResource(R.drawable.select_unselected);
				tvMyWellet.setBackgroundResource(R.drawable.select_unselected);
				signPay = PAY_WECHAT;
				break;
			case R.id.ll_pay_way_mywallet:
				tvMyWellet.setBackgroundResource(R.drawable.select_selected);
				tvAlipay.setBackgroundResource(R.drawable.select_unselected);
				tvWechat.setBackgroundResource(R.drawable.select_unselected);
				signPay = PAY_MYWALLET;
				break;
			default:
				break;
			}
			// Every tap returns the chosen way and closes the screen.
			Intent intent = new Intent();
			intent.putExtra("result", signPay);
			setResult(PAY_RESULT, intent);
			finish();
		}
	}
}
