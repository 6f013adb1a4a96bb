/*
 * Binds one product cell per row of a list of JSON maps. The superclass returns the row view, and
 * getView then loads the "Path" image, sizes the image and the sold-out overlay from the screen
 * width, fills the two price labels, and sets the cart button and the import logo. The list given
 * to the superclass is the same object kept here, so both read rows by the same position. Cart
 * taps on online items go to the IBtnFunClickCallBack passed in, with the row position and its
 * map.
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

import java.util.List;
import java.util.Map;

/**
 * @备注 首页中图片和支付的adapter
 */
public class ShoppingProductItemAdapter extends HasClickAdapter {

	/**
	 * Receives cart taps; obj is read from the list when the tap happens, not when the row was
	 * bound.
	 */
	public interface IBtnFunClickCallBack{
		void btnFunClick(int position, JsonMap<String, Object> obj);  
	}

	private List<JsonMap<String, Object>> data;
	private Context mContext;
	private IBtnFunClickCallBack iBtnFunClickCallBack;
	@SuppressWarnings("unchecked")
	public ShoppingProductItemAdapter(Context context,
									  List<? extends Map<String, ?>> data, int resource, String[] from,
									  int[] to, int defaultImgResource, IBtnFunClickCallBack iBtnFunClickCallBack) {
		super(context, data, resource, from, to, defaultImgResource);
		mContext = context;
		this.data = (List<JsonMap<String, Object>>) data;
		this.iBtnFunClickCallBack = iBtnFunClickCallBack;

	}

	@SuppressWarnings("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// super.getView may hand back a recycled row, so each view touched below is reset on every
		// bind instead of being set only when a condition holds.
		View v = super.getView(position, convertView, parent);
		ImageView homepage_gridview_iv_productimg = (ImageView) v.findViewById(R.id.homepage_gridview_iv_productimg);
		LinearLayout ll_no_product = (LinearLayout) v.findViewById(R.id.ll_no_product);
		/** 加载布局中图片 */
		if (!TextUtils.isEmpty(data.get(position).getStringNoNull("Path"))) {
			// NO_CACHE and NO_STORE make Picasso neither read nor fill its memory cache, so every
			// bind loads the image again.
			Picasso.with(mContext)
					.load(data.get(position).getStringNoNull("Path")).placeholder(R.drawable.default__product_zheng)
					.error(R.drawable.default__product_zheng)
					.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
					.priority(Picasso.Priority.HIGH).into(homepage_gridview_iv_productimg);
		} else {
			// Cancelling stops a load started for the recycled view's earlier row from later
			// landing over the default image.
			Picasso.with(mContext).cancelRequest(homepage_gridview_iv_productimg);
			homepage_gridview_iv_productimg.setImageResource(R.drawable.default__product_zheng);
		}
		/** 修改布局中图片高度 */
		int  screenWidth = ScreenUtil.getScreenWidth(mContext);
		ViewGroup.LayoutParams lp = homepage_gridview_iv_productimg.getLayoutParams();
		// Integer division runs first, so an odd width loses a pixel: 1081 / 2 = 540, then it is
		// scaled by LangUtils.imageHeightRatio.
		lp.height = (int) (screenWidth/2*LangUtils.imageHeightRatio);
		homepage_gridview_iv_productimg.setLayoutParams(lp);

		// The overlay gets the very same LayoutParams object, so its height always matches the
		// image.
		ll_no_product.setLayoutParams(lp);
		/** 以下是价格TextView设定*/
		TextView homepage_gridview_tv_productprice = (TextView) v.findViewById(R.id.homepage_gridview_tv_productprice);
		homepage_gridview_tv_productprice.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull("ShowPrice")));
		TextView homepage_gridview_tv_productactprice = (TextView) v.findViewById(R.id.homepage_gridview_tv_productactprice);
		homepage_gridview_tv_productactprice.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull("MarketingPrice")));
		StringUtil.setStrikeTrue(homepage_gridview_tv_productactprice);
		ImageView homepage_gridview_iv_cart = (ImageView) v.findViewById(R.id.homepage_gridview_iv_cart);
		/** 以下是商品是否可售*/
		if (data.get(position).getBoolean("isOnline")) {
			// The listener keeps the final position and reads the map only when clicked.
			homepage_gridview_iv_cart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					iBtnFunClickCallBack.btnFunClick(position, data.get(position));
				}
			});
			homepage_gridview_iv_cart.setImageResource(R.drawable.homepagecart);
			ll_no_product.setVisibility(View.GONE);
		}else {
			homepage_gridview_iv_cart.setImageResource(R.drawable.noline);
			homepage_gridview_iv_cart.setOnClickListener(null);
			// This must follow setOnClickListener(null), because setting any listener, null
			// included, makes the view clickable again.
			homepage_gridview_iv_cart.setClickable(false);
			ll_no_product.setVisibility(View.VISIBLE);
		}

		ImageView ivLogo = (ImageView) v.findViewById(R.id.iv_logo);
		// Only an IsImported value of 1 shows the logo; 0 or any other number hides it.
		if(data.get(position).getInt("IsImported") == 1){
			ivLogo.setVisibility(View.VISIBLE);
		}else {
			ivLogo.setVisibility(View.GONE);
		}

		return v;
	}
}
