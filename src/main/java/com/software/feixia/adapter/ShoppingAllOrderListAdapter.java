/*
 * Builds each row of an order list. After the parent binding, it picks which action label, if any,
 * each of two buttons shows from the flags in the order's Button map. It then fills in the order
 * number, status, item count and paid total, and nests a non-scrolling product list parsed from
 * the order's Detail JSON. Button taps go to the optional IBtnFunClickCallBack with the row
 * position and row data. A tap on a nested product opens OrderDetailActivity for the whole order.
 */
package com.software.feixia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import com.software.feixia.R;
import com.software.feixia.activity.OrderDetailActivity;
import com.software.feixia.util.StringUtil;
import com.software.feixia.view.ListViewNoScroll;

import java.util.List;
import java.util.Map;

public class ShoppingAllOrderListAdapter extends HasClickAdapter {
	private int resId = 0;
	private Context context;

	public interface IBtnFunClickCallBack {
		/** 对左右功能按钮的点击事件，通过接口回调出去 */
		public void btnFunClick(View v, final int position,
				JsonMap<String, Object> data);
	}

	private List<JsonMap<String, Object>> data;
	private IBtnFunClickCallBack btnFunClickCallBack;

	/**
	 * With this constructor no button callback is set either, so button taps are ignored. The
	 * unchecked cast assumes every row is a JsonMap.
	 */
	public ShoppingAllOrderListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		this.context = context;
		this.data = (List<JsonMap<String, Object>>) data;
	}

	/**
	 * With this constructor btnFunClickCallBack stays null, so the action buttons do nothing.
	 */
	public ShoppingAllOrderListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgResource, int resId,
			ItemOneViewClickListener clickListener) {
		super(context, data, resource, from, to, defaultImgResource, resId,
				clickListener);
		this.data = (List<JsonMap<String, Object>>) data;
		this.context = context;
		this.resId = resId;
	}

	/**
	 * This is the only constructor that supplies the button callback.
	 */
	public ShoppingAllOrderListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgResource,
			IBtnFunClickCallBack btnFunClickCallBack) {
		super(context, data, resource, from, to, defaultImgResource);
		this.context = context;
		this.data = (List<JsonMap<String, Object>>) data;
		this.btnFunClickCallBack = btnFunClickCallBack;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		TextView btnRight = (TextView) v.findViewById(R.id.item_right_item);
		TextView btnLeft = (TextView) v.findViewById(R.id.item_lift_item);

		// 左侧的按钮
		JsonMap<String, Object> buttonStatus = data.get(position).getJsonMap("Button");
		// The left button shows the first true flag in this order: IsCancel, IsRefundMoney,
		// IsReturnGoods, IsShowReject, IsSeeLogistics, IsBuyAgainButton. It is hidden when none is
		// set. For example, if IsCancel and IsSeeLogistics are both true, only 取消订单 is shown.
		if (buttonStatus.getBoolean("IsCancel")) {
			btnLeft.setText("取消订单");
			btnLeft.setVisibility(View.VISIBLE);
		} else {
			if(buttonStatus.getBoolean("IsRefundMoney")){
				btnLeft.setText("申请退款");
				btnLeft.setVisibility(View.VISIBLE);
			}else if(buttonStatus.getBoolean("IsReturnGoods")){
				btnLeft.setText("申请退货");
				btnLeft.setVisibility(View.VISIBLE);
			}else if(buttonStatus.getBoolean("IsShowReject")){
				btnLeft.setText("驳回原因");
				btnLeft.setVisibility(View.VISIBLE);
			}else if(buttonStatus.getBoolean("IsSeeLogistics")){
				btnLeft.setText("查看物流");
				btnLeft.setVisibility(View.VISIBLE);
			}else if(buttonStatus.getBoolean("IsBuyAgainButton")){
				btnLeft.setText("再次购买");
				btnLeft.setVisibility(View.VISIBLE);
			}else{
				btnLeft.setVisibility(View.GONE);
			}
		}

		// 右侧的按钮
		if (buttonStatus.getBoolean("IsPay")) {
			btnRight.setText("付款");
			btnRight.setVisibility(View.VISIBLE);
		} else {
			// After IsPay, the right button takes the first true flag among IsCinfirmReceipt,
			// IsArefundDetails, IsShowComment, IsDeleteOrderButton and IsCommentButton, and it is
			// hidden when none is set. Each branch sets visibility as well as text, because the
			// row view may have been recycled from another order.
			if (buttonStatus.getBoolean("IsCinfirmReceipt")) {
				btnRight.setText("确认收货");
				btnRight.setVisibility(View.VISIBLE);
			} else {
				if (buttonStatus.getBoolean("IsArefundDetails")) {
					btnRight.setText("退款详情");
					btnRight.setVisibility(View.VISIBLE);
				}else{
					if (buttonStatus.getBoolean("IsShowComment")) {
						// Once comments are open, the label follows the order-level IsAllComment
						// flag rather than the Button map. True gives the batch-comment label and
						// false gives the single-comment label.
						if (data.get(position).getBoolean("IsAllComment")) {
							btnRight.setText("批量评论");
						} else {
							btnRight.setText("评一个吧");
						}
						btnRight.setVisibility(View.VISIBLE);
					} else {
						if (buttonStatus.getBoolean("IsDeleteOrderButton")) {
							btnRight.setText("删除订单");
							btnRight.setVisibility(View.VISIBLE);
						} else {
							if (buttonStatus.getBoolean("IsCommentButton") == true) {
								btnRight.setText("查看评论");
								btnRight.setVisibility(View.VISIBLE);
							}else{
								btnRight.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		}
		
		// 给订单编号设置文字
		TextView tvNum = (TextView) v.findViewById(R.id.item_order_number);
		tvNum.setText(data.get(position).getStringNoNull("OrderNum"));
		// 给订单状态设置数据
		TextView tvStatus = (TextView) v.findViewById(R.id.item_order_statue);
		tvStatus.setText(data.get(position).getStringNoNull("OrderStatusName"));
		// 总数量
		TextView tvCount = (TextView) v.findViewById(R.id.item_product_number);
		// A TotalAmount of 3 becomes 共计3件.
		tvCount.setText("共计" + data.get(position).getStringNoNull("TotalAmount")
				+ "件");

		// 实付款
		TextView tv_realtotal = (TextView) v
				.findViewById(R.id.item_show_total_money);
		// A missing RealTotal falls back to "0" before it is formatted.
		tv_realtotal.setText(StringUtil.StringTodouble2(data.get(position)
				.getStringNoNull("RealTotal", "0")));

		// Both buttons forward to the same callback, when there is one, with the clicked view, so
		// the receiver tells them apart by view and by its current text.
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btnFunClickCallBack != null) {
					// The listeners are replaced on every bind, so a recycled view reports the
					// position and row of its current order rather than an earlier one.
					btnFunClickCallBack.btnFunClick(v, position, data.get(position));
				}
			}
		});
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btnFunClickCallBack != null) {
					btnFunClickCallBack.btnFunClick(v, position, data.get(position));
				}
			}
		});
		// 设置子listView
		String jsonStr = data.get(position).getStringNoNull("Detail");
		ListViewNoScroll lvns = (ListViewNoScroll) v
				.findViewById(R.id.list_order_l);
		// 解析json数据
		List<JsonMap<String, Object>> sonData = JsonParseHelper
				.getList_JsonMap(jsonStr);
		// 设置子listview
		BaseAdapter adaper_sonList = new OrderListAdapter(context, sonData,
				R.layout.item_myorder_product, new String[] {},
				new int[] {}, R.drawable.default__product_zheng, data.get(position).getString("OrderNum"));
		// A fresh child adapter is attached on every bind, so the nested list always shows this
		// order's products and never those of a recycled row.
		lvns.setAdapter(adaper_sonList);
		lvns.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int sonPos, long id) {
				// Every product tap opens the same detail screen. msg1 is the order number, msg2
				// is the whole Detail list re-serialized to JSON, and msg3 is the order Id. The
				// tapped sonPos is not passed on.
				Intent intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("msg1",data.get(position).getString("OrderNum"));
				JsonMapOrListJsonMap2JsonUtil<JsonMap<String, Object>> jsonUtil = new JsonMapOrListJsonMap2JsonUtil<JsonMap<String, Object>>();
				String productData = jsonUtil.listJsonMap2Json(data.get(position)
						.getList_JsonMap("Detail"));
				intent.putExtra("msg2", productData);
				intent.putExtra("msg3", data.get(position)
						.getString("Id"));
				context.startActivity(intent);
			}
		});
		return v;
	}
}
