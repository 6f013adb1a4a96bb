/*
 * Shows each word in the item_simp_tv text view of an item_simp_array row. ArrayAdapter handles
 * counting, binding and recycling.
 */
package com.software.feixia.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.software.feixia.R;

import java.util.ArrayList;

/**
 * Rows of search-history words.
 */
public class SimpArrayAdapter extends ArrayAdapter<String> {

	public SimpArrayAdapter(Context context, ArrayList<String> words) {
		super(context, R.layout.item_simp_array, R.id.item_simp_tv, words);
	}
}
