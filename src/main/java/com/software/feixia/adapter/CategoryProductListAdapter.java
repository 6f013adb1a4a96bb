/*
 * Product row adapter: HasClickAdapter binds the from/to fields, then this class fills in the
 * picture from "Path", an imported badge, a formatted "ShowPrice" and an add button whose state
 * follows "IsOnline". Tapping the add button of an online product hands that row's map and
 * position to the AddProductCallBack given at construction.
 */
package com.software.feixia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.asyimgview.AsyImgView;

import com.software.feixia.R;
import com.software.feixia.util.StringUtil;

import java.util.List;
import java.util.Map;

public class CategoryProductListAdapter extends HasClickAdapter {
    private List<JsonMap<String, Object>> data;
    private AddProductCallBack callback;
    private Context mContext;

    public CategoryProductListAdapter(Context context,
                                      List<? extends Map<String, ?>> data, int resource, String[] from, int[] to,
                                      int defaultImgResource, AddProductCallBack callback) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = (List<JsonMap<String, Object>>) data;
        this.callback = callback;
        mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);

        AsyImgView ivPic = (AsyImgView) v.findViewById(R.id.iv_product);
        ImageView ivLogo = (ImageView) v.findViewById(R.id.iv_logo);
        String img = data.get(position).getStringNoNull("Path");
        ivPic.setImgUrl(img);
        // The badge shows only when "IsImported" is exactly 1; every other value hides it with
        // GONE, and both branches run so recycled rows are reset.
        if (data.get(position).getInt("IsImported") == 1) {// 是否进口
            ivLogo.setVisibility(View.VISIBLE);
        } else {
            ivLogo.setVisibility(View.GONE);
        }

        TextView i_p_l_tv_price = (TextView) v
                .findViewById(R.id.tv_product_price);
        i_p_l_tv_price.setText(StringUtil.StringTodouble2(data.get(position)
                .getStringNoNull("ShowPrice")));// 显示价格

        ImageView iv_add = (ImageView) v.findViewById(R.id.iv_add);
        // Only online products get a click listener; an offline row drops any listener left from a
        // recycled view.
        if (data.get(position).getBoolean("IsOnline")) {

            iv_add.setImageResource(R.drawable.iv_add); // 添加购物车图标
            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.selectItem(data.get(position), position);
                }
            });
        } else {

            iv_add.setImageResource(R.drawable.iv_del);
            iv_add.setOnClickListener(null);
            // Clearing the listener does not reset clickability, so it is turned off here; in the
            // online branch, setOnClickListener makes the button clickable again.
            iv_add.setClickable(false);
        }

        LinearLayout product_ll_issale = (LinearLayout) v
                .findViewById(R.id.product_ll_issale);

        // The not-on-sale overlay uses the same "IsOnline" flag the other way round: it is hidden
        // for online products and shown over offline ones.
        if (data.get(position).getBoolean("IsOnline")) {
            product_ll_issale.setVisibility(View.GONE);
        } else {
            product_ll_issale.setVisibility(View.VISIBLE);
        }
        return v;
    }

    public interface AddProductCallBack {
        public void selectItem(JsonMap<String, Object> data, int position);
    }

}
