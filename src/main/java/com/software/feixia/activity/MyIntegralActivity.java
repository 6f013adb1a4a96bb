/*
 * Shows the user's points total and a paged history of point changes for one of two month ranges.
 * onCreate writes the total from the msg1 extra into the header, sets up the load-more list and
 * calls selectPoint, which fetches only the help page id for the question icon. Each time the
 * screen resumes, it goes back to the one-month range and reloads page one. getData_orderList
 * posts a history page with num 1 or 2, picked from tv_current. callBackResult routes each reply
 * by its tag, and setAdatper_orderlist replaces the adapter on the first page and appends later
 * pages.
 */
package com.software.feixia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.feixia.AymActivity;
import com.software.feixia.R;
import com.software.feixia.adapter.UserIntegralListAdapter;
import com.software.feixia.util.getdata.GetDataConfing;
import com.software.feixia.util.getdata.LoginUtil;
import com.software.feixia.view.MyLoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

public class MyIntegralActivity extends AymActivity {
    /**
     * These three tags tell callBackResult which request a reply belongs to; the one-month and
     * three-month tags get identical handling.
     */
    private final int what_money = 0;
    private final int what_oneData = 1;
    private final int what_treeData = 2;
    @ViewInject(id = R.id.my_integral_list)
    private MyLoadMoreListView my_integral_list;
    @ViewInject(id = R.id.tv_integral_total)
    TextView tv_integral_total;
    @ViewInject(id = R.id.integral_rl_nodata)
    private RelativeLayout integral_rl_nodata;
    @ViewInject(click = "oneMonthOrders", id = R.id.tv_type1)
    TextView tv_type1;
    @ViewInject(click = "threeMonthOrders", id = R.id.tv_type2)
    TextView tv_type2;
    @ViewInject(click = "Instructions", id = R.id.iv_question)
    ImageView tvInstruction;
    /**
     * Marks the selected range. It is first set in onResume, and it must be set before
     * getData_orderList runs, because that method calls equals on it.
     */
    private TextView tv_current;
    private UserIntegralListAdapter adapter_moneylist;
    /**
     * Set to null each time a reload starts, then replaced by the first page that has rows.
     */
    private List<JsonMap<String, Object>> data_moneylist = new ArrayList<>();
    /**
     * Stays empty until the what_money reply carries a HelpInfoId, and Instructions does nothing
     * while it is empty.
     */
    private String helpDetailId ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integral);
        initActivityTitle(R.string.title_activity_my_integral, true);
        tv_integral_total.setText(getIntent().getStringExtra("msg1"));
        my_integral_list.setAutoLoadMore(true);
        my_integral_list.openAutoCorrectCurrentPage(10);
        my_integral_list.setLoadMoreDataListener(loadMoreDataListener);
        selectPoint();
    }

    public void Instructions(View view) {
        if (!TextUtils.isEmpty(helpDetailId)){
            Intent intent = new Intent(this, HelpDetailActivity.class);
            intent.putExtra("msg1", helpDetailId);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume drops a three-month choice, goes back to the one-month range, turns paging
        // back on and reloads from the first page.
        tv_current = tv_type1;
        isFlush = true;
        getData_orderList(true);
    }

    private boolean isFlush = true;
    public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
        @Override
        public void resultReturn(int flag, Object tag, SingletEntity entity) {
            MyIntegralActivity.this.loadingToast.dismiss();
            if (flag == 1) {
                Integer what = (Integer) tag;
                String code = entity.getCode();
                String msg = entity.getMsg();
                // An error code is shown only for the points request; history replies are handled
                // whatever their code, and a points reply with code "0" goes on to read the help
                // id.
                if (!"0".equals(code) && what == what_money) {
                    MyIntegralActivity.this.toast.showToast(msg);
                } else {
                    if (what == what_oneData) {
                        List<JsonMap<String, Object>> list_jsonMap = JsonParseHelper.
                                getList_JsonMap(entity
                                        .getInfo());
                        setAdatper_orderlist(list_jsonMap);
                    } else if (what == what_treeData) {
                        List<JsonMap<String, Object>> list_jsonMap = JsonParseHelper.
                                getList_JsonMap(entity
                                        .getInfo());
                        setAdatper_orderlist(list_jsonMap);
                    } else if(what == what_money){
                        List<JsonMap<String, Object>> list_jsonMap = JsonParseHelper.getList_JsonMap(entity
                                .getInfo());
                        // Only the first record's HelpInfoId is used; an empty list leaves
                        // helpDetailId as it was.
                        if (list_jsonMap != null && list_jsonMap.size()>0){
                            helpDetailId = list_jsonMap.get(0).getStringNoNull("HelpInfoId");
                        }
                    }
                }
            } else if (flag == -1) {
                // A failed history page ends the running load, so its footer does not stay up.
                if ((Integer) tag != what_money)
                    my_integral_list.loadDataError();
                MyIntegralActivity.this.toast.showToast(getString(R.string.neterror));
            }
        }
    };

    private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {
        @Override
        public void loadMore() {
            // isFlush is set back to true when the user switches month range or the screen resumes.
            if (isFlush)
                getData_orderList(false);
        }
    };

    private void setAdatper_orderlist(List<JsonMap<String, Object>> data) {
        // On the first page, a null or empty result shows the no-data view and leaves the adapter
        // null, because getData_orderList already cleared it.
        if (my_integral_list.getCurrentPage() == 0) {
            if (data == null || data.size() == 0) {
                my_integral_list.setVisibility(View.GONE);
                integral_rl_nodata.setVisibility(View.VISIBLE);
            } else {
                my_integral_list.setVisibility(View.VISIBLE);
                integral_rl_nodata.setVisibility(View.GONE);
                data_moneylist = data;
                // Each row binds the record's Reason and StrCreatetime to the number and time
                // views.
                adapter_moneylist = new UserIntegralListAdapter(this, data_moneylist, R.layout.item_integral_view, new String[]{"Reason", "StrCreatetime"}
                        , new int[]{R.id.tv_integral_number, R.id.tv_integral_time}, 0);
                my_integral_list.setAdapter(adapter_moneylist);
            }
        } else {
            // A later page that comes back empty turns paging off; any rows go into the list the
            // adapter holds, so notifyDataSetChanged shows them.
            if (data.size() == 0) {
                isFlush = false;
            }
            data_moneylist.addAll(data);
            adapter_moneylist.notifyDataSetChanged();
        }
    }

    public void oneMonthOrders(View v) {
        // Tapping the range that is already selected does nothing. Tapping the other one switches
        // tv_current, turns paging back on and reloads from the first page.
        if (!v.equals(tv_current)) {
            tv_current = tv_type1;
            isFlush = true;
            getData_orderList(true);
        }
    }

    public void threeMonthOrders(View v) {
        if (!v.equals(tv_current)) {
            tv_current = tv_type2;
            isFlush = true;
            getData_orderList(true);
        }
    }

    private void getData_orderList(boolean chearAllData) {
        loadingToast.show();
        // When chearAllData is true, the list view, the adapter and the data list are emptied, so
        // the reply is treated as a new first page.
        if (chearAllData) {
            my_integral_list.setAdapter(null);
            adapter_moneylist = null;
            data_moneylist = null;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userInfoId", LoginUtil.getUserId(this));
        params.put("pageIndex", my_integral_list.getNextPage());
        params.put("pageSize", my_integral_list.getPageSize());

        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        // Both ranges call the same action. Only num ("1" or "2") and the tag differ, and the tag
        // takes the reply to the matching branch in callBackResult.
        if (tv_current.equals(tv_type1)) {
            params.put("num", "1");
            getDataUtil.doPostMap(GetDataConfing.Action_userIntegralDetails, "data", params,
                    what_oneData);
        } else if (tv_current.equals(tv_type2)) {
            params.put("num", "2");
            getDataUtil.doPostMap(GetDataConfing.Action_userIntegralDetails, "data", params,
                    what_treeData);
        }
    }

    /**
     * This request is keyed by the user name and sent under the "UserName" key rather than "data",
     * and its reply is used only for helpDetailId.
     */
    public void selectPoint() {
        loadingToast.show();
        Map<String, Object> params = new HashMap<>();
        params.put("userName", LoginUtil.getUserName(this));
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        getDataUtil.doPostMap("/UserWebService.asmx/UserInfoPointTotalCashrealName", "UserName", params,
               what_money);
    }
}
