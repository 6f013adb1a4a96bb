/*
 * Settings screen that shows the cache size and app version, toggles push notifications and logs
 * the user out. On creation the push state is read from a "true"/"false" flag stored through
 * LoginUtil. Each tap on the switch flips onoff, then OnOff stops or resumes JPush, swaps the icon
 * and writes the flag back. Logging out and clearing the cache each go through a confirmation
 * dialog whose buttons do the work.
 */
package com.software.feixia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import cn.jpush.android.api.JPushInterface;

import com.software.feixia.AymActivity;
import com.software.feixia.R;
import com.software.feixia.util.DataCleanManager;
import com.software.feixia.util.getdata.LoginUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

/**
 * 设置页面
 */
public class SettingActivity extends AymActivity {
	@ViewInject(click = "goExit", id = R.id.setting_tv_exit)
	private TextView setting_tv_exit;
	@ViewInject(id = R.id.setting_tv_vision)
	private TextView setting_tv_vision;
	@ViewInject(id = R.id.setting_tv_content)
	private TextView setting_tv_content;
	@ViewInject(click = "Clean", id = R.id.setting_rl_clean)
	private RelativeLayout setting_rl_clean;
	@ViewInject(click = "MsgOff", id = R.id.settting_iv_msgoff)
	private ImageView settting_iv_msgoff;
	/**
	 * Cache size text shown in the label; it stays "0" when measuring fails in onCreate.
	 */
	String totalCacheSize = "0";
	/**
	 * The inverse of the push flag: false while push is on, so the next tap makes it true and
	 * OnOff switches push off.
	 */
	private Boolean onoff = true;
	private SettingActivity mContext;
	
	/**
	 * Mirrors whether push is on and is set together with the icon.
	 */
	private Boolean isClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initActivityTitle(getResources().getString(R.string.title_activity_setting), true);
		mContext = this;
		try {
			totalCacheSize = DataCleanManager.getTotalCacheSize(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setting_tv_content.setText("（" + totalCacheSize + ")");

		// Any stored value other than "true" counts as push off.
		if(LoginUtil.getUserJPush(mContext).equals("true")){
			settting_iv_msgoff.setImageResource(R.drawable.newopen);
			isClick = true;
			onoff = false;
		}else {
			settting_iv_msgoff.setImageResource(R.drawable.newclose);
			isClick = false;
			onoff = true;
		}
		
		setting_tv_vision.setText(getVersionName(mContext));
	}

	/**
	 * 获取软件版本名称
	 * 
	 * @param context
	 * @return
	 */
	private String getVersionName(Context context) {
		// Returns an empty string when the package lookup fails, which leaves the version label
		// blank.
		String versonName = "";
		try {
			versonName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versonName;
	}

	/**
	 * 退出按钮
	 * 
	 * @param v
	 */
	public void goExit(View v) {
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
		// Outside touches do not close the dialog, but the back key can still cancel it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_dialog_cancelorder, null);
		TextView tv_isfocus_title = (TextView) view
				.findViewById(R.id.tv_isfocus_title);
		tv_isfocus_title.setText(getResources().getString(
				R.string.usermore_isexit));
		TextView tv_yesorder_yes = (TextView) view.findViewById(R.id.exit_sure);
		TextView tv_yesorder_no = (TextView) view
				.findViewById(R.id.exit_cancel);

		dialog.setContentView(view);

		tv_yesorder_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Logout clears the stored user id, zeroes the cart count and refreshes the main
				// screen's badge, then wipes the "sp_userinfo" preferences and closes this screen.
				LoginUtil.deleteUserId(SettingActivity.this);
				getMyApplication().setShoppingNumber(0);
				getMyApplication().getMain()
						.flushShoppingCatrProCount("no");

				SharedPreferences sp = getSharedPreferences("sp_userinfo",
						MODE_APPEND);
				sp.edit().clear().commit();
				toast.showToast(R.string.user_exitok);
				finish();
			}
		});

