/*
 * Binds the product rows of an order-confirmation list. After the parent binding, it loads the
 * product picture with Picasso, formats the price through StringUtil.StringTodouble2, and shows
 * the quantity as "x" followed by Amount.
 */
package com.software.feixia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.feixia.R;
import com.software.feixia.util.StringUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class ShoppingAddorderAdapter extends HasClickAdapter {
	private Context mContext;
	private List<JsonMap<String, Object>> data;

	public ShoppingAddorderAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		mContext = context;
		// The unchecked cast assumes every row passed in is a JsonMap, because getView reads
		// fields through JsonMap methods.
		this.data = (List<JsonMap<String, Object>>) data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		ImageView item_addorder_iv_pic = (ImageView) v.findViewById(R.id.item_addorder_iv_pic);
		// Loading only runs for a non-empty URL. The placeholder shows while loading and also
		// replaces a failed load, and the two memory policies make Picasso neither read nor write
		// its memory cache for this image.
		if (!TextUtils.isEmpty(data.get(position).getStringNoNull("ProductPic"))) {
			Picasso.with(mContext).load(data.get(position).getStringNoNull("ProductPic"))
			.placeholder(R.drawable.default__product_zheng)
			.error(R.drawable.default__product_zheng)
			.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
			.priority(Picasso.Priority.HIGH)
			.into(item_addorder_iv_pic);
		}
		TextView item_addorder_tv_productprice = (TextView) v.findViewById(R.id.item_addorder_tv_productprice);
		item_addorder_tv_productprice.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull("ProductPrice")));
		
		TextView item_addorder_tv_productnum = (TextView) v.findViewById(R.id.item_addorder_tv_productnum);
		// An Amount of 3 is shown as x3.
		item_addorder_tv_productnum.setText("x"+data.get(position).getStringNoNull("Amount"));
		
		return v;
	}

}
