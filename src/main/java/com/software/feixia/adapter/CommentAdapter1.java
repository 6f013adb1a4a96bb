package com.software.feixia.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Top comments on the product page: avatar, name and text, all bound from from[]/to[].
 */
public class CommentAdapter1 extends HasClickAdapter {

	/**
	 * Adds nothing to HasClickAdapter; without a click listener no child view gets a handler.
	 */
	public CommentAdapter1(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
	}
}
