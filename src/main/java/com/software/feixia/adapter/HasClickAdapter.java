/*
 * Base list adapter. SimpleAsyImgAdapter binds each row's map values, matching from[] keys to to[]
 * view ids, and this class can also wire one child view per row to a callback that receives the
 * row position. Subclasses that override getView call super first so the binding and the click
 * wiring stay in place.
 */
package com.software.feixia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;
import java.util.Map;

/**
 * Base of the app's list adapters: binds from[] to to[] and, when given, reports a click on the
 * child view resId of a row.
 */
public class HasClickAdapter extends SimpleAsyImgAdapter {

	/**
	 * Receives the adapter position of the row and the child view that was tapped.
	 */
	public interface ItemOneViewClickListener {
		void onItemOneViewClick(int position, View v);
	}

	/**
	 * Id of the child view to watch; it is read only when clickListener is set.
	 */
	private int resId;
	private ItemOneViewClickListener clickListener;

	/**
	 * With this constructor no click handling is added to any row.
	 */
	public HasClickAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
	}

	public HasClickAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, int defaultImgResource, int resId,
			ItemOneViewClickListener clickListener) {
		super(context, data, resource, from, to, defaultImgResource);
		this.resId = resId;
		this.clickListener = clickListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// Both must be present: a null listener, or a row layout without resId, leaves the row
		// without a click handler. The handler is set again on every call so that a recycled row
		// reports its new position rather than the one captured earlier.
		View child = clickListener == null ? null : v.findViewById(resId);
		if (child != null) {
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					clickListener.onItemOneViewClick(position, view);
				}
			});
		}
		return v;
	}
}
