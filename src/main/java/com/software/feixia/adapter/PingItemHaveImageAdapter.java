/*
 * Renders a review row: the reviewer avatar from Path and, below it, a nested grid of the review's
 * pictures from ProductCommentPicList. Each bind creates a new AimageviewAdapter for the grid and
 * hands it the display width minus 102dp. The grid is hidden when that list is null or empty. The
 * context must be an Activity, because both constructors cast it and getView asks its
 * WindowManager for the display width.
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
import com.software.feixia.view.GridViewNoScroll;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.Priority;

import java.util.List;
import java.util.Map;

public class PingItemHaveImageAdapter extends HasClickAdapter {

    private List<JsonMap<String, Object>> data;
    private int resId = 0;
    /**
     * Kept as an Activity to read the window's display width. Passing any other Context throws
     * ClassCastException in the constructor.
     */
    private Activity context;

    public PingItemHaveImageAdapter(Context context, List<? extends Map<String, ?>> data,
                                    int resource, String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = (List<JsonMap<String, Object>>) data;
        this.context = (Activity) context;
    }

    public PingItemHaveImageAdapter(Context context, List<? extends Map<String, ?>> data,
                               int resource, String[] from, int[] to, int defaultImgResource, int resId, ItemOneViewClickListener clickListener) {
        super(context, data, resource, from, to, defaultImgResource, resId, clickListener);
        this.data = (List<JsonMap<String, Object>>) data;
        this.resId = resId;
        this.context = (Activity) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        ImageView imageP = (ImageView) v.findViewById(R.id.item_shopping_message_img);
        String path = data.get(position).getStringNoNull("Path");
        // An empty path sets the default avatar explicitly, so recycled
        // rows never show a stale picture.
        if (TextUtils.isEmpty(path)){
            imageP.setImageResource(R.drawable.def_user_pic);
        }else {

            Picasso.with(context)
                    .load(data.get(position).getStringNoNull("Path"))
                    .placeholder(R.drawable.def_user_pic)
                    .error(R.drawable.def_user_pic)
                    .memoryPolicy(MemoryPolicy.NO_CACHE,
                            MemoryPolicy.NO_STORE)
                    .priority(Priority.HIGH).into(imageP);
        }

        List<JsonMap<String, Object>> picData = data.get(position).getList_JsonMap("ProductCommentPicList");

        GridViewNoScroll gridview = (GridViewNoScroll) v.findViewById(R.id.grid_view_image);
        // A null list and an empty list both take the else branch and hide the grid.
        if (picData != null && picData.size() != 0) {
            gridview.setVisibility(View.VISIBLE);
            // Display.getWidth returns pixels. For example, a 1080 px display at density 3.0 gives
            // 1080 - 306 = 774 px for the inner adapter.
            int width = context.getWindowManager().getDefaultDisplay().getWidth();
            width = width - dip2px(context, 102);
            // A fresh adapter per bind replaces any adapter the recycled grid still held from
            // another review.
            gridview.setAdapter(new AimageviewAdapter(
                    context, picData, R.layout.item_image_aaa,
                    new String[]{"Path"}, new int[]{R.id.imageview}, 0,width));
        } else {
            gridview.setVisibility(View.GONE);

        }

        return v;
    }

    /**
     * Converts dp to pixels and rounds positive results to the nearest whole pixel. For example,
     * 102dp at density 2.75 gives 280.5 + 0.5 = 281.0, which is cast to 281.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


}
