/*
 * Renders each home-page section as a banner image above a non-scrolling grid of that section's
 * products. A section map carries a BackGroudPath banner and an NAdContentList of product maps.
 * That list feeds a new HomePageProductItemAdapter on every bind, and the item adapter receives
 * the cart callback given to this adapter. Tapping a grid cell opens ProductInfoActivity with the
 * product's ProductId. A section with no products hides both the banner and the grid.
 */
package com.software.feixia.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import aym.util.json.JsonMap;

import com.software.feixia.R;
import com.software.feixia.activity.ProductInfoActivity;
import com.software.feixia.view.GridViewNoScroll;
import com.software.feixia.view.ScreenUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class HomePageProductAdapter extends HasClickAdapter {

	private Context mContext;
	private List<JsonMap<String,Object>> data;
	private HomePageProductItemAdapter.IBtnFunClickCallBack iBtnFunClickCallBack;

	public HomePageProductAdapter(Context context,  List<? extends Map<String,?>> data, int resource, String[] from, int[] to, int defaultImgResource, HomePageProductItemAdapter.IBtnFunClickCallBack iBtnFunClickCallBack) {
		super(context, data, resource, from, to, defaultImgResource);
		this.mContext = context;
		this.data = (List<JsonMap<String, Object>>) data;
		this.iBtnFunClickCallBack=iBtnFunClickCallBack;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v=super.getView(position, convertView, parent);
		ImageView homepage_iv_product=(ImageView)v.findViewById(R.id.homepage_iv_product);
		// When BackGroudPath is empty, no request is made and the image view is left as it is.
		if(!TextUtils.isEmpty(data.get(position).getStringNoNull("BackGroudPath"))) {
			Picasso.with(mContext).load(data.get(position).getStringNoNull("BackGroudPath"))
					.placeholder(R.drawable.default_img_chang_small)
					.error(R.drawable.default_img_chang_small)
					.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
					.priority(Picasso.Priority.HIGH).into(homepage_iv_product);
		}
		int width = ScreenUtil.getScreenWidth(mContext);
		ViewGroup.LayoutParams layoutParams = homepage_iv_product.getLayoutParams();
		// The banner height is 90/750 of the screen width. The integer math multiplies first, so a
		// 1080 px screen gives 1080*90/750 = 129 px, with 129.6 truncated.
		layoutParams.height =width*90/750;
		homepage_iv_product.setLayoutParams(layoutParams);
		// A null list and an empty list are both treated below as a section with no products.
		final List<JsonMap<String,Object>> listData=data.get(position).getList_JsonMap("NAdContentList");
		GridViewNoScroll homepage_product_gvns=(GridViewNoScroll)v.findViewById(R.id.homepage_product_gvns);
		if(listData!=null&&listData.size()>0)
		{
			homepage_product_gvns.setVisibility(View.VISIBLE);
			homepage_iv_product.setVisibility(View.VISIBLE);
			// Each bind builds a fresh item adapter that binds Title to the product-name view and
			// uses default__product_zheng as its default image.
			HomePageProductItemAdapter homePageProductItemAdapter=new	HomePageProductItemAdapter(
					mContext,
					listData,
					R.layout.item_homepage_gridview_product,
					new String[] {"Title"},
					new int[] { R.id.homepage_gridview_tv_productname },R.drawable.default__product_zheng,iBtnFunClickCallBack);
			homepage_product_gvns.setAdapter(homePageProductItemAdapter);
			homepage_product_gvns.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					Intent intent = new Intent(mContext, ProductInfoActivity.class);
					// ProductInfoActivity receives the product id under the extra key msg1.
					intent.putExtra("msg1", listData.get(position).getStringNoNull("ProductId"));
					mContext.startActivity(intent);

				}
			});
		}else{
			homepage_product_gvns.setVisibility(View.GONE);
			homepage_iv_product.setVisibility(View.GONE);

		}
		return v;
	}


}
