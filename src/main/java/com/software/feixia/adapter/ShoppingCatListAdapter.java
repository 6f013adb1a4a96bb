/*
 * Binds each shopping-cart row and handles its selection and quantity controls. Selected rows are
 * kept in tempList, which the second constructor shares with the caller; each row's check icon
 * reflects whether that list contains the row. The minus, plus and select taps look the row up in
 * dataShoppingCatList at the same position and change it or tempList. Each then calls
 * notifyDataSetChanged and asks the host to recompute the total. Tapping the count only asks the
 * host to open a number dialog.
 */
package com.software.feixia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.asyimgview.AsyImgView;

import com.software.feixia.R;
import com.software.feixia.util.MyToast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 购物车 Adapter
 * 
 */
public class ShoppingCatListAdapter extends HasClickAdapter {
	// 已选中的购物车商品--缓存
	private ArrayList<JsonMap<String, Object>> tempList;
	private int resId = 0;
	private Context context;
	/**
	 * Every click handler indexes this list with the same position as data, so it has to hold the
	 * rows in the same order.
	 */
	private List<JsonMap<String, Object>> dataShoppingCatList;
	// 接口回调
	private OnTotleMoneyCallback totalCallBack;
	private OnsetShoppingAmcountNumberCallback onsetShoppingAmcountNumberCallback;
	private List<JsonMap<String, Object>> data;

	/** 回调 重新计算总金额 */
	public interface OnTotleMoneyCallback {
		public void totleMoneyCallBack();
	}

	/** 回调 设置购物车里面的数量 */
	public interface OnsetShoppingAmcountNumberCallback {
		/**
		 * Called after each plus or minus tap with the row's Id and its new count, before the
		 * local Amount is updated.
		 */
		public void setShoppingAmcountNumb(int productId, int number);
	}

	/**
	 * 回调 弹出修改数量的对话框
	 * 
	 */
	public interface IChangeNumDialogCallBack {
		/**
		 * Receives the row position when the count text is tapped; the adapter changes nothing
		 * itself.
		 */
		public void goChangeNum(int position);
	}

	private IChangeNumDialogCallBack iChangeNumDialogCallBack;

