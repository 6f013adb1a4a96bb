/*
 * Shows the comments left on one product of one order, in a list that cannot be pulled to refresh.
 * onCreate reads the product id and order number from the intent and calls getPingData, which
 * posts them; callBackResult unpacks the "comment" list from the reply and passes it to setData.
 * setData builds the adapter on the first non-empty batch and appends to that same list
 * afterwards.
 */
package com.software.feixia.activity;

import android.os.Bundle;
import android.widget.ListView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.software.feixia.PublicTopActivity;
import com.software.feixia.R;
import com.software.feixia.adapter.PingItemHaveImageAdapter;
import com.software.feixia.util.getdata.GetDataConfing;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

/**
 * 查看我的评价
 */
public class LookMyPingActivity extends PublicTopActivity {
	/**
	 * The pull-to-refresh wrapper; rows live in its inner ListView, held in refreshableView.
	 */
	public PullToRefreshListView listViewNoScroll;
	private ListView refreshableView;
	/**
	 * Stays null until the first non-empty comment list arrives; setData uses that null to decide
	 * whether to create the adapter.
	 */
	private List<JsonMap<String, Object>> data;
	private PingItemHaveImageAdapter adapter;
	private String pid;
	private String orderNum ="";
	private final int what_getList = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_my_ping);
		setAllTitle(true, R.string.loock_ping_dd, false, 0, false, 0, null);
		listViewNoScroll = (PullToRefreshListView) findViewById(R.id.list_view);
		refreshableView = listViewNoScroll.getRefreshableView();
		pid = getIntent().getStringExtra("Pid");
		orderNum = getIntent().getStringExtra("OrderNum");
		// Pulling is disabled, so the one request sent from onCreate is the only load.
		listViewNoScroll.setMode(PullToRefreshBase.Mode.DISABLED);
		// Resetting to null makes the first setData call build a new adapter instead of appending.
		data = null;
		getPingData();
	}
	
	// 获取评论列表
	private void getPingData() {
		Map<String, Object> map = new HashMap<>();
		map.put("proId",pid);
		map.put("orderNum",orderNum);
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap(GetDataConfing.Action_GetProductCommentByOrderNum, "data", map, what_getList);
	}

	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
		@Override
		public void resultReturn(int httpWhat, Object tag, SingletEntity singletEntity) {
			loadingToast.dismiss();
			if(httpWhat==1){
				int what = (Integer) tag;
				String code = singletEntity.getCode();
				String msg = singletEntity.getMsg();
				if(!"0".equals(code)){
					toast.showToast(msg);
					return;
				}
				if (what == what_getList) {
					// The info payload is one object here, not a list; the comments are in its
					// "comment" key.
					JsonMap<String, Object> jsonMap = JsonParseHelper.getJsonMap(singletEntity.getInfo());
					if(jsonMap.size()>0){
						List<JsonMap<String, Object>> comment = jsonMap.getList_JsonMap("comment");
						setData(comment);
					}
				}
				
			}else if (httpWhat == -1) {
				toast.showToast(getString(R.string.neterror));
			}
		}
	};
	
	// 设置数据
	private void setData(List<JsonMap<String, Object>> jmap) {
		// An empty or missing list leaves the screen as it was, with no adapter if none was set
		// before.
		if(jmap==null||jmap.size()==0){
			return;
		}
		if (data == null) {
			data = jmap;
			// The list from the reply becomes the adapter's backing list, so later addAll calls
			// show up after notifyDataSetChanged.
			adapter = new PingItemHaveImageAdapter(this, data, R.layout.item_ping_is_have_photo,
					new String[] { "Path", "StrRealName", "CommentInfo","StrCreateTime" }, 
					new int[] { R.id.item_shopping_message_img, R.id.item_shooping_message_username, R.id.item_shopping_message_ms,R.id.time }, R.drawable.def_user_pic);
			refreshableView.setAdapter(adapter);
		} else {
			data.addAll(jmap);
			adapter.notifyDataSetChanged();
		}
	}

}
