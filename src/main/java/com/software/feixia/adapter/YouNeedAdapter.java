/*
 * Binds recommended-product rows: an image from "Path", a formatted "ShowPrice", and a cart button
 * plus overlay that depend on "IsOnline". The row view comes from the superclass, and each part is
 * reset on every bind, so reused rows show only their current item. Taps on an online item's cart
 * reach the IBtnFunBuyClickCallBack given to the constructor, with the position and the map read
 * at tap time.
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
import com.software.feixia.util.StringUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

/**
 * @备注 你所需要的、猜你喜欢等商品的Item
 */
public class YouNeedAdapter extends HasClickAdapter {

    private List<JsonMap<String, Object>> data;
    private Context mContext;
    private IBtnFunBuyClickCallBack iBtnFunBuyClickCallBack;
    /**
     * Implemented by the caller; btnFunBuyClick receives the position and the map object held at
     * that index in this adapter's list.
     */
    public interface IBtnFunBuyClickCallBack{
        void btnFunBuyClick(int position, JsonMap<String, Object> obj);
    }
    @SuppressWarnings("unchecked")
    public YouNeedAdapter(Context context,
                          List<? extends Map<String, ?>> data, int resource, String[] from,
                          int[] to, int defaultImgResource, IBtnFunBuyClickCallBack iBtnFunBuyClickCallBack) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = (List<JsonMap<String, Object>>) data;
        this.mContext = context;
        this.iBtnFunBuyClickCallBack = iBtnFunBuyClickCallBack;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);

        ImageView productinfo_youneed_iv_pic = (ImageView) v.findViewById(R.id.productinfo_youneed_iv_pic);
        /** 加载图片地址 */
        String img = data.get(position).getStringNoNull("Path");
        if (!TextUtils.isEmpty(img) ){
            // Picasso shows the default image while loading and on failure; the memory cache is
            // bypassed for both reads and writes, so each bind fetches again.
            Picasso.with(mContext)
                    .load(img).placeholder(R.drawable.default__product_zheng)
                    .error(R.drawable.default__product_zheng)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .priority(Picasso.Priority.HIGH)
                    .into(productinfo_youneed_iv_pic);
        } else {
            // Cancelling stops a pending load for this recycled view's earlier row from later
            // covering the default image.
            Picasso.with(mContext).cancelRequest(productinfo_youneed_iv_pic);
            productinfo_youneed_iv_pic.setImageResource(R.drawable.default__product_zheng);
        }
        /** 获取商品价格 */
        TextView productinfo_youneed_tv_productprice = (TextView) v.findViewById(R.id.productinfo_youneed_tv_productprice);
        // The price label is rewritten on every bind from "ShowPrice" through
        // StringUtil.StringTodouble2.
        productinfo_youneed_tv_productprice.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull("ShowPrice")));
        /** 以下是商品是否可售 */
        ImageView productinfo_youneed_iv_cart = (ImageView) v.findViewById(R.id.productinfo_youneed_iv_cart);
        LinearLayout productinfo_youneed_ll_issale = (LinearLayout) v.findViewById(R.id.productinfo_youneed_ll_issale);
        if (data.get(position).getBoolean("IsOnline")) {
            // Setting a listener also restores the clickability that an earlier offline bind
            // switched off.
            productinfo_youneed_iv_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iBtnFunBuyClickCallBack.btnFunBuyClick(position, data.get(position));
                }
            });
            productinfo_youneed_iv_cart.setImageResource(R.drawable.homepagecart);
            productinfo_youneed_ll_issale.setVisibility(View.GONE);
        }else{
            // Offline items show the offline drawable and drop any listener of an earlier bind.
            productinfo_youneed_iv_cart.setImageResource(R.drawable.noline);
            productinfo_youneed_iv_cart.setOnClickListener(null);
            // This stays after setOnClickListener(null), since setting any listener, null
            // included, makes the view clickable.
            productinfo_youneed_iv_cart.setClickable(false);
            productinfo_youneed_ll_issale.setVisibility(View.VISIBLE);
        }
        return v;
    }

}
