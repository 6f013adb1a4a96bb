/*
 * Lists help questions by binding each row's "QuestionTitle" to its title text. It passes 0 as the
 * default image because only text is bound.
 */
package com.software.feixia.adapter;

import android.content.Context;

import aym.util.json.JsonMap;

import com.software.feixia.R;

import java.util.List;

/**
 * Rows of help questions, showing each "QuestionTitle".
 */
public class MyHelpItemAdapter extends HasClickAdapter {

	public MyHelpItemAdapter(Context context, List<JsonMap<String, Object>> data) {
		super(context, data, R.layout.item_help, new String[] { "QuestionTitle" },
				new int[] { R.id.item_help_tv_title }, 0);
	}
}
