/*
 * Shows each order line as a product picture, a price from FactPrice passed through
 * StringUtil.StringTodouble2, and a quantity prefixed with "x". Each field is read from the row's
 * JsonMap after the base adapter has built or recycled the view. Picasso loads the picture with
 * memory cache reads and writes both disabled, so every bind fetches it again.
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
import com.squareup.picasso.Picasso.Priority;

import java.util.List;
import java.util.Map;

public class OrderDetailAdapter extends HasClickAdapter {

	private Context mContext;
	private List<JsonMap<String, Object>> data;

	public OrderDetailAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		mContext = context;
		this.data = (List<JsonMap<String, Object>>) data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		ImageView item_addorder_iv_pic = (ImageView)v.findViewById(R.id.item_addorder_iv_pic);
		// With an empty path no load is started; the placeholder replaces the previous row's picture.
		if (!TextUtils.isEmpty(data.get(position).getStringNoNull("Path"))){
			Picasso.with(mContext)
					.load(data.get(position).getStringNoNull("Path"))
					.placeholder(R.drawable.default__product_zheng)
					.error(R.drawable.default__product_zheng)
					.memoryPolicy(MemoryPolicy.NO_CACHE,
							MemoryPolicy.NO_STORE)
					.priority(Priority.HIGH).into(item_addorder_iv_pic);
		} else {
			// cancelRequest stops a load still pending from this view's earlier position, so that
			// load cannot overwrite the placeholder when it finishes.
			Picasso.with(mContext).cancelRequest(item_addorder_iv_pic);
			item_addorder_iv_pic.setImageResource(R.drawable.default__product_zheng);
		}
		TextView item_addorder_tv_productprice = (TextView)v.findViewById(R.id.item_addorder_tv_productprice);
		item_addorder_tv_productprice.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull("FactPrice")));
		TextView item_addorder_tv_productnum = (TextView)v.findViewById(R.id.item_addorder_tv_productnum);
		// For example, an Amount of "3" is shown as "x3".
		item_addorder_tv_productnum.setText("x"+ data.get(position).getStringNoNull("Amount"));

		return v;
	}

}
