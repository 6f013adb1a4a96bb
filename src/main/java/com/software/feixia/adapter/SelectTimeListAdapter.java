/*
 * Renders each row of a time-selection list through the parent image adapter's binding, then
 * restyles one label by the row's IsSelect flag. When the flag is true the label gets a red-edged
 * background and the main app color; when it is false it gets a gray-edged background and dark
 * text.
 */
package com.software.feixia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import com.software.feixia.R;

import java.util.List;

public class SelectTimeListAdapter extends SimpleAsyImgAdapter {
	private List<JsonMap<String, Object>> data;
	private Context context;
	private int selectPos=-1; //初始化设置-1，表示未选择

	public SelectTimeListAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		this.context = context;
		this.data = data;
	}
	
	public void setSelectPosition(int pos) {
		this.selectPos = pos;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		
		// Both the background and the text color are set on every bind. A recycled row view
		// therefore never keeps the previous row's style.
		TextView tv_type1 = (TextView)v.findViewById(R.id.i_p_t_tv_type1);
		//设置选择项的背景色
		if(data.get(position).getBoolean("IsSelect")){
			tv_type1.setBackgroundResource(R.drawable.layer_list_comment_bg_red_left);
			tv_type1.setTextColor(context.getResources().getColor(R.color.AppMainColor));
		}else{
			tv_type1.setBackgroundResource(R.drawable.layer_list_comment_bg_gray_left);
			tv_type1.setTextColor(context.getResources().getColor(R.color.color_313131));
		}

		return v;
	}
	
}
