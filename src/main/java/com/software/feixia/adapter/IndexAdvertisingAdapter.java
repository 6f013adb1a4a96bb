package com.software.feixia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * The endless home banner: ShopAdvertisingAdapter's wrapping count and items (check 0), with rows
 * bound from the caller's own layout.
 */
public class IndexAdvertisingAdapter extends ShopAdvertisingAdapter {
	private SimpleAsyImgAdapter rows;

	public IndexAdvertisingAdapter(Context context, List<JsonMap<String, Object>> data,
			int resource, String[] from, int[] to, int defaultImgResource) {
		// Count and items come from the parent; only the row views are replaced below.
		super(context, data, resource, from, to, defaultImgResource, 0);
		// Shares the same data list as the parent, so both see the same items.
		rows = new SimpleAsyImgAdapter(context, data, resource, from, to, defaultImgResource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int n = rows.getCount();
		// Positions wrap around the data: with 3 items, position 7 shows item 1. The n == 0 check
		// keeps % from dividing by zero.
		return rows.getView(n == 0 ? 0 : position % n, convertView, parent);
	}
}
