/*
 * Binds points-history rows through HasClickAdapter using the caller's layout, keys and view ids,
 * with no click listener and no extra behaviour.
 */
package com.software.feixia.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Points history rows: Reason and StrCreatetime.
 */
public class UserIntegralListAdapter extends HasClickAdapter {

	public UserIntegralListAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
	}
}
