/*
 * Adapter for the home category buttons that owns its own list. The public constructor starts the
 * list empty, and setdata replaces its contents with server rows whose "Path" is bound to the
 * picture and "Title" to the text.
 */
package com.software.feixia.adapter;

import android.content.Context;

import aym.util.json.JsonMap;

import com.software.feixia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Home category buttons (GetHomeButton): picture "Path" over the "Title".
 */
public class IndexClassAdapter extends HasClickAdapter {
	/**
	 * The same list object that was passed to super, so clearing and filling it here changes what
	 * the base adapter shows.
	 */
	private List<JsonMap<String, Object>> data;

	public IndexClassAdapter(Context context) {
		this(context, new ArrayList<JsonMap<String, Object>>());
	}

	private IndexClassAdapter(Context context, List<JsonMap<String, Object>> data) {
		super(context, data, R.layout.item_index_class, new String[] { "Path", "Title" },
				new int[] { R.id.item_index_class_iv, R.id.item_index_class_tv },
				R.drawable.default__product_zheng);
		this.data = data;
	}

	/**
	 * A null list leaves no buttons. notifyDataSetChanged makes the grid redraw with the new rows.
	 */
	public void setdata(List<JsonMap<String, Object>> list) {
		data.clear();
		if (list != null) {
			data.addAll(list);
		}
		notifyDataSetChanged();
	}
}
