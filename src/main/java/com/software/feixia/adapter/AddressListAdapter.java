/*
 * Address row adapter that lets HasClickAdapter bind the fields named in the from/to arrays, then
 * adds a default-address marker and an edit link to each row. The flags and ids are read from the
 * data list kept here.
 */
package com.software.feixia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import aym.util.json.JsonMap;

import com.software.feixia.R;
import com.software.feixia.activity.AddressItemEditActivity;

import java.util.List;
import java.util.Map;

public class AddressListAdapter extends HasClickAdapter {

	private int selectPosition;
	private List<JsonMap<String, Object>> data;
	private int resId = 0;
	private Context context;

	public AddressListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		this.data = (List<JsonMap<String, Object>>) data;
		this.context = context;
	}

	public AddressListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgResource, int resId,
			ItemOneViewClickListener clickListener) {
		super(context, data, resource, from, to, defaultImgResource, resId,
				clickListener);
		this.data = (List<JsonMap<String, Object>>) data;
		this.resId = resId;
		this.context = context;
	}

	// 返回默认地址的位置，没有则返回 -1
	public int getSelectPosition() {
		selectPosition = -1;
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getBoolean("isDefault")) {
				selectPosition = i;
			}
		}
		return selectPosition;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View v = super.getView(position, convertView, parent);
		boolean isDefault = data.get(position).getBoolean("isDefault");
		ImageView ivIsDefault = (ImageView) v
				.findViewById(R.id.item_addresslist_iv_isdefault);
		// INVISIBLE rather than GONE keeps the icon's space, so the text lines up across rows;
		// both branches run so a recycled row drops the previous row's state.
		if (isDefault) {
			ivIsDefault.setVisibility(View.VISIBLE);
		} else {
			ivIsDefault.setVisibility(View.INVISIBLE);
		}

		LinearLayout editAddress = (LinearLayout) v.findViewById(R.id.edit_address);
		// A new listener replaces the one left from the row's previous use. It captures position
		// and opens the edit screen with "msg1" set to "1" and that address's id.
		editAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(context, AddressItemEditActivity.class);
				i.putExtra("msg1", "1");
				String id = data.get(position).getString("id");
				i.putExtra("addressId", id);
				context.startActivity(i);
			}
		});
		return v;
	}
}
