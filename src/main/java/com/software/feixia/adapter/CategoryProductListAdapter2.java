/*
 * Binds a list of product maps to rows of item_cate_product_list, keeping a ViewHolder in each
 * row's tag so that recycled rows skip the findViewById lookups. getCount reads data directly, so
 * setProductList must run before the list view asks for a count. Each bind fills the image, name,
 * price and imported badge. IsOnline then chooses between two states: a clickable add icon that
 * hands the row's map and position to the AddProductCallBack, or an inert delete-style icon with
 * the not-on-sale layer shown.
 */
package com.software.feixia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.log.Log;
import aym.view.asyimgview.AsyImgView;

import com.software.feixia.R;
import com.software.feixia.util.StringUtil;

import java.util.List;

public class CategoryProductListAdapter2 extends BaseAdapter{

    private LayoutInflater mInflater;

    private List<JsonMap<String, Object>> data;
    private final Context mContext;
    /**
     * Receives add-icon taps. onClick calls it without a null check, so it must be set before an
     * online row's icon can be tapped.
     */
    private AddProductCallBack callback;

    public CategoryProductListAdapter2(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the list by reference and does not call notifyDataSetChanged, so a caller that swaps
     * or edits the list while it is shown must notify the adapter itself.
     */
    public void setProductList(List<JsonMap<String, Object>> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the index rather than the product.
        return position;
    }

    public void setCallback(AddProductCallBack callback) {
        this.callback = callback;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated with attachToRoot false so the list view decides when to attach
        // it. The holder goes into the tag so later binds of this row reuse the looked-up views.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_cate_product_list, parent, false);
            holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.i_p_l_tv_price = (TextView) convertView.findViewById(R.id.tv_product_price);
            holder.ivPic = (AsyImgView) convertView.findViewById(R.id.iv_product);
            holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
            holder.product_ll_issale = (LinearLayout) convertView.findViewById(R.id.product_ll_issale);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String img = data.get(position).getStringNoNull("Path");
        Log.e("HHHHHHHHHHHHHH",""+data);
        holder.ivPic.setImgUrl(img);
        holder.tv_product_name.setText(data.get(position).getStringNoNull("ProductName"));
        // Only an IsImported of exactly 1 shows the logo. Every other value hides it, which also
        // clears a badge left on a recycled row.
        if (data.get(position).getInt("IsImported")==1){
            holder.ivLogo.setVisibility(View.VISIBLE);
        }else {
            holder.ivLogo.setVisibility(View.GONE);
        }
        // ShowPrice goes through StringUtil.StringTodouble2 before it is displayed.
        holder.i_p_l_tv_price.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull("ShowPrice")));
        if (data.get(position).getBoolean("IsOnline")){
            holder.iv_add.setImageResource(R.drawable.iv_add);
            // A new listener is set on every bind and captures this bind's position, so a tap on a
            // recycled row reports the row's current item.
            holder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.selectItem(data.get(position), position);
                }
            });
        }else {
            // An offline row drops the click listener it had from an earlier bind.
            holder.iv_add.setImageResource(R.drawable.iv_del);
            holder.iv_add.setOnClickListener(null);
            holder.iv_add.setClickable(false);
        }
        // The same IsOnline flag drives the not-on-sale layer. It is hidden when the item is
        // online and shown otherwise, matching the icon chosen above.
        if (data.get(position).getBoolean("IsOnline")){
            holder.product_ll_issale.setVisibility(View.GONE);
        }else {
            holder.product_ll_issale.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Holds one row's six child views, stored in that row's tag.
     */
    class ViewHolder {
        TextView tv_product_name;
        TextView i_p_l_tv_price;
        AsyImgView ivPic;
        ImageView ivLogo;
        ImageView iv_add;
        LinearLayout product_ll_issale;
    }

    /**
     * The host implements this to act on an add tap, getting the tapped row's map and position.
     */
    public interface AddProductCallBack {
        void selectItem(JsonMap<String, Object> map, int position);
    }
}
