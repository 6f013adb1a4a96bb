/*
 * Lists the user's messages in a scroll view that loads more on pull-up, and opens a message's
 * detail when one is tapped. It keeps its own page counter, currentPage: onCreate asks for page
 * one, each pull-up raises the counter and asks for the next page, and setAdapter_messageList
 * replaces the adapter on page one and appends after that. Each resume also fetches the cart and
 * message counts for a signed-in user and passes them to the application and the main screen. Both
 * requests share callBackResult, which tells them apart by tag.
 */
package com.software.feixia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.listview.SimpleAsyImgAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.software.feixia.AymActivity;
import com.software.feixia.R;
import com.software.feixia.util.getdata.GetDataConfing;
import com.software.feixia.util.getdata.LoginUtil;
import com.software.feixia.view.ListViewNoScroll;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

public class MyMessageListActivty extends AymActivity {
    @ViewInject(id = R.id.message_sv_mydata)
    private PullToRefreshScrollView message_sv_mydata;
    @ViewInject(id = R.id.message_lmlv_mydata, itemClick = "ItemClick")
    private ListViewNoScroll message_lmlv_mydata;

    /**
     * The adapter shows data_List itself, so ItemClick can look up a row by its list position.
     */
    private BaseAdapter adapter_List;
    private List<JsonMap<String, Object>> data_List;
    private Dialog dialog;
    /**
     * Page numbering here starts at 1, and setAdapter_messageList treats 1 as the first page.
     */
    private int currentPage = 1;
    /**
     * This value is only a tag; it just has to differ from what_getList.
     */
    private final int what_getCount = 10;
    private final int what_getList = 1;
    @ViewInject(id = R.id.rl_nodata)
    private RelativeLayout rlNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message_list_activty);
        initActivityTitle(R.string.title_activity_my_message_list_activty, true);
        getData_messageList(true);
        // Only pulling up at the bottom starts a load, which is why the pull-down handler is
        // empty.
        message_sv_mydata.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        message_sv_mydata.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //未使用
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page number goes up before the request, once a first page has come; a request
                // that fails on the network gives it back, so the next pull asks for that page again.
                if (data_List != null)
                    currentPage++;
                getData_messageList(false);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are fetched only for a signed-in user, since the request carries the user id.
        if (LoginUtil.isLogin(this)) {
            GetMessageCount();
        }
    }

    private void GetMessageCount() {
        loadingToast.show();
        Map<String, Object> map = new HashMap<>();
        map.put("UserInfoId", LoginUtil.getUserId(this));
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        getDataUtil.doPostMap("/UserWebService.asmx/GetMessageCount", "data", map, what_getCount);
    }

    public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
        @Override
        public void resultReturn(int flag, Object tag, SingletEntity entity) {
            MyMessageListActivty.this.loadingToast.dismiss();
            if (flag == 1) {
                Integer what = (Integer) tag;
                String code = entity.getCode();
                String msg = entity.getMsg();
                // Every successful reply ends the pull state, including the count reply, so the
                // spinner never stays up.
                message_sv_mydata.onRefreshComplete();
                // Only replies with code "0" are read; any other code just ends the pull state,
                // with no message shown.
                if ("0".equals(code))
                    if (what == what_getList) {
                        List<JsonMap<String, Object>> data = JsonParseHelper.getList_JsonMap(entity.getInfo());
                        setAdapter_messageList(data);
                    } else if (what == what_getCount) {
                        if (!"0".equals(code)) {
                            MyMessageListActivty.this.toast.showToast(msg);
                        } else {
                            List<JsonMap<String, Object>> data = JsonParseHelper.getList_JsonMap(entity.getInfo());

                            // The counts come from the first record, and a missing field counts as
                            // 0.
                            if (data.size() > 0) {
                                int cartCount = data.get(0).getInt("ShoppingCartCount", 0);
                                int msgCount = data.get(0).getInt("MessageCount", 0);
                                getMyApplication().setShoppingNumber(cartCount);
                                getMyApplication().setMessageNumber(msgCount);
                                getMyApplication().getMain().flushShoppingCatrProCount("yes");

                            }
                        }
                    }

            } else if (flag == -1) {
                message_sv_mydata.onRefreshComplete();
                // For example, if a pull raised the counter from 2 to 3 and the list request then
                // fails, it drops back to 2; the guard keeps it from going below the first page.
                if ((Integer) tag == what_getList && currentPage > 1)
                    currentPage--;
                MyMessageListActivty.this.toast.showToast(getString(R.string.neterror));
            }
        }
    };

    private void setAdapter_messageList(List<JsonMap<String, Object>> data_List) {
        // An empty first page hides the scroll view itself, so no pull-up can start until the
        // screen is created again.
        if (currentPage == 1) {
            if (data_List.size() <= 0) {
                message_sv_mydata.setVisibility(View.GONE);
                rlNoData.setVisibility(View.VISIBLE);
            } else {
                message_sv_mydata.setVisibility(View.VISIBLE);
                rlNoData.setVisibility(View.GONE);
            }
            // The old adapter is detached before the new list becomes data_List.
            message_lmlv_mydata.setAdapter(null);
            this.data_List = data_List;
            // Each row shows Title and CreateTimeStr, and the drawable is the adapter's fallback
            // image.
            adapter_List = new SimpleAsyImgAdapter(this, this.data_List, R.layout.item_message_list
                    , new String[]{"Title", "CreateTimeStr"},
                    new int[]{R.id.message_tv_title, R.id.message_tv_time}, R.drawable.default__product_zheng);
            message_lmlv_mydata.setAdapter(adapter_List);
        } else {
            // An empty later page adds nothing, but currentPage stays raised, so the next pull
            // asks for the page after it.
            this.data_List.addAll(data_List);
            adapter_List.notifyDataSetChanged();
        }
    }

    /**
     * Bound by name through the itemClick attribute. The position indexes data_List, and the
     * record's Id goes to the detail screen as msg1.
     */
    public void ItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, MessageDetailActivity.class);
        intent.putExtra("msg1", data_List.get(position).getStringNoNull("Id"));
        startActivity(intent);
    }

    /**
     * Only onCreate passes true; a pull-up keeps the current list so the new page can be appended.
     */
    private void getData_messageList(boolean chearAllData) {
        loadingToast.show();
        if (chearAllData) {
            message_lmlv_mydata.setAdapter(null);
            adapter_List = null;
            data_List = null;
        }
        Map<String, Object> params = new HashMap<>();
        // The page index comes from currentPage, and the page size is fixed at 10.
        params.put("pageIndex", currentPage);
        params.put("pageSize", 10);
        params.put("userInfoId", LoginUtil.getUserId(this));
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        getDataUtil.doPostMap(GetDataConfing.Action_GetUserMsgShowListe, "data", params, what_getList);
    }

}
