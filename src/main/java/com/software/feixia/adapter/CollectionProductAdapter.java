/*
 * Shows collected products in grid cells laid out by the caller's resource. HasClickAdapter binds
 * the from/to fields, and the rest of the cell is set by hand here. Each cell loads its image with
 * Picasso without the memory cache and sizes the image and the no-product overlay to a shared
 * height taken from the screen width. It then fills the sale price, the struck-through market
 * price, the sold count and the imported badge. IsOnline decides between two states: the cart icon
 * forwards taps to IBtnFunClickCallBack with the position and item map, or it shows the offline
 * icon and overlay.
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

public class CollectionProductAdapter extends HasClickAdapter {

    private Context mContext;
    /**
     * This is the same list handed to super, cast without a check to JsonMap rows. Elements of any
     * other Map type make getView fail with a ClassCastException.
     */
    private List<JsonMap<String,Object>> data;
    private IBtnFunClickCallBack iBtnFunClickCallBack;

    public CollectionProductAdapter(Context context,  List<? extends Map<String,?>> data, int resource, String[] from, int[] to, int defaultImgResource, IBtnFunClickCallBack iBtnFunClickCallBack) {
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
        // With an empty path no load starts; the placeholder replaces the previous item's image.
        if(!TextUtils.isEmpty(data.get(position).getStringNoNull("Path"))) {
            // NO_CACHE and NO_STORE make Picasso neither read from nor write to its memory cache
            // for these images. HIGH priority ranks these loads above normal requests. One
            // drawable serves as both the loading and the error image.
            Picasso.with(mContext).load(data.get(position).getStringNoNull("Path"))
                    .placeholder(R.drawable.default__product_zheng)
                    .error(R.drawable.default__product_zheng)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .priority(Picasso.Priority.HIGH).into(homepage_gridview_iv_productimg);
        } else {
            // Cancelling first stops a load still pending for this recycled view from later
            // overwriting the placeholder.
            Picasso.with(mContext).cancelRequest(homepage_gridview_iv_productimg);
            homepage_gridview_iv_productimg.setImageResource(R.drawable.default__product_zheng);
        }
        // Each cell is half the screen width. Its height is that width times LangUtils.imageHeightRatio, so
        // on a 1080 px screen with a ratio of 1.0 the image is 540 px tall.
        int width = ScreenUtil.getScreenWidth(mContext)/2;
        int height = (int)(width*LangUtils.imageHeightRatio);
        ViewGroup.LayoutParams layoutParams = homepage_gridview_iv_productimg.getLayoutParams();
        layoutParams.height=height;
        homepage_gridview_iv_productimg.setLayoutParams(layoutParams);
        // The overlay gets the same LayoutParams object as the image, so it always has the image's
        // height.
        ll_no_product.setLayoutParams(layoutParams);
        ImageView ivLogo=(ImageView)v.findViewById(R.id.iv_logo);
        // Only an IsImported equal to 1 shows the badge, and any other value hides it.
        if (data.get(position).getInt("IsImported")==1){
            ivLogo.setVisibility(View.VISIBLE);
        }else {
            ivLogo.setVisibility(View.GONE);
        }

        TextView homepage_gridview_tv_productprice=(TextView)v.findViewById(R.id.homepage_gridview_tv_productprice);
        // Prices here are read from the keys price and marketPice, unlike ShowPrice and
        // MarketingPrice in HomePageProductItemAdapter, so collection data must carry these names.
        homepage_gridview_tv_productprice.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull("price")));
        TextView homepage_gridview_tv_productactprice=(TextView)v.findViewById(R.id.homepage_gridview_tv_productactprice);
        homepage_gridview_tv_productactprice.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull("marketPice")));
        // The market price is struck through so that it reads as the crossed-out figure beside the
        // sale price.
        StringUtil.setStrikeTrue(homepage_gridview_tv_productactprice);
        TextView homepage_gridview_tv_num=(TextView)v.findViewById(R.id.homepage_gridview_tv_num);
        // The sold count sits between two string resources: sale_num before SaleNum and unit_jian
        // after it.
        homepage_gridview_tv_num.setText(mContext.getResources().getString(R.string.sale_num)+data.get(position).getStringNoNull("SaleNum")+mContext.getResources().getString(R.string.unit_jian));
        ImageView homepage_gridview_iv_cart=(ImageView)v.findViewById(R.id.homepage_gridview_iv_cart);

        if(data.get(position).getBoolean("IsOnline"))
        {
            // The listener is set only for online items; an offline cell drops it below.
            homepage_gridview_iv_cart.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // position is fixed at bind time, but data is read when the tap happens, so
                    // the callback gets whatever map the list holds at that index then.
                    iBtnFunClickCallBack.btnFunClick(position, data.get(position));

                }
            });
            homepage_gridview_iv_cart.setImageResource(R.drawable.homepagecart);
            ll_no_product.setVisibility(View.GONE);
        }
        else{
            homepage_gridview_iv_cart.setImageResource(R.drawable.noline);
            homepage_gridview_iv_cart.setOnClickListener(null);
            homepage_gridview_iv_cart.setClickable(false);
            ll_no_product.setVisibility(View.VISIBLE);
        }
        return v;
    }

    /**
     * The host implements this to handle a cart tap on an online product.
     */
    public interface IBtnFunClickCallBack
    {
        void btnFunClick(int position,JsonMap<String, Object> object);
    }
}
