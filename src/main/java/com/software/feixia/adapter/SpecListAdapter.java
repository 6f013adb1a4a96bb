/*
 * Adapter for the values of one spec. Each row's "IsChecked" flag drives both the selected state
 * and the text colour of its label.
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
 * Values of one product spec; the value whose "IsChecked" is true is marked.
 */
public class SpecListAdapter extends HasClickAdapter {
	/**
	 * The same list that was passed to the base adapter, so "IsChecked" changes made to its maps
	 * show after a redraw.
	 */
	private List<JsonMap<String, Object>> data;
	private Context context;

	public SpecListAdapter(Context context, List<JsonMap<String, Object>> data, int resource,
			String[] from, int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		TextView tv = (TextView) v.findViewById(R.id.tv_spec);
		// setSelected lets a state-list background mark the value. Both the state and the colour
		// are set on every call, so a recycled row loses an earlier mark.
		boolean checked = data.get(position).getBoolean("IsChecked");
		tv.setSelected(checked);
		tv.setTextColor(context.getResources().getColor(
				checked ? R.color.AppMainColor : R.color.color_313131));
		return v;
	}
}
