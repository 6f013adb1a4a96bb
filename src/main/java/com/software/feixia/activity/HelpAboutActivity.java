/*
 * Shows the help landing page, which has six fixed topic rows, a list of hot questions loaded from
 * the server and a customer-service phone row. onCreate starts two POST requests, one for the
 * question list and one for the phone number. Both replies return through the shared
 * callBackResult, which tells them apart by their tag (1 or 2). The question list is stored in
 * data and bound to the list by setData. Tapping a question opens HelpDetailActivity with that
 * question's Id, and tapping a topic opens HelpTwoActivity with the topic's title. The phone row
 * opens a confirm dialog only after the phone reply has filled CustomerServiceCall.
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
import android.widget.LinearLayout;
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
 * @Description: 帮助详情页面1
 */
public class HelpAboutActivity extends AymActivity
{

	/**
	 * All six topic rows are bound with click = "ItemClick", so they share one handler that tells
	 * them apart by view id.
	 */
	@ViewInject(id = R.id.zhanghao_about, click = "ItemClick")
	LinearLayout zhanghaoAbout;

	@ViewInject(id = R.id.order_about, click = "ItemClick")
	LinearLayout orderAbout;

	@ViewInject(id = R.id.retun_money, click = "ItemClick")
	LinearLayout retunMoney;

	@ViewInject(id = R.id.return_packet, click = "ItemClick")
	LinearLayout returnPacket;

	@ViewInject(id = R.id.shopping_cart, click = "ItemClick")
	LinearLayout shoppingCart;

	@ViewInject(id = R.id.share_ka, click = "ItemClick")
	LinearLayout shareKa;

	/**
	 * Item taps call ListViewMoreItemClick, and the rows shown come from data.
	 */
	@ViewInject(id = R.id.listview, itemClick = "ListViewMoreItemClick")
	ListViewNoScroll listview;

	// 需要跳转的页面名称
	private String[] strData = new String[] { "账号问题", "订单问题", "售后问题", "配送时效", "发票问题", "查询订单" };
	// 包装的列表图片数据
	private int[] idDtat = new int[] { R.drawable.user_id_image, R.drawable.order_image, R.drawable.money_return_image,
			R.drawable.box_help, R.drawable.shoppingcar_help, R.drawable.crown };

	/**
	 * Request tag for the hot-question list; resultReturn compares each reply's tag against this
	 * and TAG_GET_PHONE.
	 */
	private static final Integer TAG_TYPE_DATA = 1;
	/**
	 * Rows of the hot-question reply; null until that reply arrives, and list positions index
	 * straight into it.
	 */
	private List<JsonMap<String, Object>> data;
	private final int what_getInfo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_about);
		initActivityTitle(getResources().getString(R.string.title_activity_help_about), true);
		// Both requests start here, and their replies can arrive in either order; each reply
		// dismisses the loading toast.
		getDatas();

		getCustomerPhone();
		// CustomerServiceCall starts as "", so a tap before the phone reply arrives does nothing.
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
	 * Builds a fresh adapter over the current data each time a list reply arrives.
	 */
	private void setData()
	{
		MyHelpItemAdapter adpater = new MyHelpItemAdapter(HelpAboutActivity.this, data);
		listview.setAdapter(adpater);
	}

	private static final int TAG_GET_PHONE = 2;
	@ViewInject(id = R.id.number_liang)
	TextView numberLiang;
	/**
	 * Created on the first doCall and reused afterwards.
	 */
	Dialog dialog;
	@ViewInject(id = R.id.ll_call_phone)
	RelativeLayout llCallPhone;

	/**
	 * 拨打电话
	 */
	public void doCall()
	{

		// Each call inflates a new content view and rebinds both buttons, so the dialog always
		// shows the current CustomerServiceCall.
		if (dialog == null)
		{
			dialog = new Dialog(this, R.style.MyDialogStyle);
		}
		// Taps outside the dialog are ignored, but the back key still closes it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		View view = LayoutInflater.from(HelpAboutActivity.this).inflate(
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
				// ACTION_DIAL only opens the dialer with the number filled in, and the user still
				// places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + CustomerServiceCall));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				dialog.cancel();
			}
		});

		// Avoids calling show again on the reused dialog while it is already up.
		if (!dialog.isShowing())
		{
			dialog.show();
		}
	}

	/**
	 * Maps the tapped row's id to its title in strData, in row order, and passes it as msg1;
	 * HelpTwoActivity uses that value as both its page title and the question type it loads. An id
	 * that matches none of the cases still opens the page, without msg1.
	 */
	public void ItemClick(View view)
	{

		int clickId = view.getId();
		Intent intent = new Intent(HelpAboutActivity.this, HelpTwoActivity.class);
		switch (clickId)
		{
		case R.id.zhanghao_about:
			intent.putExtra("msg1", strData[0]);
			break;
		case R.id.order_about:
			intent.putExtra("msg1", strData[1]);
			break;
		case R.id.retun_money:
			intent.putExtra("msg1", strData[2]);
			break;
		case R.id.return_packet:
			intent.putExtra("msg1", strData[3]);
			break;
		case R.id.shopping_cart:
			intent.putExtra("msg1", strData[4]);
			break;
		case R.id.share_ka:
			intent.putExtra("msg1", strData[5]);
			break;
		}
		startActivity(intent);
	}

	public void ListViewMoreItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position indexes data directly, so the adapter must show the same list in the same
		// order.
		String questionId = data.get(position).getStringNoNull("Id");
		Intent intent = new Intent(HelpAboutActivity.this, HelpDetailActivity.class);
		intent.putExtra("msg1", questionId);
		startActivity(intent);
	}

	/**
	 * get热门问题
	 */
	private void getDatas()
	{
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		// Requests only questions of the hot-question type, and the reply is parsed as a list.
		params.put("QuestionTypeName", "热点问题");
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap(GetDataConfing.Action_GetQuestionAndAnswerList, "data", params,
				TAG_TYPE_DATA);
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
				else if (what.intValue() == TAG_TYPE_DATA)
				{
					// 热点问题
					data = JsonParseHelper.getList_JsonMap(entity.getInfo());
					setData();
				}
				else if (what.intValue() == TAG_GET_PHONE)
				{
					// Only the first entry's Contactphone is used; a null or empty list leaves the
					// phone text and CustomerServiceCall unchanged.
					if (JsonParseHelper.getList_JsonMap(entity.getInfo()) != null
							&& JsonParseHelper.getList_JsonMap(entity.getInfo()).size() > 0)
					{
						numberLiang.setText(JsonParseHelper.getList_JsonMap(entity.getInfo())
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
		// Posted with no parameters; the reply reaches callBackResult under TAG_GET_PHONE.
		getDataUtil.doPost("/UserWebService.asmx/GetContactphone", TAG_GET_PHONE);
	}

}
