/*
 * Binds the product rows of an order: picture from Path, price from SalePirce, then quantity and
 * name, each read from the row's JsonMap after super.getView has prepared the view. The picture
 * request skips Picasso's memory cache both ways and runs at high priority. The two constructors
 * differ in whether the base adapter gets a click target and id, and only the first stores
 * orderNum.
 */
package com.software.feixia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.feixia.R;
import com.software.feixia.util.StringUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.Priority;

import java.util.List;
import java.util.Map;

public class OrderListAdapter extends HasClickAdapter {
    /**
     * The same list the superclass holds, cast unchecked to JsonMap for typed getters.
     */
    List<JsonMap<String, Object>> data;
    /**
     * Set only by the first constructor; it stays null when the click-listener constructor is
     * used.
     */
    String orderNum;

    Context context;

    public OrderListAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                            String[] from, int[] to, int defaultImgResource, String orderNum) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = (List<JsonMap<String, Object>>) data;
        this.orderNum = orderNum;
        this.context = context;
    }

    /**
     * Passes resId and clickListener to the base class; this class keeps neither.
     */
    public OrderListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, int defaultImgResource, int resId, ItemOneViewClickListener clickListener) {
        super(context, data, resource, from, to, defaultImgResource, resId, clickListener);
        this.data = (List<JsonMap<String, Object>>) data;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);


        // The row map is fetched once so that every getter below reads the same entry.
        JsonMap<String, Object> jsonMap = data.get(position);


        ImageView item_addorder_iv_pic = (ImageView) v.findViewById(R.id.item_addorder_iv_pic);
        // Same loading rule as the other adapters: an empty Path skips the load and shows the
        // placeholder instead of whatever image the recycled view already has.
        if (!TextUtils.isEmpty(jsonMap.getStringNoNull("Path"))) {
            Picasso.with(context)
                    .load(jsonMap.getStringNoNull("Path"))
                    .placeholder(R.drawable.default__product_zheng)
                    .error(R.drawable.default__product_zheng)
                    .memoryPolicy(MemoryPolicy.NO_CACHE,
                            MemoryPolicy.NO_STORE)
                    .priority(Priority.HIGH).into(item_addorder_iv_pic);
        } else {
            // Cancelling first stops an earlier, slower load for this recycled ImageView from
            // replacing the placeholder.
            Picasso.with(context).cancelRequest(item_addorder_iv_pic);
            item_addorder_iv_pic.setImageResource(R.drawable.default__product_zheng);
        }
        TextView item_addorder_tv_productprice = (TextView) v.findViewById(R.id.item_addorder_tv_productprice);
        // The price is read under the key SalePirce exactly as spelled here, so renaming the key
        // changes which field is shown.
        item_addorder_tv_productprice.setText(StringUtil.StringTodouble2(jsonMap.getStringNoNull("SalePirce")));
        TextView item_addorder_tv_productnum = (TextView) v.findViewById(R.id.item_addorder_tv_productnum);
        item_addorder_tv_productnum.setText("x" + jsonMap.getStringNoNull("Amount"));
        TextView item_addorder_tv_productname = (TextView) v.findViewById(R.id.item_addorder_tv_productname);
        item_addorder_tv_productname.setText((jsonMap.getString("Name")));


        return v;
    }

}
