/*
 * Binds one product cell in the home-page section grids, on top of the from/to binding done by
 * HasClickAdapter. The image loads through MyApplication.setImgUrl. When Path is empty, any
 * pending Universal Image Loader task is cancelled and the default image is shown instead. The
 * image and the overlay are sized from half the screen width. Prices come from ShowPrice and
 * MarketingPrice. IsOnline switches the cart icon between forwarding taps to IBtnFunClickCallBack
 * and an inert offline state with the overlay visible. HomePageProductAdapter creates one of these
 * per section and passes its own callback down.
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

import com.software.feixia.MyApplication;
import com.software.feixia.R;
import com.software.feixia.util.LangUtils;
import com.software.feixia.util.StringUtil;
import com.software.feixia.view.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class HomePageProductItemAdapter extends HasClickAdapter {

	private Context mContext;
	private List<JsonMap<String,Object>> data;
	private IBtnFunClickCallBack iBtnFunClickCallBack;

	public HomePageProductItemAdapter(Context context,  List<? extends Map<String,?>> data, int resource, String[] from, int[] to, int defaultImgResource, IBtnFunClickCallBack iBtnFunClickCallBack) {
		super(context, data, resource, from, to, defaultImgResource);
		this.mContext = context;
		this.data = (List<JsonMap<String, Object>>) data;
		this.iBtnFunClickCallBack=iBtnFunClickCallBack;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v=super.getView(position, convertView, parent);
		ImageView homepage_gridview_iv_productimg=(ImageView)v.findViewById(R.id.homepage_gridview_iv_productimg);
		LinearLayout ll_no_product=(LinearLayout)v.findViewById(R.id.ll_no_product);
		if(!TextUtils.isEmpty(data.get(position).getStringNoNull("Path"))) {
			// The load goes through setImgUrl on a MyApplication created for this call, with 2 as
			// the last argument.
			MyApplication app = new MyApplication();
			app.setImgUrl(homepage_gridview_iv_productimg, data.get(position).getStringNoNull("Path"), 2);


		} else {
			// cancelDisplayTask stops a load still pending for this recycled view, so it cannot
			// replace the default image afterwards.
			ImageLoader.getInstance().cancelDisplayTask(homepage_gridview_iv_productimg);
			homepage_gridview_iv_productimg.setImageResource(R.drawable.default__product_zheng);
		}
		// The grid has two columns, so the cell width is half the screen: 1080 px gives 540.
		int width = ScreenUtil.getScreenWidth(mContext)/2;
		// The height is width times LangUtils.imageHeightRatio, the same rule CollectionProductAdapter uses, so
		// both grids line up.
		int height = (int)(width*LangUtils.imageHeightRatio);
		ViewGroup.LayoutParams layoutParams = homepage_gridview_iv_productimg.getLayoutParams();
		layoutParams.height=height;
		homepage_gridview_iv_productimg.setLayoutParams(layoutParams);
		// The overlay gets the same LayoutParams object as the image, so its height always
		// matches.
		ll_no_product.setLayoutParams(layoutParams);
		TextView homepage_gridview_tv_productprice=(TextView)v.findViewById(R.id.homepage_gridview_tv_productprice);
		// ShowPrice fills the first price view and MarketingPrice the second, which setStrikeTrue
		// then strikes through.
		homepage_gridview_tv_productprice.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull("ShowPrice")));
		TextView homepage_gridview_tv_productactprice=(TextView)v.findViewById(R.id.homepage_gridview_tv_productactprice);
		homepage_gridview_tv_productactprice.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull("MarketingPrice")));
		StringUtil.setStrikeTrue(homepage_gridview_tv_productactprice);
		ImageView homepage_gridview_iv_cart=(ImageView)v.findViewById(R.id.homepage_gridview_iv_cart);

		if(data.get(position).getBoolean("IsOnline"))
		{
			// The listener is replaced on every bind, so a recycled cell reports its current
			// position and reads the map when tapped.
			homepage_gridview_iv_cart.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					iBtnFunClickCallBack.btnFunClick(position, data.get(position));

				}
			});
			homepage_gridview_iv_cart.setImageResource(R.drawable.homepagecart);
			ll_no_product.setVisibility(View.GONE);
		}else{
			// An offline item gets a different icon and drops any listener left from an earlier
			// online bind.
			homepage_gridview_iv_cart.setImageResource(R.drawable.noline);
			homepage_gridview_iv_cart.setOnClickListener(null);
			homepage_gridview_iv_cart.setClickable(false);
			ll_no_product.setVisibility(View.VISIBLE);
		}
		ImageView ivLogo=(ImageView)v.findViewById(R.id.iv_logo);
		// Only an IsImported equal to 1 shows the badge. Every other value hides it, so a recycled
		// cell does not keep an old badge.
		if (data.get(position).getInt("IsImported")==1){
			ivLogo.setVisibility(View.VISIBLE);
		}else {
			ivLogo.setVisibility(View.GONE);
		}

		return v;
	}

	/**
	 * HomePageProductAdapter takes this type and passes it into each item adapter it builds.
	 */
	public interface IBtnFunClickCallBack
	{
		void btnFunClick(int position,JsonMap<String, Object> object);
	}
}
