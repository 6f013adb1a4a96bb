/*
 * Supplies square product images for a banner list. Each row loads its Path through Picasso with
 * the memory cache bypassed, then sets the ImageView's width and height both to the screen width.
 * Sizing uses ScreenUtil.getScreenWidth at bind time.
 */
package com.software.feixia.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import aym.util.json.JsonMap;

import com.software.feixia.R;
import com.software.feixia.view.ScreenUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.Priority;

import java.util.List;
import java.util.Map;

public class ProductInfoBannerListAdapter extends HasClickAdapter {

    private Context mContext;
    List<JsonMap<String, Object>> data;
    /**
     * Set only by the Activity constructor; it stays 0 after the click-listener constructor.
     */
    private int widthPixels;

    public ProductInfoBannerListAdapter(Activity context, List<? extends Map<String, ?>> data,
                                        int resource, String[] from, int[] to,
                                        int defaultImgResource, int widthPixels) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = (List<JsonMap<String, Object>>) data;
        this.widthPixels = widthPixels;
        mContext = context;
    }

    public ProductInfoBannerListAdapter(Context context, List<? extends Map<String, ?>> data,
                                        int resource, String[] from, int[] to,
                                        int defaultImgResource, int resId, ItemOneViewClickListener clickListener) {
        super(context, data, resource, from, to, defaultImgResource, resId, clickListener);
        this.data = (List<JsonMap<String, Object>>) data;
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = super.getView(position, convertView, parent);
        ImageView imageView = (ImageView) v
                .findViewById(R.id.item_productinfo_aiv_img);
        String path = data.get(position).getString("Path");
        // TextUtils.isEmpty treats null and "" alike, so either one skips the load. Nothing is
        // loaded or cancelled then, and a recycled view keeps whatever picture it had.
        if (!TextUtils.isEmpty(path)) {
            Picasso.with(mContext)
                    .load(path)
                    .placeholder(R.drawable.default_prooductinfo_zheng)
                    .error(R.drawable.default_prooductinfo_zheng)
                    .memoryPolicy(MemoryPolicy.NO_CACHE,
                            MemoryPolicy.NO_STORE)
                    .priority(Priority.HIGH).into(imageView);
        }

        int screenWidth = ScreenUtil.getScreenWidth(mContext);
        // Edits the view's own LayoutParams object, then calls setLayoutParams again so the view
        // re-measures. For example, a 1080 px screen gives a 1080 by 1080 square.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = screenWidth;
        params.height = screenWidth;
        imageView.setLayoutParams(params);




        return v;
    }

}
