/*
 * Builds a two-level category list. Each first-level row shows a picture and a name, and when its
 * IsSelect flag is true it is highlighted and expands a nested ListViewNoScroll of its
 * SubCategoryList entries. Tapping a sub-entry flags only that entry in the shared maps, refreshes
 * the nested adapter and reports the item, parent position and child position through
 * SecondTypeSelectCallBack. Expansion follows each map's IsSelect flag.
 */
package com.software.feixia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import com.software.feixia.R;
import com.software.feixia.view.ListViewNoScroll;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.Priority;

import java.util.List;

public class ProductType1ListAdapter1 extends SimpleAsyImgAdapter {
	private List<JsonMap<String,Object>> data;
	private Context context;
	/**
	 * Stored by setSelectPosition; it is -1 until the first call.
	 */
	private int selectPos = -1;
	/**
	 * Called directly from the sub-entry tap listener, so it must be non-null whenever an expanded
	 * row can be tapped.
	 */
	private SecondTypeSelectCallBack secondcallback;

	public ProductType1ListAdapter1(Context context, List<JsonMap<String,Object>> data, int resource, 
			String[] from, int[] to, int defaultImgResource,SecondTypeSelectCallBack secondcallback)
	{
		super(context, data, resource, from, to, defaultImgResource);
		this.context=context;
		this.data=data;
		this.secondcallback=secondcallback;
	}
 
	public void setSelectPosition(int selectPos) {
		this.selectPos=selectPos;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		
		LinearLayout ll_category_name = (LinearLayout) v.findViewById(R.id.ll_category_name);
		 TextView tv_type1= (TextView) v.findViewById(R.id.i_p_t_tv_type1);
		ListViewNoScroll p_lvsn_type2 = (ListViewNoScroll) v.findViewById(R.id.p_lvsn_type2);
     
		if (data.get(position).getBoolean("IsSelect")){
			ll_category_name.setBackgroundResource(R.drawable.layer_list_comment_bg_red_left);
			tv_type1.setTextColor(context.getResources().getColor(R.color.AppMainColor));
			p_lvsn_type2.setVisibility(View.VISIBLE);
			// The nested adapter is rebuilt on every bind of a selected row, so the sub-list
			// always reflects the current SubCategoryList.
			final List<JsonMap<String, Object>> data_type2 = data.get(position).getList_JsonMap("SubCategoryList");
			
			final ProductType2ListAdapter adapter_type2 = new ProductType2ListAdapter(context,data_type2,
					R.layout.item_category2_view,
					new String[]{"name"},
					new int[]{R.id.i_p_t_tv_type2}, R.drawable.default__product_zheng);
			p_lvsn_type2.setAdapter(adapter_type2);
			p_lvsn_type2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					// Leaves exactly one entry flagged. For example, tapping pos 2 of 4 sets
					// entries 0, 1 and 3 to false and entry 2 to true, and the flags stay in the
					// maps across rebinds.
					for (int i = 0; i < data_type2.size(); i++) {
						if (pos == i){
							data_type2.get(pos).put("IsSelect",true);
						}else {
							data_type2.get(i).put("IsSelect",false);
						}

					}
					adapter_type2.setSelectPosition(pos);
					adapter_type2.notifyDataSetChanged();
					// position is the outer row captured as final, so the callback receives both
					// indices, for example (item, 1, 2).
					secondcallback.selectItem(data_type2.get(pos), position, pos);
				}
			});
			
		}else {
			// Unselected rows reset background, text colour and visibility explicitly, because a
			// recycled view may come from a selected row.
			ll_category_name.setBackgroundColor(context.getResources().getColor(R.color.TextColorWhite));
			tv_type1.setTextColor(context.getResources().getColor(R.color.color_313131));
			p_lvsn_type2.setVisibility(View.GONE);
		}


		ImageView iv_category= (ImageView) v.findViewById(R.id.iv_category);
		String path = data.get(position).getStringNoNull("CategotyMobilePic");

		if (!TextUtils.isEmpty(path)) {

			Picasso.with(context)
					.load(path)
					.placeholder(R.drawable.default__product_zheng)
					.error(R.drawable.default__product_zheng)
					.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
					.priority(Priority.HIGH).into(iv_category);

		} else {
			// Cancelling keeps a pending load from an earlier position from replacing the
			// placeholder.
			Picasso.with(context).cancelRequest(iv_category);
			iv_category.setImageResource(R.drawable.default__product_zheng);
		}

		return v;
	}
	
	public interface SecondTypeSelectCallBack {
		void selectItem(JsonMap<String,Object > item,int parentPosition,int subPosition);
	}
	
	

}
