/*
 * Adapter for second-level category rows. setSelectPosition stores an "IsSelect" flag in every row
 * map, and getView colours the category text from that flag.
 */
package com.software.feixia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.feixia.R;

import java.util.List;

/**
 * Second-level categories; the row flagged "IsSelect" is shown in the accent colour.
 */
public class ProductType2ListAdapter extends HasClickAdapter {
	/**
	 * The same list that was passed to the base adapter, so flags written here are read back in
	 * getView.
	 */
	private List<JsonMap<String, Object>> data;
	private Context context;

	public ProductType2ListAdapter(Context context, List<JsonMap<String, Object>> data,
			int resource, String[] from, int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		this.context = context;
		this.data = data;
	}

	/**
	 * Marks only row pos and clears every other row, so a pos outside the list clears all of them.
	 * Nothing redraws until the caller notifies the adapter.
	 */
	public void setSelectPosition(int pos) {
		for (int i = 0; i < data.size(); i++) {
			data.get(i).put("IsSelect", i == pos);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Binding runs first; the colour is then set on every call so a recycled row drops the
		// colour it had for its previous item.
		View v = super.getView(position, convertView, parent);
		TextView tv = (TextView) v.findViewById(R.id.i_p_t_tv_type2);
		tv.setTextColor(context.getResources().getColor(data.get(position).getBoolean("IsSelect")
				? R.color.AppMainColor : R.color.color_313131));
		return v;
	}
}
