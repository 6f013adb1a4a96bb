/*
 * Shows the outcome of a payment. The order state, order number and amount come from the "type",
 * "orderNumber" and "orderMoney" extras and fill the text views, with the amount shown to two
 * decimals. Its button, bound through ViewInject's click attribute to clickD, opens
 * MyOrderActivity and closes this screen.
 */
package com.software.feixia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.software.feixia.AymActivity;
import com.software.feixia.R;

import java.text.DecimalFormat;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 支付成功后跳转的界面
 */
public class PaySuccessActivity extends AymActivity {

	/**
	 * Values of the "type" extra; any value other than 1, including a missing extra, takes the
	 * not-finished text.
	 */
	public static final int CODE_NOT_FINISH = 0;
	public static final int CODE_FINISH = 1;
	private String orderNumber;
	private double orderMoney;
	@ViewInject(id = R.id.order_statea)
	private TextView tvOrderStatue;
	@ViewInject(id = R.id.order_text_top)
	private TextView tvOrderTop;
	@ViewInject(id = R.id.order_number)
	private TextView tvOrderNumber;
	@ViewInject(id = R.id.order_total_number)
	private TextView tvOrderTotalNumber;
	@ViewInject(id = R.id.order_text_bottom)
	private TextView tvOrderButtom;
	@ViewInject(id = R.id.order_look, click = "clickD")
	private Button btnLook;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		initActivityTitle(getResources().getString(
				R.string.title_activity_pay_success), true);
		type = getIntent().getIntExtra("type", 0);
		orderNumber = getIntent().getStringExtra("orderNumber");
		orderMoney = getIntent().getDoubleExtra("orderMoney", 0);
		if (type == CODE_FINISH) {
			tvOrderStatue.setText("交易完成");
			tvOrderTop.setText("您的订单提交成功");
			tvOrderButtom.setText("您可以在全部订单中进行查看");
		} else {
			tvOrderStatue.setText("交易未完成");
			tvOrderTop.setText("您的订单提交成功");
			tvOrderButtom.setText("您可以在全部订单中进行查看");
		}
		// A missing orderNumber is shown as "null" after the prefix.
		tvOrderNumber.setText("交易号：" + orderNumber);
		// This runs after the branch, so in either case this is the text the bottom view shows.
		tvOrderButtom.setText("查看订单");
		// At least one integer digit and exactly two decimals: 12.5 shows as "12.50" and 3 as
		// "3.00".
		DecimalFormat df = new DecimalFormat("######0.00");
		tvOrderTotalNumber.setText("共计： " + getString(R.string.money_tv_sign)
				+ df.format(orderMoney));
	}

	/**
	 * Finishes after starting the order list, so going back from there skips this screen.
	 */
	public void clickD(View v) {
		Intent intent = new Intent(this, MyOrderActivity.class);
		startActivity(intent);
		finish();
	}
}
