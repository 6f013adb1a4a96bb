/*
 * Binds one coupon per row on top of the base adapter's own binding. super.getView builds or
 * recycles the row, then this class reads the JsonMap at the same position to fill the amount and
 * expiry texts, pick the row background and colour the is_use label. The amount comes from
 * DiscountMoney when DiscountType is 0 and from CouponShow otherwise. An IsEffective of false
 * picks the grey ticket; true picks one of four tickets by CouponColor.
 */
package com.software.feixia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.feixia.R;

import java.util.List;
import java.util.Map;


public class MymyRedAdapter extends HasClickAdapter {


    /**
     * Holds the same list the superclass received, cast unchecked to JsonMap for typed reads. A
     * row that is not a JsonMap fails with ClassCastException only when getView reads it.
     */
    private List<JsonMap<String, Object>> data;
    private int resId = 0;
    private Context context;


    /**
     * This is the constructor without a per-item click target, so resId stays 0.
     */
    public MymyRedAdapter(Context context, List<? extends Map<String, ?>> data,
                          int resource, String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = (List<JsonMap<String, Object>>) data;
        this.context=context;
    }

    public MymyRedAdapter(Context context, List<? extends Map<String, ?>> data,
                          int resource, String[] from, int[] to, int defaultImgResource, int resId, ItemOneViewClickListener clickListener) {
        super(context, data, resource, from, to, defaultImgResource, resId, clickListener);
        this.data = (List<JsonMap<String, Object>>) data;
        this.resId = resId;
        this.context=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        JsonMap<String, Object> stringObjectJsonMap = data.get(position);
        TextView tvMoney = (TextView) v.findViewById(R.id.item_money);
        TextView tvLimmitTime = (TextView) v.findViewById(R.id.item_limmit2);
        TextView is_use = (TextView) v.findViewById(R.id.is_use);
        // Type 0 shows the DiscountMoney amount followed by a fixed suffix. Any other type shows
        // the CouponShow text as given.
        if (data.get(position).getInt("DiscountType") == 0) {
            tvMoney.setText(data.get(position).getStringNoNull("DiscountMoney") + "\u5143");

        } else {
            double d = data.get(position).getDouble("DiscountPercent") / 10;
            tvMoney.setText(data.get(position).getStringNoNull("CouponShow"));
        }
        boolean isEffective = stringObjectJsonMap.getBoolean("IsEffective");
        if (!isEffective) {
            v.setBackgroundResource(R.mipmap.ticket_gray_over);
            // An expired coupon makes the is_use label transparent, which hides it but keeps its
            // space in the layout.
            is_use.setTextColor(context.getResources().getColor(R.color.transparent));
        } else {
            boolean isStillEffective = stringObjectJsonMap.getBoolean("IsEffective");
            if (!isStillEffective) {
                v.setBackgroundResource(R.mipmap.ticket_gray_over);
            } else {
                int couponColor = stringObjectJsonMap.getInt("CouponColor");
                // A CouponColor outside 0 to 3 matches no case, so no background is set. The row
                // then keeps the background it already had, which for a recycled view may belong
                // to another coupon.
                switch (couponColor) {
                    case 0:
                        v.setBackgroundResource(R.mipmap.ticketred4);
                        break;
                    case 1:
                        v.setBackgroundResource(R.mipmap.ticket_pink1);
                        break;
                    case 2:
                        v.setBackgroundResource(R.mipmap.ticket_purple2);
                        break;
                    case 3:
                        v.setBackgroundResource(R.mipmap.ticket_orange3);
                        break;
                }
            }
            // Resets is_use to the main colour for effective coupons, undoing the transparent
            // colour a recycled expired row may still carry.
            is_use.setTextColor(context.getResources().getColor(R.color.AppMainColor));
        }
        tvLimmitTime.setText(data.get(position).getStringNoNull("StrValidateEnd"));
        return v;
    }


}
