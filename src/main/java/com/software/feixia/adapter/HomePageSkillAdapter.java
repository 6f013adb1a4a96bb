/*
 * Binds skill-list product cells on top of the from/to binding done by HasClickAdapter. It adds
 * the image, the formatted ShowPrice, an imported badge and a not-on-sale layer that appears when
 * IsOnline is false. It has no click callback of its own.
 */
package com.software.feixia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.feixia.MyApplication;
import com.software.feixia.R;
import com.software.feixia.util.StringUtil;

import java.util.List;
import java.util.Map;

public class HomePageSkillAdapter extends HasClickAdapter {

	private Context mContext;
	private List<JsonMap<String,Object>> data;

	public HomePageSkillAdapter(Context context,  List<? extends Map<String,?>> data, int resource, String[] from, int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		this.mContext = context;
		this.data = (List<JsonMap<String, Object>>) data;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v=super.getView(position, convertView, parent);
		ImageView item_product_iv_img=(ImageView)v.findViewById(R.id.item_product_iv_img);
		// When Path is empty, no load is made and the image view is not reset.
		if(!TextUtils.isEmpty(data.get(position).getStringNoNull("Path"))) {
			MyApplication app = new MyApplication();
			// Loads through a MyApplication created for this call, passing 2 as the last argument,
			// the same way HomePageProductItemAdapter does.
			app.setImgUrl(item_product_iv_img, data.get(position).getStringNoNull("Path"), 2);
		}

		TextView item_product_tv_productprice=(TextView)v.findViewById(R.id.item_product_tv_productprice);
		item_product_tv_productprice.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull("ShowPrice")));

		ImageView ivLogo=(ImageView)v.findViewById(R.id.iv_logo);
		// IsImported must equal 1 for the badge to show, and other values hide it.
		if (data.get(position).getInt("IsImported")==1){
			ivLogo.setVisibility(View.VISIBLE);
		}else {
			ivLogo.setVisibility(View.GONE);
		}
		LinearLayout item_product_ll_issale=(LinearLayout)v.findViewById(R.id.item_product_ll_issale);

		// The layer is hidden when the item is online and shown otherwise, so each bind resets a
		// recycled cell either way.
		if(data.get(position).getBoolean("IsOnline")){
			item_product_ll_issale.setVisibility(View.GONE);
		}else{
			item_product_ll_issale.setVisibility(View.VISIBLE);
		}
		return v;
	}
}
