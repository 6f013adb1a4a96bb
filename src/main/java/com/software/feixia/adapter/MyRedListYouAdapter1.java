/*
 * Renders coupon rows on top of HasClickAdapter, filling the amount, the use condition, the end
 * date and a fixed label. Each row's background is chosen from the coupon's validity and color.
 * The two constructors mirror the base class. One takes a type, and the other passes a child view
 * id and an ItemOneViewClickListener to the superclass.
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

public class MyRedListYouAdapter1 extends HasClickAdapter {

    private Context context;
    private int type;
    /**
     * Stays 0 unless the constructor with the click listener sets it.
     */
    private int resId = 0;
    private List<JsonMap<String, Object>> data;

    public MyRedListYouAdapter1(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int to[], int defaultImgResource, int type) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = (List<JsonMap<String, Object>>) data;
        this.context = context;
        this.type = type;
    }

    public MyRedListYouAdapter1(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int to[], int defaultImgResource, final int resId, final ItemOneViewClickListener clickListener) {
        super(context, data, resource, from, to, defaultImgResource, resId, clickListener);
        this.data = (List<JsonMap<String, Object>>) data;
        this.resId = resId;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        final JsonMap<String, Object> stringObjectJsonMap = data.get(position);
        TextView tvMoney = (TextView) v.findViewById(R.id.item_money);
        TextView tvLimmitnumber = (TextView) v.findViewById(R.id.item_name);
        TextView view = (TextView) v.findViewById(R.id.item_limmit);

        // A DiscountType of 0 shows DiscountMoney followed by 元, so 20 becomes 20元. Any other type
        // shows the CouponShow text as given.
        if (data.get(position).getInt("DiscountType")==0){
            tvMoney.setText(data.get(position).getStringNoNull("DiscountMoney")+"元");
        }else{
            double d=data.get(position).getDouble("DiscountPercent");
            double b=d/10;
            tvMoney.setText(data.get(position).getStringNoNull("CouponShow"));
        }

        TextView whereUse = (TextView) v.findViewById(R.id.is_use);
        // Every row gets the same fixed label.
        whereUse.setText("立即使用");

        //使用条件
        String moneyLimit = stringObjectJsonMap.getString("CouponCondition");
        tvLimmitnumber.setText(moneyLimit);


        // A coupon with IsEffective false always gets the gray background. An effective one picks
        // one of four backgrounds by CouponColor, 0 to 3, and any value outside that range sets no
        // background here.
        if (stringObjectJsonMap.getBoolean("IsEffective")) {
            int couponColor = stringObjectJsonMap.getInt("CouponColor");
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
                default:
                    break;
            }
        } else {
            v.setBackgroundResource(R.mipmap.ticket_gray_over);
        }

        TextView tvLimmitTime = (TextView) v.findViewById(R.id.item_limmit2);
        // StrValidateEnd is shown exactly as it arrives, with no date parsing.
        tvLimmitTime.setText(data.get(position).getStringNoNull("StrValidateEnd"));
        return v;
    }
}
