/*
 * Shows one message in full. onCreate takes the message id from the "msg1" extra and posts it; the
 * callback writes the reply's Content and CreateTimeStr fields into the title and time views. The
 * two text views are bound by the ViewInject annotations and filled only after a successful reply.
 */
package com.software.feixia.activity;

import android.os.Bundle;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.feixia.AymActivity;
import com.software.feixia.R;
import com.software.feixia.util.getdata.GetDataConfing;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

/** 消息详情 **/
public class MessageDetailActivity extends AymActivity {
	@ViewInject(id = R.id.message_tv_title)
	private TextView message_tv_title;
	@ViewInject(id = R.id.message_tv_time)
	private TextView message_tv_time;
	/**
	 * Replaced in onCreate by the "msg1" extra, so the "0" default matters only before onCreate
	 * runs.
	 */
	private String messageId="0";
	private final int what_getList=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		initActivityTitle(R.string.title_activity_message_detail, true);
		messageId = getIntent().getStringExtra("msg1");
		getData_message();
	}

	private void getData_message() {
		// Shown here and dismissed at the top of the callback for every outcome.
		loadingToast.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("msgId", messageId);
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap(GetDataConfing.Action_GetUserMsgShowInfo, "data", map, what_getList);
	}

	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
		@Override
		public void resultReturn(int httpWhat, Object tag, SingletEntity singletEntity) {
			loadingToast.dismiss();
			if(httpWhat==1){
				int what = (Integer) tag;
				String code = singletEntity.getCode();
				String msg = singletEntity.getMsg();
				// Any code other than "0" shows the server's message and leaves both views empty.
				if(!"0".equals(code)){
					toast.showToast(msg);
					return;
				}
				if (what == what_getList) {
					// 获取消息详情
					JsonMap<String, Object> jsonMap = JsonParseHelper.getJsonMap(singletEntity.getInfo());
					message_tv_title.setText(jsonMap.getStringNoNull("Content"));
					message_tv_time.setText(jsonMap.getStringNoNull("CreateTimeStr"));
				}
			}else if (httpWhat == -1) {
				toast.showToast(getString(R.string.neterror));
			}
		}
	};
}
