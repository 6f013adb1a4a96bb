/*
 * Shows the signed-in user's coupons in a list that loads more pages as the user scrolls. onCreate
 * sets up the load-more list and asks for the first page. getMyRedPacket posts each page request,
 * and callBackResult takes the help id and the coupon list from the first record of the reply and
 * passes the coupons to setDate. setDate builds a fresh adapter on the first page and appends
 * later pages to the shared dataList; an empty later page clears isFlush, which stops
 * loadMoreDataListener from asking again.
 */
package com.software.feixia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.feixia.AymActivity;
import com.software.feixia.R;
import com.software.feixia.adapter.MymyRedAdapter;
import com.software.feixia.util.getdata.GetDataConfing;
import com.software.feixia.util.getdata.LoginUtil;
import com.software.feixia.view.MyLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

public class MyCouponsActivity extends AymActivity {
    private int source = 0;
    /**
     * The click attribute binds taps to the method named Instructions below by name, so the two
     * names must stay in step.
     */
    @ViewInject(click = "Instructions", id = R.id.tv_coupon_instructions)
    TextView tvInstruction;
    @ViewInject(id = R.id.rl_no_red_packet)
    LinearLayout rlNoRedPacket;
    @ViewInject(id = R.id.mycoupon_list)
    private MyLoadMoreListView mycoupon_list;
    private MymyRedAdapter mymyRedAdapter;
    /**
     * This is the same list object the adapter holds, so pages appended here show up after
     * notifyDataSetChanged.
     */
    private List<JsonMap<String, Object>> dataList;
    /**
     * The tag is sent with the request and comes back in resultReturn, which uses it to pick the
     * handling.
     */
    public static final int what_getTypes = 1;
    /**
     * Set from the first record of each reply; it stays null until a reply arrives, and
     * Instructions passes it on either way.
     */
    private String HelpInfoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupons);
        initActivityTitle(R.string.title_activity_my_coupons, true);
        // With auto load-more the list calls loadMoreDataListener itself, and each request takes
        // its page index and size from the list view.
        mycoupon_list.setAutoLoadMore(true);
        mycoupon_list.openAutoCorrectCurrentPage(10);
        mycoupon_list.setLoadMoreDataListener(loadMoreDataListener);
        mycoupon_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tab host belongs to the main screen held by the application, so closing this
                // screen and switching to tab index 0 takes the user there.
                finish();
                getMyApplication().getMain().getTabHost().setCurrentTab(0);
            }
        });
        // Passing true drops any old adapter and data, so the list starts from its first page.
        getMyRedPacket(true);
    }

    /**
     * When chearAllData is true, the list view, the adapter and dataList are emptied before the
     * request; when false they are kept so the reply is appended.
     */
    private void getMyRedPacket(boolean chearAllData) {
        loadingToast.show();

        if (chearAllData) {
            mycoupon_list.setAdapter(null);
            mymyRedAdapter = null;
            dataList = null;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("pageIndex", mycoupon_list.getNextPage());
        params.put("pageSize", mycoupon_list.getPageSize());
        params.put("userInfoId", LoginUtil.getUserId(this));
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        getDataUtil.doPostMap(GetDataConfing.Action_GetCouponListByOwnUser, "data", params, what_getTypes);
    }

    public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
        @Override
        public void resultReturn(int flag, Object tag, SingletEntity entity) {
            // Every reply, good or failed, dismisses the loading toast that getMyRedPacket showed.
            MyCouponsActivity.this.loadingToast.dismiss();
            if (flag == 1) {
                Integer what = (Integer) tag;
                String code = entity.getCode();
                String msg = entity.getMsg();
                if (what == what_getTypes) {
                    List<JsonMap<String, Object>> data = JsonParseHelper
                            .getList_JsonMap(entity.getInfo());
                    // The reply is a list whose first record carries both HelpInfoId and the
                    // nested CouponList; an empty or missing list leaves the screen as it was.
                    if (data != null && data.size() > 0) {
                        HelpInfoId = data.get(0).getStringNoNull("HelpInfoId");
                        List<JsonMap<String, Object>> coupons = data.get(0).getList_JsonMap("CouponList");
                        setDate(coupons);
                    }
                }
            } else if (flag == -1) {
                MyCouponsActivity.this.toast.showToast(getString(R.string.neterror));
            }
        }
    };

    /**
     * Nothing in this class sets this back to true, so once an empty page arrives, paging stops
     * while the screen lives.
     */
    private boolean isFlush = true;

    private void setDate(List<JsonMap<String, Object>> data) {
        // A current page of 0 takes the first-page branch: whether any coupons came back picks
        // which of the empty view, the instructions link and the list are shown, and a new adapter
        // replaces the old one.
        if (mycoupon_list.getCurrentPage() == 0) {
            if (data.size() == 0) {
                rlNoRedPacket.setVisibility(View.VISIBLE);
                tvInstruction.setVisibility(View.GONE);
                mycoupon_list.setVisibility(View.GONE);
            } else {
                rlNoRedPacket.setVisibility(View.GONE);
                tvInstruction.setVisibility(View.VISIBLE);
                mycoupon_list.setVisibility(View.VISIBLE);
            }
            dataList = data;
            // Each row shows the coupon's CouponCondition field in item_name.
            mymyRedAdapter = new MymyRedAdapter(this, dataList, R.layout.item_my_red_jua, new String[]{"CouponCondition"}
                    , new int[]{R.id.item_name}, 0);
            mycoupon_list.setAdapter(mymyRedAdapter);
        } else {
            // On a later page, an empty result turns off further loads, and any rows are added to
            // the list the adapter already holds.
            if (data.size() == 0) {
                isFlush = false;
            }
            dataList.addAll(data);
            mymyRedAdapter.notifyDataSetChanged();
        }
    }

    private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {
        @Override
        public void loadMore() {
            if (isFlush)
                getMyRedPacket(false);
        }
    };

    public void Instructions(View v) {
        Intent intent = new Intent(this, HelpDetailActivity.class);
        intent.putExtra("msg1", HelpInfoId);
        startActivity(intent);
    }
}
