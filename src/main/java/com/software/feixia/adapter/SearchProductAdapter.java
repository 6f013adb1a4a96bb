/*
 * Builds a grid of search results. Each cell loads ProductPic, shows an import badge when
 * IsImported equals 1, prints the sale and struck-through market prices, and sets the picture
 * height from the screen width. IsOnline decides whether the cart icon is active. An online
 * product forwards taps to IBtnFunClickCallBack with its position and map. An offline product
 * shows the offline icon, clears the listener and reveals the ll_no_product overlay, which is
 * sized like the picture.
 */
package com.software.feixia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.feixia.R;
import com.software.feixia.util.LangUtils;
import com.software.feixia.util.StringUtil;
import com.software.feixia.view.ScreenUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.Priority;

import java.util.List;
import java.util.Map;

public class SearchProductAdapter extends HasClickAdapter {

	private Context mContext;
	private List<JsonMap<String, Object>> data;
	/**
	 * Called on cart taps for online products, so it must be non-null whenever such a cell is
	 * shown.
	 */
	private IBtnFunClickCallBack iBtnFunClickCallBack;

	public SearchProductAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to, int defaultImgResource,
			IBtnFunClickCallBack iBtnFunClickCallBack) {
		super(context, data, resource, from, to, defaultImgResource);
		mContext = context;
		this.data = (List<JsonMap<String, Object>>) data;

		this.iBtnFunClickCallBack = iBtnFunClickCallBack;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		ImageView homepage_gridview_iv_productimg = (ImageView) v
				.findViewById(R.id.homepage_gridview_iv_productimg);

		ImageView ivLogo = (ImageView) v
				.findViewById(R.id.iv_logo);

		LinearLayout ll_no_product = (LinearLayout) v.findViewById(R.id.ll_no_product);

		if (!TextUtils.isEmpty(data.get(position).getStringNoNull("ProductPic"))) {
			Picasso.with(mContext)
					.load(data.get(position).getStringNoNull("ProductPic"))
					.placeholder(R.drawable.default__product_zheng)
					.error(R.drawable.default__product_zheng)
					.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
					.priority(Priority.HIGH).into(homepage_gridview_iv_productimg);
		} else {
			// Cancelling stops a pending load from the view's earlier position from replacing the
			// placeholder.
			Picasso.with(mContext).cancelRequest(homepage_gridview_iv_productimg);
			homepage_gridview_iv_productimg.setImageResource(R.drawable.default__product_zheng);
		}

		// Any value other than 1 hides the badge, and a recycled cell gets its visibility reset
		// either way.
		if (data.get(position).getInt("IsImported") ==1) {
			ivLogo.setVisibility(View.VISIBLE);
		}else {
			ivLogo.setVisibility(View.GONE);
		}

		int screenWidth = ScreenUtil.getScreenWidth(mContext);
		ViewGroup.LayoutParams layoutParams = homepage_gridview_iv_productimg
				.getLayoutParams();


		// The height is half the screen width scaled by LangUtils.imageHeightRatio; integer division runs first,
		// so an odd width loses one pixel.
		layoutParams.height = (int) (screenWidth / 2 * LangUtils.imageHeightRatio);
		homepage_gridview_iv_productimg.setLayoutParams(layoutParams);
		// The overlay receives the same LayoutParams instance as the picture, so both end up with
		// the same height. For example, a 1080 px screen gives 540 times the ratio.
		ll_no_product.setLayoutParams(layoutParams);



		TextView homepage_gridview_tv_productprice = (TextView) v
				.findViewById(R.id.homepage_gridview_tv_productprice);

		homepage_gridview_tv_productprice
				.setText(StringUtil.StringTodouble2(data.get(position)
						.getStringNoNull("Price")));
		TextView homepage_gridview_tv_productactprice = (TextView) v
				.findViewById(R.id.homepage_gridview_tv_productactprice);
		// The market price is read under the key marketPice exactly as spelled.
		homepage_gridview_tv_productactprice.setText(StringUtil.StringTodouble2(data.get(position)
				.getStringNoNull("marketPice")));

		StringUtil.setStrikeTrue(homepage_gridview_tv_productactprice);

		ImageView homepage_gridview_iv_cart = (ImageView) v
				.findViewById(R.id.homepage_gridview_iv_cart);

		if (data.get(position).getBoolean("IsOnline")){
			homepage_gridview_iv_cart.setImageResource(R.drawable.homepagecart);
			homepage_gridview_iv_cart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// data.get(position) is evaluated at tap time, so if the list has changed
					// since the bind, the callback receives the map now at that index.
					iBtnFunClickCallBack.btnFunClick(position,data.get(position));
				}
			});
			ll_no_product.setVisibility(View.GONE);
		}else {
			homepage_gridview_iv_cart.setImageResource(R.drawable.noline);
			homepage_gridview_iv_cart.setOnClickListener(null);
			// setOnClickListener makes a view clickable again, so setClickable(false) must come
			// after it to leave the offline icon unclickable.
			homepage_gridview_iv_cart.setClickable(false);
			ll_no_product.setVisibility(View.VISIBLE);

		}

		return v;
	}

	/**
	 * Receives the cell position and its map when an online product's cart icon is tapped.
	 */
	public interface IBtnFunClickCallBack {
		public void btnFunClick(int position, JsonMap<String, Object> item);
	}

}
