/*
 * Binds a product row showing an image, a price, a buyer count and a cart button whose state
 * follows the row's "IsOnline" flag. Each getView call takes the view the superclass returns and
 * resets every field on it, so a recycled row keeps nothing from its earlier item. Cart taps on
 * online items are passed to the ITimeDetailBuyCallBack with the row position and its map.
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
 * @备注 商品列表的adapter，显示图片、价格、购买人数和是否可售
 */
public class TimeDetailFoodAdapter extends HasClickAdapter{
    /**
     * Called only for online items; obj is the map read from the list at tap time.
     */
    public interface ITimeDetailBuyCallBack{
        void btnbuyFunClick(int position, JsonMap<String, Object> obj);
    }

    private List<JsonMap<String, Object>> data;
    private Context mContext;
    private ITimeDetailBuyCallBack iTimeDetailBuyCallBack;

    @SuppressWarnings("unchecked")
    public TimeDetailFoodAdapter(Context context,
                                 List<? extends Map<String, ?>> data, int resource, String[] from,
                                 int[] to, int defaultImgResource, ITimeDetailBuyCallBack iTimeDetailBuyCallBack){
        super(context, data, resource, from, to, defaultImgResource);
        this.mContext = context;
        this.data = (List<JsonMap<String, Object>>) data;
        this.iTimeDetailBuyCallBack = iTimeDetailBuyCallBack;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        View v = super.getView(position, convertView, parent);
        ImageView item_timefood_iv_pic = (ImageView) v.findViewById(R.id.item_timefood_iv_pic);
        if (!TextUtils.isEmpty(data.get(position).getStringNoNull("Path"))){
            Picasso.with(mContext).load(data.get(position).getStringNoNull("Path")).placeholder(R.drawable.default__product_zheng).error(R.drawable.default__product_zheng).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).priority(Picasso.Priority.HIGH).into(item_timefood_iv_pic);
        } else {
            // Cancelling keeps a load left over from the recycled view's earlier row from
            // replacing the default image.
            Picasso.with(mContext).cancelRequest(item_timefood_iv_pic);
            item_timefood_iv_pic.setImageResource(R.drawable.default__product_zheng);
        }
        TextView item_timefood_tv_price = (TextView) v.findViewById(R.id.item_timefood_tv_price);
        item_timefood_tv_price.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull("ShowPrice")));
        TextView item_timefood_tv_buynum = (TextView) v.findViewById(R.id.item_timefood_tv_buynum);
        // The count is joined into the text unformatted: a SaleNum of "25" gives 已有25人购买.
        item_timefood_tv_buynum.setText("已有" + data.get(position).getStringNoNull("SaleNum") + "人购买");
        ImageView item_timefood_iv_cart = (ImageView) v.findViewById(R.id.item_timefood_iv_cart);
        LinearLayout timefood_youneed_ll_issale = (LinearLayout) v.findViewById(R.id.timefood_youneed_ll_issale);
        /** 判断商品是否可售*/
        if (data.get(position).getBoolean("IsOnline")) {
            // Setting a listener also makes the button clickable again after an offline bind
            // turned that off.
            item_timefood_iv_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iTimeDetailBuyCallBack.btnbuyFunClick(position, data.get(position));
                }
            });
            item_timefood_iv_cart.setImageResource(R.drawable.homepagecart);
            timefood_youneed_ll_issale.setVisibility(View.GONE);
        }else{
            item_timefood_iv_cart.setImageResource(R.drawable.noline);
            item_timefood_iv_cart.setOnClickListener(null);
            // This must come after setOnClickListener(null), because setting any listener, null
            // included, turns clickable back on.
            item_timefood_iv_cart.setClickable(false);
            // The overlay layout is shown only for offline items and hidden again when the row is
            // rebound online.
            timefood_youneed_ll_issale.setVisibility(View.VISIBLE);
        }
        return v;
    }
}
