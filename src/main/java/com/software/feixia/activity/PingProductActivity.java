/*
 * Lets a user write a comment for each product of an order. onCreate parses the "prodcutData"
 * extra and inflates one row per product, keeping the row's EditText at the same index as its
 * product. Submitting posts one filled comment at a time. Each successful response disables that
 * row and sends the next filled one, and the screen closes after the last. A failure stops the
 * chain, and because stored rows stay disabled, a new submit sends only the remaining ones.
 */
package com.software.feixia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.feixia.AymActivity;
import com.software.feixia.R;
import com.software.feixia.util.getdata.GetDataConfing;
import com.software.feixia.util.getdata.LoginUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

/**
 * 评价商品: one comment per product of an order; the filled ones are posted to AddProductComment
 * one after another, and the screen closes when all are stored.
 */
public class PingProductActivity extends AymActivity {

	@ViewInject(id = R.id.ping_product_ll_list)
	private LinearLayout ll_list;
	@ViewInject(id = R.id.ping_product_btn_submit, click = "submit")
	private View btn_submit;

	private List<JsonMap<String, Object>> data;
	/**
	 * Same index as data, so editTexts.get(i) is the comment for data.get(i).
	 */
	private List<EditText> editTexts = new ArrayList<EditText>();
	private String orderNum;
	/**
	 * Index of the row being sent or to check next; shared between sendNext and the response
	 * callback.
	 */
	private int next;
	private static final int what_add = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ping_product);
		initActivityTitle("评价商品", true);
		orderNum = getIntent().getStringExtra("OrderNum");
		// A missing or invalid extra gives an empty list, so no rows and nothing to submit.
		data = JsonParseHelper.getList_JsonMap(getIntent().getStringExtra("prodcutData"));
		for (JsonMap<String, Object> product : data) {
			View v = LayoutInflater.from(this).inflate(R.layout.item_ping_product, ll_list, false);
			((TextView) v.findViewById(R.id.item_ping_product_tv_name)).setText(
					product.getStringNoNull("ProductName", product.getStringNoNull("Name")));
			String path = product.getStringNoNull("Path");
			// Without a path the image view keeps what the layout gives it.
			if (!TextUtils.isEmpty(path)) {
				Picasso.with(this).load(path).placeholder(R.drawable.default__product_zheng)
						.into((ImageView) v.findViewById(R.id.item_ping_product_iv));
			}
			editTexts.add((EditText) v.findViewById(R.id.item_ping_product_et));
			ll_list.addView(v);
		}
	}

	public void submit(View v) {
		// Starting from 0 is fine after a partial submit, because rows already stored are disabled
		// and skipped.
		next = 0;
		if (!sendNext()) {
			toast.showToast("请填写评价内容");
		}
	}

	/** Posts the next filled, not yet sent comment; false when there is none. */
	private boolean sendNext() {
		// Continues from next rather than 0, so each call resumes after the last row sent.
		for (; next < data.size(); next++) {
			EditText et = editTexts.get(next);
			String info = et.getText().toString().trim();
			// Skips stored (disabled) rows and empty ones.
			if (et.isEnabled() && info.length() > 0) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("orderNum", orderNum);
				params.put("proId", data.get(next).getStringNoNull("ProductId"));
				params.put("CommentInfo", info);
				params.put("userName", LoginUtil.getUserName(this));
				loadingToast.show();
				new GetDataUtil(callBackResult).doPostMap(GetDataConfing.Action_AddProductComment,
						"data", params, what_add);
				// Only one request runs at a time; the callback continues the chain.
				return true;
			}
		}
		return false;
	}

	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
		@Override
		public void resultReturn(int flag, Object tag, SingletEntity entity) {
			loadingToast.dismiss();
			// Success needs both a transport result of 1 and a server code of "0".
			if (flag == 1 && "0".equals(entity.getCode())) {
				// Marks the sent row as stored, then moves past it. For three products with rows 0
				// and 2 filled, row 0 is sent, next becomes 1, row 1 is skipped as empty, row 2 is
				// sent, and after it next is 3 so sendNext returns false.
				editTexts.get(next++).setEnabled(false);
				if (!sendNext()) {
					// Only the last response's message is shown before the screen closes.
					toast.showToast(entity.getMsg());
					finish();
				}
			} else {
				// The chain stops here; next still points at the failed row, which stays enabled
				// for the next submit.
				toast.showToast(flag == 1 ? entity.getMsg() : getString(R.string.neterror));
			}
		}
	};
}
