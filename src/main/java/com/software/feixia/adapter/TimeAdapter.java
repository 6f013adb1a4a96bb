/*
 * Binds image rows. For each row, the superclass returns the view, and getView loads the "Path"
 * image into it and sets its height from IndexPictureLocationUtil. The widthPixels given to the
 * constructor never changes, so form.getTimeBackground computes the same height for every row.
 */
package com.software.feixia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import aym.util.json.JsonMap;

import com.software.feixia.R;
import com.software.feixia.util.IndexPictureLocationUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

/**
 * @备注 图片列表的adapter，按屏幕宽度设定图片高度
 */
public class TimeAdapter extends HasClickAdapter {

    private List<JsonMap<String, Object>> data;
    private Context mContext;
    private IndexPictureLocationUtil form;
    private int widthPixels;

    @SuppressWarnings("unchecked")
    public TimeAdapter(Context context,
                       List<? extends Map<String, ?>> data, int resource, String[] from,
                       int[] to, int defaultImgResource, IndexPictureLocationUtil form, int widthPixels) {
        super(context, data, resource, from, to, defaultImgResource);
        mContext = context;
        this.data = (List<JsonMap<String, Object>>) data;
        this.form = form;
        this.widthPixels =  widthPixels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        ImageView time_iv_pic = (ImageView) v.findViewById(R.id.time_iv_pic);
        /** 加载布局中图片 */
        if (!TextUtils.isEmpty(data.get(position).getStringNoNull("Path"))) {
            // A load starts only when Path is non-empty. With an empty Path, no request is made or
            // cancelled, and the image view stays as super.getView returned it. The memory cache
            // is neither read nor written.
            Picasso.with(mContext)
                    .load(data.get(position).getStringNoNull("Path")).placeholder(R.drawable.default_timeimg)
                    .error(R.drawable.default_timeimg)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .priority(Picasso.Priority.HIGH).into(time_iv_pic);
        }
        /**  修改布局中图片高度 */
        LinearLayout.LayoutParams image_parames = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, form.getTimeBackground(widthPixels));
        // A new LayoutParams object is built on each bind, with width matching the parent and
        // height from the util, replacing whatever params the row had before.
        time_iv_pic.setLayoutParams(image_parames);
        return v;
    }
}
