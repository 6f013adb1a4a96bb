/*
 * Shows list rows whose text view displays the group name given to the constructor, on top of the
 * from/to binding done by SimpleAsyImgAdapter.
 */
package com.software.feixia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import com.software.feixia.R;

import java.util.List;

public class ItemTimeAdapter extends SimpleAsyImgAdapter {

    /**
     * Stays at -1 until setSelectPosition is called.
     */
    private int selectPosition = -1;
    private List<JsonMap<String, Object>> data;
    private Context context;
    private String groupname;
    private int parentPostion;

    /**
     * groupname and parentPostion are stored once per instance, so each adapter serves a single
     * group.
     */
    public ItemTimeAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from, int[] to, int defaultImgResource, int parentPostion,String groupname) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.context = context;
        this.groupname = groupname;
        this.parentPostion = parentPostion;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);

        final TextView tv = (TextView) v.findViewById(R.id.addorder_selecttime_listview);
        tv.setText(data.get(position).getStringNoNull("GroupName"));
        // This call runs after the GroupName text, so every row ends up showing the constructor's
        // groupname.
        tv.setText(groupname);

        return v;
    }
}
