/*
 * Binds step rows through HasClickAdapter using the caller's layout, keys and view ids, with no
 * click listener and no behaviour of its own.
 */
package com.software.feixia.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Steps of a discover article: StepTitle and StepContent.
 */
public class TimeDetailStepAdapter extends HasClickAdapter {

	public TimeDetailStepAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
	}
}
