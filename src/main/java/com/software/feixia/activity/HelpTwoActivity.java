/*
 * Lists the questions of one help type, named by the msg1 extra, which also becomes the page
 * title, plus a customer-service phone row. onCreate starts the list request and the phone
 * request. Both replies go to callBackResult and are told apart by tag 1 or 2. The list reply
 * replaces data and rebinds the adapter, and tapping a row opens HelpDetailActivity with that
 * row's Id. The phone reply fills the phone text and CustomerServiceCall, and the phone row opens
 * the call dialog only once that value is non-empty.
 */
package com.software.feixia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.feixia.AymActivity;
import com.software.feixia.R;
import com.software.feixia.adapter.MyHelpItemAdapter;
import com.software.feixia.util.getdata.GetDataConfing;
import com.software.feixia.view.ListViewNoScroll;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

/**
 * @Description: 帮助详情页面2
 */
public class HelpTwoActivity extends AymActivity
{

	@ViewInject(id = R.id.list_view, itemClick = "onItemClick")
	ListViewNoScroll listView;

	/**
	 * Question type from the caller; used for the title and sent as QuestionTypeName.
	 */
	private String type;
	/**
	 * Rows of the list reply; null until it arrives, and list positions index straight into it.
	 */
	private List<JsonMap<String, Object>> data;
	private final int what_getInfo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_two);
		// type must be set before getData, because the request sends it.
		type = getIntent().getStringExtra("msg1");
		initActivityTitle(type, true);
		getData();
		getCustomerPhone();
		// A tap does nothing until the phone reply sets CustomerServiceCall.
		llCallPhone.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (!TextUtils.isEmpty(CustomerServiceCall))
				{
					doCall();
				}
			}
		});
	}

	/**
	 * A new adapter is built for each list reply.
	 */
	private void setData()
	{
		MyHelpItemAdapter adpater = new MyHelpItemAdapter(HelpTwoActivity.this, data);
		listView.setAdapter(adpater);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position maps straight into data, which the adapter shows in the same order.
		String questionId = data.get(position).getStringNoNull("Id");
		Intent intent = new Intent(HelpTwoActivity.this, HelpDetailActivity.class);
		intent.putExtra("msg1", questionId);
		startActivity(intent);
	}

	@ViewInject(id = R.id.helper_tv_phone)
	private TextView helper_tv_phone;
	Dialog dialog;
	@ViewInject(id = R.id.ll_call_phone)
	RelativeLayout llCallPhone;

	private static final int TAG_GET_PHONE = 2;

	/**
	 * 拨打电话
	 */
	public void doCall()
	{
		// The dialog is created once and reused; each call inflates a new view and rebinds both
		// buttons with the current number.
		if (dialog == null)
		{
			dialog = new Dialog(this, R.style.MyDialogStyle);
		}
		// Taps outside the dialog are ignored, but the back key still closes it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		View view = LayoutInflater.from(HelpTwoActivity.this).inflate(
				R.layout.layout_dialog_is_back, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.total_text);
		tvTitle.setText(CustomerServiceCall);
		TextView tvCancel = (TextView) view.findViewById(R.id.exit_cancel);
		TextView tvSure = (TextView) view.findViewById(R.id.exit_sure);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		// The dialog is 80% of the screen width, e.g. 1080 px gives 864 px.
		lp.width = (int) (screenWidth * 0.8); // 宽度
		dialogWindow.setAttributes(lp);
		tvCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.cancel();

			}
		});
		tvSure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// ACTION_DIAL opens the dialer with the number filled in, and the user places the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + CustomerServiceCall));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				dialog.cancel();
			}
		});

		if (!dialog.isShowing())
		{
			dialog.show();
		}
	}

	/**
	 * Adds the help footer as a list footer that cannot be selected as an item; tapping it opens
	 * the call dialog.
	 */
	@SuppressWarnings("deprecation")
	private void initViews()
	{
		View view = View.inflate(this, R.layout.footer_helper, null);
		listView.addFooterView(view, null, false);

		view.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				doCall();
			}
		});
	}

	/**
	 * 获取详情数据
	 */
	private void getData()
	{
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "data");
		// Sends the type received from the caller, so each topic gets its own question list.
		params.put("QuestionTypeName", type);
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap(GetDataConfing.Action_GetQuestionAndAnswerList, "data", params,
				what_getInfo);
	}

	/**
	 * Shared by both requests. flag 1 means a reply arrived and -1 a network failure; any other
	 * flag is ignored. A code other than "0" shows the server message and skips both tag branches.
	 */
	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult()
	{
		@Override
		public void resultReturn(int flag, Object tag, SingletEntity entity)
		{
			// Whichever reply arrives first dismisses the loading toast.
			loadingToast.dismiss();
			if (flag == 1)
			{
				Integer what = (Integer) tag;
				String code = entity.getCode();
				String msg = entity.getMsg();
				if (!"0".equals(code))
				{
					toast.showToast(msg);
				}
				else if (what == what_getInfo)
				{
					data = JsonParseHelper.getList_JsonMap(entity.getInfo());
					setData();
				}
				else if (what == TAG_GET_PHONE)
				{
					// Only the first entry's Contactphone is used; a null or empty list leaves the
					// phone text and CustomerServiceCall unchanged.
					if (JsonParseHelper.getList_JsonMap(entity.getInfo()) != null
							&& JsonParseHelper.getList_JsonMap(entity.getInfo()).size() > 0)
					{
						helper_tv_phone.setText(JsonParseHelper.getList_JsonMap(entity.getInfo())
								.get(0).getStringNoNull("Contactphone"));
						CustomerServiceCall = JsonParseHelper.getList_JsonMap(entity.getInfo())
								.get(0).getStringNoNull("Contactphone");
					}
				}
			}
			else if (flag == -1)
			{

				toast.showToast(getString(R.string.neterror));
			}
		}
	};
	private String CustomerServiceCall="";

	/**
	 * 获取客服电话
	 */
	public void getCustomerPhone()
	{
		loadingToast.show();
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		// Posted with no parameters; the reply arrives under TAG_GET_PHONE.
		getDataUtil.doPost("/UserWebService.asmx/GetContactphone", TAG_GET_PHONE);
	}
}