		tv_yesorder_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * 清理
	 * 
	 * @param v
	 */
	public void Clean(View v) {
		// Measured again each time the dialog opens, so it shows the current size rather than the
		// one read in onCreate.
		totalCacheSize = DataCleanManager.getTotalCacheSize(this);
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		View view = LayoutInflater.from(this).inflate(
				R.layout.public_dialog_message, null);
		TextView public_dialog_tv_content = (TextView) view
				.findViewById(R.id.public_dialog_tv_content);
		public_dialog_tv_content.setText(getResources().getString(
				R.string.clean_data)
				+ "（" + totalCacheSize + "）"
				+ getResources().getString(R.string.clean_data2));
		TextView tvCancel = (TextView) view
				.findViewById(R.id.public_dialog_tv_cancle);
		TextView tvSure = (TextView) view
				.findViewById(R.id.public_dialog_tv_sure);

		dialog.setContentView(view);

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the cache first, then closes the dialog and resets the label.
				DataCleanManager.clearAllCache(SettingActivity.this);
				dialog.cancel();
				// Hard-codes the zero label instead of recomputing the size; the next Clean dialog
				// measures the cache again.
				setting_tv_content.setText("（0M)");
				
				toast.showToast(getResources().getString(R.string.clean_ok));
			}
		});

		dialog.show();
	}

	public void MsgOff(View view) {
		boolean isLogin = LoginUtil.isLogin(SettingActivity.this);
		// A user who is not logged in is sent to login, and the switch state stays unchanged.
		if (!isLogin) {
			goLogin();
		} else {
			// Flipped before OnOff so that OnOff acts on the new state; for example, with push on
			// (onoff false) a tap makes onoff true and push is stopped.
			onoff = !onoff;
			
			OnOff();
			
		}
	}

	public void goLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	public void OnOff() {
		// JPush is stopped or resumed through the application context, and the stored flag is
		// updated so the next onCreate shows the same state.
		if (onoff) {
			settting_iv_msgoff.setImageResource(R.drawable.newclose);
			isClick = false;
			JPushInterface.stopPush(getApplicationContext());
			LoginUtil.setUserJPush(mContext, "false");
			toast.showToast("关闭推送");
		} else {
			settting_iv_msgoff.setImageResource(R.drawable.newopen);
			isClick = true;
			JPushInterface.resumePush(getApplicationContext());
			LoginUtil.setUserJPush(mContext, "true");
			toast.showToast("接收推送");
		}
	}
	
	@SuppressWarnings("unused")
	private void JpushData(String statue) {
		loadingToast.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("UserInfoId", LoginUtil.getUserId(mContext));
		map.put("IsReceiveMsg", statue);
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap("/UserWebService.asmx/IsPushMeaages", "data", map, what_setPush);
	}
	
	private final int what_setPush = 1;
	/**
	 * Handles the push-setting reply: a non-zero code only shows the server message; a zero code
	 * on the what_setPush tag also shows it, and switches the main tab only when the first
	 * returned map has entries.
	 */
	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

		@Override
		public void resultReturn(int flag, Object tag, SingletEntity entity) {
			loadingToast.dismiss();
			if (flag == 1) {
				Integer what = (Integer) tag;
				String code = entity.getCode();
				String msg = entity.getMsg();
				if (!"0".equals(code)) {
					toast.showToast(msg);
				} else if (what == what_setPush) {
					toast.showToast(msg);
					List<JsonMap<String, Object>> data = JsonParseHelper.getList_JsonMap(entity.getInfo());

					if(data.size() != 0){
						JsonMap<String, Object> map = data.get(0);

						if(map.size() > 0){
							getMyApplication().getMain().getTabHost().setCurrentTab(4);
						}
					}
				}
			} else if (flag == -1) {
				// A network failure shows the generic network-error text.
				toast.showToast(getString(R.string.neterror));
			}
		}
	};
}
