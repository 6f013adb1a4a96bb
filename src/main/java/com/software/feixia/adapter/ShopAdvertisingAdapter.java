/*
 * Feeds an advertisement list whose rows repeat endlessly unless check is positive. In that case
 * getCount reports Integer.MAX_VALUE, and getItem and getView fold each position back into the
 * data with a modulo. Each bound row's picture is stretched to full width, with a height derived
 * from the screen width.
 */
package com.software.feixia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import aym.util.json.JsonMap;
import aym.view.asyimgview.AsyImgView;
import aym.view.listview.SimpleAsyImgAdapter;

import com.software.feixia.MyApplication;
import com.software.feixia.R;
import com.software.feixia.util.UnitTransformUtil;

import java.util.List;

public class ShopAdvertisingAdapter extends SimpleAsyImgAdapter {
	private List<JsonMap<String, Object>> data;
	private Context context;
	private int check;

	public ShopAdvertisingAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource, int check) {
		super(context, data, resource, from, to, defaultImgResource);
		this.data = data;
		this.check = check;
		this.context = context;
	}
	//实现无限循环列表
	@Override
	public int getCount() {
		// An empty list also returns its real size, 0, so an empty carousel shows no rows. For
		// example, with 3 rows and check 0, position 7 maps to row 7 % 3 = 1.
		if (check > 0 || data.size() == 0) {
			return data.size();
		} else {
			return Integer.MAX_VALUE;
		}

	}

	@Override
	public Object getItem(int position) {
		// The divisor falls back to 1 when the list is empty, which avoids division by zero in the
		// modulo.
		return data.get(position % (data.size() == 0 ? 1 : data.size()));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
		 UnitTransformUtil form = new UnitTransformUtil();
		 int widthdp = ((MyApplication) context.getApplicationContext()).getWidthdp();
		AsyImgView i_shop_aiv_guanggao_pic = (AsyImgView) v.findViewById(R.id.i_shop_aiv_guanggao_pic);
		// The stored dp width is converted to pixels first, and getHeight1 derives the picture
		// height from that pixel width.
		int width = UnitTransformUtil.dip2px(context, widthdp);
        LinearLayout.LayoutParams image_parames = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, form.getHeight1(width));
        i_shop_aiv_guanggao_pic.setLayoutParams(image_parames);
		 return v;
	}

}
