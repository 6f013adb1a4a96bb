/*
 * Two-level category adapter: each group is a map from data, and its children are the maps in that
 * group's "SubCategoryList". Highlighting at both levels comes from each map's "IsSelect" flag,
 * which this class only reads, so whoever changes the flags has to refresh the list to show them.
 * data is null until setCategoryList is called, and getGroupCount reads it, so data must be set
 * before the list queries the adapter. Group rows also show a category picture loaded by URL, with
 * a placeholder when none is given.
 */
package com.software.feixia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.feixia.MyApplication;
import com.software.feixia.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import so.shanku.utilslibrary.httputils.MyJsonMapOrList2JsonStrUtils;

public class CategoryBaseExpandableListAdapter extends BaseExpandableListAdapter {

    private List<JsonMap<String, Object>> data;
    private MyJsonMapOrList2JsonStrUtils<String, Object> util = null;
    private Context mContext;
    public boolean refresh = false;
    /**
     * Set through setCallBack; the interface carries a chosen child map with its group and child
     * positions.
     */
    private SecondTypeSelectCallBack callBack;

    public CategoryBaseExpandableListAdapter(Context context) {
        mContext = context;
        util = new MyJsonMapOrList2JsonStrUtils<String, Object>();
    }

    public void setCategoryList(List<JsonMap<String, Object>> data) {
        this.data = data;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public void setCallBack(SecondTypeSelectCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child list is read from the group map on each call rather than cached in this class.
        List<JsonMap<String, Object>> category_type2 = data.get(groupPosition)// 生成二级条目数据，获取二级列表数据
                .getList_JsonMap("SubCategoryList");
        return category_type2.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are bare positions and hasStableIds returns false, so the list does not treat
        // ids as naming a category across data changes.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, final ViewGroup parent) {
        ChildViewHolder holder;
        // Rows are reused through the tag; both color branches below set the text color on every
        // bind, so a recycled row never keeps another child's highlight.
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_category2_view, parent, false);
            holder.tv_type2 = (TextView) convertView
                    .findViewById(R.id.i_p_t_tv_type2);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        final JsonMap<String, Object> data_type2 = data.get(groupPosition)
                .getList_JsonMap("SubCategoryList").get(childPosition);
        holder.tv_type2.setText(data_type2.getStringNoNull("name"));
        Log.e("AAAAAAAAAAAA", data_type2.getBoolean("IsSelect") + "");
        if (data_type2.getBoolean("IsSelect")) {
            holder.tv_type2.setTextColor(mContext.getResources().getColor(
                    R.color.AppMainColor));
        } else {
            holder.tv_type2.setTextColor(mContext.getResources().getColor(
                    R.color.color_313131));
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return data.get(groupPosition).getList_JsonMap("SubCategoryList").size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // 生成一级条目数据，获取一级列表数据
        return data.get(groupPosition);
    }


    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final GroupViewHolder holder;
        // Recycled the same way as child rows; each branch sets both the background and the text
        // color, so a reused group row loses the previous group's selection look.
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_category_view2, parent, false);
            holder.ll_category_name = (LinearLayout) convertView
                    .findViewById(R.id.ll_category_name);
            holder.tv_type1 = (TextView) convertView
                    .findViewById(R.id.i_p_t_tv_type1);
            holder.iv_category = (ImageView) convertView
                    .findViewById(R.id.iv_category);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.tv_type1.setText(data.get(groupPosition).getStringNoNull("name"));
        if (data.get(groupPosition).getBoolean("IsSelect")) {
            holder.ll_category_name
                    .setBackgroundResource(R.drawable.layer_list_comment_bg_red_left);
            holder.tv_type1.setTextColor(mContext.getResources().getColor(
                    R.color.AppMainColor));
        } else {
            holder.ll_category_name.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.TextColorWhite));
            holder.tv_type1.setTextColor(mContext.getResources().getColor(
                    R.color.color_313131));
        }

        // The image is loaded only when a picture URL is present. Otherwise the placeholder
        // replaces the previous group's image.
        if (!TextUtils.isEmpty(data.get(groupPosition).getStringNoNull(
                "CategotyMobilePic"))) {
            if (refresh) {
            }
            MyApplication app = new MyApplication();
            app.setImgUrl(
                    holder.iv_category,
                    data.get(groupPosition).getStringNoNull("CategotyMobilePic"),
                    2);
        } else {
            // Cancelling any pending ImageLoader display task on this view keeps a load started
            // for the row's earlier group from landing after the placeholder.
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_category);
            holder.iv_category.setImageResource(R.drawable.default__product_zheng);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child taps reach the list's child-click listener.
        return true;
    }

    class ChildViewHolder {
        TextView tv_type2;
    }

    class GroupViewHolder {
        ImageView iv_category;
        TextView tv_type1;
        LinearLayout ll_category_name;
        View groupView;
    }

    public interface SecondTypeSelectCallBack {
        public void selectItem(JsonMap<String, Object> data_type2, int groupPosition,
                               int childPosition);
    }

}