	/**
	 * With this constructor the selection starts empty, while dataShoppingCatList and the two
	 * callbacks stay null; the count and select taps use them.
	 */
	public ShoppingCatListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgResource, int resId,
			ItemOneViewClickListener clickListener,
			IChangeNumDialogCallBack iChangeNumDialogCallBack) {
		super(context, data, resource, from, to, defaultImgResource, resId,
				clickListener);
		this.data = (List<JsonMap<String, Object>>) data;
		this.resId = resId;
		this.context = context;
		this.iChangeNumDialogCallBack = iChangeNumDialogCallBack;
		// The selection starts as a new list of its own, so no row begins selected and the caller
		// holds no reference to it.
		this.tempList = new ArrayList<JsonMap<String, Object>>();
	}

	public ShoppingCatListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgResource,
			ArrayList<JsonMap<String, Object>> tempList,
			List<JsonMap<String, Object>> dataShoppingCatList,
			OnTotleMoneyCallback totalCallBack,
			OnsetShoppingAmcountNumberCallback onsetShoppingAmcountNumberCallback,
			IChangeNumDialogCallBack iChangeNumDialogCallBack) {
		// Here tempList is the caller's own list. Selections toggled in rows change it directly,
		// and the host can read it when totalCallBack fires.
		super(context, data, resource, from, to, defaultImgResource);
		this.data = (List<JsonMap<String, Object>>) data;
		this.context = context;
		this.data = (List<JsonMap<String, Object>>) data;
		this.context = context;
		this.tempList = tempList;
		this.dataShoppingCatList = dataShoppingCatList;
		this.totalCallBack = totalCallBack;
		this.onsetShoppingAmcountNumberCallback = onsetShoppingAmcountNumberCallback;
		this.iChangeNumDialogCallBack = iChangeNumDialogCallBack;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);

		ImageView ivLogo = (ImageView) v.findViewById(R.id.iv_logo);
		// An IsImported value of 1 shows the logo; any other value, including 0, hides it.
		if (data.get(position).getInt("IsImported") == 1) {
			ivLogo.setVisibility(View.VISIBLE);
		} else {
			ivLogo.setVisibility(View.GONE);
		}

		LinearLayout llorderSale = (LinearLayout) v
				.findViewById(R.id.productinfo_ll_ordersale);
		LinearLayout productinfo_ll_productsale = (LinearLayout) v
				.findViewById(R.id.productinfo_ll_productsale);
		LinearLayout shopping_ll_isxiajia = (LinearLayout) v
				.findViewById(R.id.shopping_ll_isxiajia);

		// 在线商品的背景颜色
		if (data.get(position).getStringNoNull("ProductStatus")
				.equals("online")) {
			// online hides the off-shelf marker and keeps both sale strips white. offline shows
			// the marker and greys the order-sale strip, while the product-sale strip stays white.
			shopping_ll_isxiajia.setVisibility(View.GONE);
			llorderSale.setBackgroundColor(context.getResources().getColor(
					R.color.color_FFFFFF));
			productinfo_ll_productsale.setBackgroundColor(context
					.getResources().getColor(R.color.color_FFFFFF));
		} else if (data.get(position).getStringNoNull("ProductStatus")
				.equals("offline")) {
			shopping_ll_isxiajia.setVisibility(View.VISIBLE);
			llorderSale.setBackgroundColor(context.getResources().getColor(
					R.color.color_ECEDED));
			productinfo_ll_productsale.setBackgroundColor(context
					.getResources().getColor(R.color.color_FFFFFF));
		}

		TextView tv_msg = (TextView) v
				.findViewById(R.id.productinfo_tv_ordersale_content);
		String typeOrder = data.get(position).getStringNoNull("TypeOrder");
		// An empty TypeOrder hides its strip so the row takes no space for it; TypeProduct below
		// follows the same rule.
		if (TextUtils.isEmpty(typeOrder)) {
			llorderSale.setVisibility(View.GONE);
		} else {
			llorderSale.setVisibility(View.VISIBLE);
			// 展示状态
			tv_msg.setText(typeOrder);
		}
		TextView productinfo_tv_productsale_content = (TextView) v
				.findViewById(R.id.productinfo_tv_productsale_content);
		String typeProduct = data.get(position).getStringNoNull("TypeProduct");
		if (TextUtils.isEmpty(typeProduct)) {
			productinfo_ll_productsale.setVisibility(View.GONE);
		} else {
			productinfo_ll_productsale.setVisibility(View.VISIBLE);
			// 展示状态
			productinfo_tv_productsale_content.setText(typeProduct);
		}

		// 规格
		TextView tvSpace = (TextView) v.findViewById(R.id.tv_item_space);
		String space = data.get(position).getStringNoNull("speStrName");
		tvSpace.setText(space);

		// 单选按钮
		ImageView isCheck = (ImageView) v.findViewById(R.id.item_shopping_is_select);
		RelativeLayout rlSelect = (RelativeLayout) v.findViewById(R.id.ll_select);

		// 增加商品数量
		LinearLayout addProduct = (LinearLayout) v
				.findViewById(R.id.to_add_product);
		// 减少商品数量
		LinearLayout subProduct = (LinearLayout) v
				.findViewById(R.id.to_reb_product);
		// 展示的商品数量
		final TextView showCount = (TextView) v
				.findViewById(R.id.to_show_product_number);
		// 商品x多少件
		final TextView xCount = (TextView) v.findViewById(R.id.item_product_number);
		data.get(position).getString("ProductPic");
		// 展示 钱数
		TextView tvShowMoney = (TextView) v.findViewById(R.id.item_pay_money);
		AsyImgView imag = (AsyImgView) v.findViewById(R.id.item_show_product);
		imag.setImgUrl(data.get(position).getStringNoNull("ProductPic"));
		if (!TextUtils.isEmpty(data.get(position).getStringNoNull("ProductPic"))) {
		}
		// 显示商品的总金额
		DecimalFormat df = new DecimalFormat("######0.00");
		// The pattern always prints two decimals and at least one integer digit: 12.5 shows as
		// 12.50 and 0.3 as 0.30.
		double lastPrice = data.get(position).getDouble("ProductPrice");
		tvShowMoney.setText(df.format(lastPrice));

		// 获取当前的对象
		final JsonMap<String, Object> currentData = data.get(position);
		// 判断缓存里面是否包含此数据
		boolean contains = tempList.contains(currentData);
		// The icon is chosen by the list's contains, so a row looks selected whenever tempList
		// holds that map or one equal to it.
		if (contains) {
			isCheck.setImageResource(R.drawable.select_selected);
		} else {
			isCheck.setImageResource(R.drawable.select_unselected);
		}

		// 对减少按钮和增加按钮都单独设置了点击事件
		subProduct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				dataShoppingCatList.get(position).getStringNoNull("ProductStatus");
				// The current count is read back from the displayed text, not from the row data.
				// The text must therefore hold a plain integer, or parseInt throws.
				int pnumber = Integer.parseInt(showCount.getText().toString()
						.trim());
				pnumber--;
				// 商品数量最少为1
				if (pnumber <= 0) {
					// This clamps the minus button at 1. From 1, pnumber drops to 0 and is reset
					// to 1, and the callback still fires with 1.
					pnumber = 1;
				}
				// 获取点击位置的 Id号
				JsonMap<String, Object> jsonMap = dataShoppingCatList
						.get(position);
				onsetShoppingAmcountNumberCallback.setShoppingAmcountNumb(
						jsonMap.getInt("Id"), pnumber);
				showCount.setText(pnumber + "");
				xCount.setText(pnumber + "");
				// The new count is stored in the row map before the list is refreshed and the
				// total callback runs.
				jsonMap.put("Amount", pnumber);
				notifyDataSetChanged();
				// The total is recomputed last, after the count text, the row map and the list
				// refresh have all been updated.
				totalCallBack.totleMoneyCallBack();
			}
		});
		addProduct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dataShoppingCatList.get(position).getStringNoNull("ProductStatus");
				int pnumber = Integer.parseInt(showCount.getText().toString().trim());
				// Stock is parsed from its string form. If the shown count is already at or above
				// it, a toast appears and nothing changes. For example, with Stock 5 a count of 5
				// blocks the tap, while a count of 4 goes to 5 and fires the callback.
				if(pnumber >= Integer.parseInt(dataShoppingCatList.get(position).getStringNoNull("Stock"))){
					MyToast.show(context,"库存不足");
				}else{
					pnumber++;
					// 商品数量最少为1
					if (pnumber <= 0) {
						pnumber = 1;
					}
					// 获取点击位置的 Id号
					JsonMap<String, Object> jsonMap =   dataShoppingCatList .get(position);
					onsetShoppingAmcountNumberCallback.setShoppingAmcountNumb(
							jsonMap.getInt("Id"), pnumber);
					showCount.setText(pnumber + "");
					xCount.setText(pnumber + "");
					jsonMap.put("Amount", pnumber);
					notifyDataSetChanged();
					totalCallBack.totleMoneyCallBack();
				}
				
			}
		});
		rlSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dataShoppingCatList.get(position)
						.getStringNoNull("ProductStatus");
				// 获取 通过position获取对应的data
				JsonMap<String, Object> data = dataShoppingCatList
						.get(position);
				// 判断缓存里面是否包含此对象
				boolean contains = tempList.contains(data);
				// Each tap toggles membership: the first adds the row map to tempList and the next
				// removes it. The refresh and total recomputation then run either way.
				if (contains) { // 包含在缓存
					tempList.remove(data);
				} else {
					tempList.add(data);
				}
				// 每次点击之后 都要刷新

				notifyDataSetChanged();
				// 回调方法
				totalCallBack.totleMoneyCallBack();
			}
		});
		// The tap only forwards the position; any change made in the dialog happens outside this
		// adapter.
		showCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 弹出修改数量的对话框
				iChangeNumDialogCallBack.goChangeNum(position);
			}
		});

		return v;
	}
}
