/*
 * Shows one help question and its answer, chosen by the question id passed in the msg1 extra,
 * together with the customer-service phone row. onCreate reads the id and then starts two
 * requests, a detail lookup and a phone lookup. Their replies share callBackResult and are told
 * apart by tag 1 or 2. The detail reply fills the title and answer text. The phone reply fills the
 * phone text and CustomerServiceCall, which ItemClick needs before it will open the call dialog.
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
import android.widget.RelativeLayout;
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

/**
 * @Description: 问题详情选择页面
 */
public class HelpDetailActivity extends AymActivity
{

	@ViewInject(id = R.id.requset_tv)
	TextView requsetTv;

	@ViewInject(id = R.id.tv_helper_detils)
	TextView tvHelperDetils;

	/**
	 * Holds the single question object from the detail reply; null until that reply arrives.
	 */
	private JsonMap<String, Object> data;
	/**
	 * Question id taken from the msg1 extra in onCreate and sent as QuestionId.
	 */
	private String id;
	private static final int what_getdetail = 1;

	@ViewInject(id = R.id.helper_tv_phone)
	private TextView helper_tv_phone;
	/**
	 * Tapping this row runs ItemClick through the injected click binding.
	 */
	@ViewInject(click = "ItemClick", id = R.id.ll_call_phone)
	RelativeLayout llCallPhone;

	private static final int TAG_GET_PHONE = 2;
	Dialog dialog;
	private String CustomerServiceCall = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_detail);
		initActivityTitle(getResources().getString(R.string.title_activity_help_about), true);
		// The id must be read before getData, because the request sends it.
		id = getIntent().getStringExtra("msg1");
		getData();

		getCustomerPhone();
	}

	public void ItemClick(View v)
	{
		// The dialog is reused across taps. As on the other help pages, it opens only after the
		// phone reply has filled CustomerServiceCall.
		if (TextUtils.isEmpty(CustomerServiceCall))
		{
			return;
		}
		if (dialog == null)
		{
			dialog = new Dialog(this, R.style.MyDialogStyle);
		}
		// Taps outside the dialog are ignored, but the back key still closes it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		// A new view is inflated on each tap, and both buttons are rebound to the current number.
		View view = LayoutInflater.from(HelpDetailActivity.this).inflate(
				R.layout.layout_dialog_is_back, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.total_text);
		tvTitle.setText(CustomerServiceCall);
		TextView tvCancel = (TextView) view.findViewById(R.id.exit_cancel);
		TextView tvSure = (TextView) view.findViewById(R.id.exit_sure);
		tvSure.setText(getResources().getString(R.string.dialog_tv_call));
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		// The dialog is 80% of the screen width, e.g. 720 px gives 576 px.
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
				// ACTION_DIAL only fills in the dialer, and the user still places the call.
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
	 * 获取详情数据
	 */
	private void getData()
	{
		// Whichever reply arrives first dismisses this toast, whether it succeeds or fails.
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("QuestionId", id);
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap(GetDataConfing.Action_GetQuestionAndAnswerById, "data", params,
				what_getdetail);
	}

	/**
	 * Shared by both requests. flag 1 means a reply arrived and -1 a network failure; any other
	 * flag is ignored.
	 */
	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult()
	{
		@Override
		public void resultReturn(int flag, Object tag, SingletEntity entity)
		{
			loadingToast.dismiss();
			if (flag == 1)
			{
				Integer what = (Integer) tag;
				String code = entity.getCode();
				String msg = entity.getMsg();
				// A code other than "0" shows the server message, and neither tag branch runs.
				if (!"0".equals(code))
				{
					toast.showToast(msg);
				}
				else if (what == what_getdetail)
				{
					// The detail reply is parsed as one object rather than a list.
					data = JsonParseHelper.getJsonMap(entity.getInfo());
					requsetTv.setText(data.getStringNoNull("QuestionTitle"));
					tvHelperDetils.setText(data.getStringNoNull("AnswerContent"));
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
