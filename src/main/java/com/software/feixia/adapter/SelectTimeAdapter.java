/*
 * Shows a list of time slots with a check mark on the slot whose index equals selectId, and
 * reports taps upward instead of selecting on its own. A tap passes the slot index, this list, the
 * parent map taken from parentData at parentPostion, and that parent index to ISelectTimeCallBack.
 * The receiver decides whether to call setSelected, which stores the index and redraws.
 */
package com.software.feixia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import aym.util.json.JsonMap;

import com.software.feixia.R;
import com.software.feixia.util.MyLog;

import java.util.List;
import java.util.Map;

public class SelectTimeAdapter extends HasClickAdapter {

	private Context mContext;
	private List<JsonMap<String, Object>> data;
	private ISelectTimeCallBack iSelectTimeCallBack;
	private List<JsonMap<String, Object>> parentData;
	private int parentPostion;
	/**
	 * The selected position of this list alone.
	 */
	private int selectId = -1;
	/**
	 * Any index outside 0 to count minus 1, including the initial -1, shows no check mark.
	 */
	public void setSelected(int id) {
		selectId = id;
		notifyDataSetChanged();
	}
	public SelectTimeAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to, int defaultImgResource,
			ISelectTimeCallBack iSelectTimeCallBack,int parentPostion,
			List<JsonMap<String, Object>> parentData) {
		super(context, data, resource, from, to, defaultImgResource);
		this.data = (List<JsonMap<String, Object>>) data;
		mContext = context;
		this.iSelectTimeCallBack = iSelectTimeCallBack;
		this.parentPostion=parentPostion;
		this.parentData=parentData;



	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		MyLog.logMessage("AAAAAAAAAAA",""+ data);
		ImageView addshopping_iv_isselecttime = (ImageView)v.findViewById(R.id.addshopping_iv_isselecttime);
		// Visibility is set in both branches so a recycled row never keeps another row's check
		// mark.
		if (selectId==position){

			addshopping_iv_isselecttime.setVisibility(View.VISIBLE);

		}else {
			addshopping_iv_isselecttime.setVisibility(View.GONE);
		}
		RelativeLayout itemtime_rl_select = (RelativeLayout)v.findViewById(R.id.itemtime_rl_select);
		itemtime_rl_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// parentData.get(parentPostion) runs at tap time, so parentData must still hold
				// that index when the user taps.
				iSelectTimeCallBack.selectTimeCallBack(position,data,parentData.get(parentPostion),parentPostion);


			}
		});

		return v;
	}


	public interface ISelectTimeCallBack {
		public void selectTimeCallBack(int position, List<JsonMap<String, Object>> selectData, JsonMap<String, Object> parentItem, int parentPosition);
	}

}
