/*
 * Grid adapter for comment pictures. It reuses HasClickAdapter's binding and then forces each
 * picture cell to a square sized from the width passed in.
 */
package com.software.feixia.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.software.feixia.R;
import com.software.feixia.util.Confing;

import java.util.List;
import java.util.Map;

/**
 * Pictures of a comment: square cells, MAX_PHOTO_NUM of them across the given width.
 */
public class AimageviewAdapter extends HasClickAdapter {
	/**
	 * Width in pixels that one row of pictures spans.
	 */
	private int width;

	public AimageviewAdapter(Activity context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, int defaultImgResource, int width) {
		super(context, data, resource, from, to, defaultImgResource);
		this.width = width;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Binding runs first; the size is then reapplied on every call because recycled rows come
		// back with whatever size they were given before.
		View v = super.getView(position, convertView, parent);
		View iv = v.findViewById(R.id.imageview);
		ViewGroup.LayoutParams lp = iv.getLayoutParams();
		// Integer division drops the remainder. For instance, a width of 1080 divided by 4 gives
		// 270 px squares, and 1082 divided by 4 also gives 270.
		lp.width = lp.height = width / Confing.MAX_PHOTO_NUM;
		iv.setLayoutParams(lp);
		return v;
	}
}
