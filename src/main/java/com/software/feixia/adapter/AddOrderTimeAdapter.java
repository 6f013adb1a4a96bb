/*
 * Adapter over a list of time entries held as JSON maps: count and items come straight from
 * timeData, and each row's id is its position. getView inflates a row that holds a nested
 * scroll-free list and caches that list in a ViewHolder stored as the view's tag, so recycled rows
 * skip the lookup.
 */
package com.software.feixia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import aym.util.json.JsonMap;

import com.software.feixia.R;
import com.software.feixia.view.ListViewNoScroll;

import java.util.List;

/**
 * Each row inflates a layout that contains a nested list. The callback and parentPostion are
 * stored for selection reporting, but getView does not use them.
 */
public class AddOrderTimeAdapter extends BaseAdapter {
    private Context mContext;
    private List<JsonMap<String,Object>> timeData;
    private ISelectTimeCallBack iSelectTimeCallBack;
    private int parentPostion;

    /**
     * Reports a pick from a nested list: the outer row index, the list it came from, the chosen
     * entry and its index within that list.
     */
    public interface  ISelectTimeCallBack{
        void  selectTimeCallBack(int parentPosition,List<JsonMap<String,Object>> timeData,JsonMap<String,Object> itemJsonMap,int position);

    }
    public AddOrderTimeAdapter(Context mContext, List<JsonMap<String, Object>> timeData, ISelectTimeCallBack iSelectTimeCallBack , int parentPostion) {
        this.mContext = mContext;
        this.timeData = timeData;
        this.iSelectTimeCallBack=iSelectTimeCallBack;
        this.parentPostion=parentPostion;
    }

    @Override
    public int getCount() {
        return timeData.size();
    }

    @Override
    public Object getItem(int position) {
        return timeData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder=null;
        // A null convertView means no recycled row is available, so a new one is inflated and
        // tagged; otherwise the tag set here is read back.
        if(convertView==null){
            convertView=View.inflate(mContext, R.layout.item_addorder_time_right,null);
            viewholder=new ViewHolder();
            viewholder.listViewTime=(ListViewNoScroll)convertView.findViewById(R.id.addorder_selecttime_listview);
            convertView.setTag(viewholder);

        }else{
            viewholder=(ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    public static class ViewHolder{
        ListViewNoScroll listViewTime;
    }

}
