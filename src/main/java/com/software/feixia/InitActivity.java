/*
 * Splash screen that starts the app, loads settings from the server and then opens MainActivity.
 * onCreate records a start time in whole-second milliseconds and sends three requests: payment
 * configuration, the address list and version info. The payment and address replies only fill
 * static configuration and application data. The version reply either shows an update dialog or
 * calls compareSecond. compareSecond opens MainActivity at once if more than 3 seconds have passed
 * since the start time, otherwise after a countdown on the shared Timer.
 */
package com.software.feixia;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.sdcard.SdcardHelper;
import aym.util.versionup.VersionUpdateUtil;
import aym.view.asyimgview.AsyImgConfig;

import cn.jpush.android.api.JPushInterface;

import com.alipay.android.msp.demo.Keys;
import com.software.feixia.util.Confing;
import com.software.feixia.util.DownloadWcsApkService;
import com.software.feixia.util.ICallbackResult;
import com.software.feixia.util.JPushUtil;
import com.software.feixia.util.getdata.GetDataConfing;
import com.software.feixia.util.getdata.GetDataQueue;
import com.software.feixia.util.getdata.LoginUtil;
import com.software.feixia.util.getdata.ShowGetDataError;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

/**
 * Splash activity; every path that leaves it goes through goMainActivity, which starts
 * MainActivity and finishes this one.
 */
public class InitActivity extends MyActivity {
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	private final String TAG = InitActivity.class.getSimpleName();
	// 获取地址
	private static final int what_getList = 1;
	/**
	 * Set and cleared by conn as the download service binds and disconnects.
	 */
	private boolean isBinded;
	private VersionUpdateUtil util;
	/**
	 * Obtained in conn.onServiceConnected; the download service hands its callbacks and start
	 * requests through it.
	 */
	private DownloadWcsApkService.DownloadBinder binder;
	private SdcardHelper sdHelper;
	// 下载链接
	private String downUrl;
	//计时器
	Timer timer = new Timer();
	//计时器任务
	TimerTask task;
	//初始化的时间间隔为3秒
	private int recLen = 3;
	//创建时间 以毫秒为单位
	private String createSecond = "";
	//当前时间 以毫秒为单位
	private String currentSecond = "";
	//两个时间的时间差
	private double postTime;
	//极光消息接收器
	private MessageReceiver mMessageReceiver;
	/**
	 * The full-screen flag and no-title feature must be applied before setContentView, because
	 * requestWindowFeature fails once content has been added.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 全屏并去除title
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init);
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException, so
			// the exception is ignored.
			unregisterReceiver(goShoppingCartBroadcastReceiver);
			
		} catch (Exception e) {

		}

		// 图片缓存模式（默认正常模式）
		AsyImgConfig.init(true, 6);
		
		// 版本升级工具初始化
		util = VersionUpdateUtil.init(this);
		// sd卡初始化
		sdHelper = new SdcardHelper();
		if (!sdHelper.ExistSDCard()) {
			Toast.makeText(this, R.string.nosdcard, Toast.LENGTH_SHORT).show();
		}
		
		
		try {
			// Formatting and re-parsing drops the milliseconds, so 12:00:00.750 is stored as the
			// millisecond value of 12:00:00.000. compareSecond relies on both times having this
			// whole-second precision.
			createSecond = dateToStamp(stampToDate(System.currentTimeMillis())); 
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The three requests are started one after another and their callbacks are independent;
		// only upversion decides when the screen is left.
		next();
		getAddress();
		upversion();


		// A stored push setting of "false" turns JPush off for this install.
		if(LoginUtil.getUserJPush(this).equals("false")){
			JPushInterface.stopPush(getApplicationContext());
		}
		
	}

	  /**
	   * Parses with the device's default time zone and returns epoch milliseconds as a decimal
	   * string.
	   */
	  public  String dateToStamp(String time) throws ParseException{
	        String res;
	        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        Date date = simpleDateFormat.parse(time);
	        long ts = date.getTime();
	        res = String.valueOf(ts);
	        return res;
	    }
	  public String stampToDate(long timeMillis){
	        String res;
	        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        Date date = new Date(timeMillis);
	        res = simpleDateFormat.format(date);
	        return res;
	    }
	
	private void init() {
		JPushInterface.init(getApplicationContext());
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops any pending countdown so it cannot open MainActivity after this activity is
		// destroyed.
		timer.cancel();
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	private void next() {

		// 判断sd卡是否存在
				if (sdHelper.ExistSDCard()) {
					// 判断路径是否存在，否则创建
					File downLoadDir = new File(Confing.productPath);
					// mkdir creates only the last folder, so the parent of Confing.productPath
					// must already exist.
					if (!downLoadDir.exists()) {
						downLoadDir.mkdir();
					}
				}

		GetDataQueue queue = new GetDataQueue();
			queue.setActionName("/ShoppingCartWebService.asmx/GetWebAlipayConfig");
			queue.setParams(new HashMap<String, String>());
			queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {

				@Override
				public void onLoaded(GetServicesDataQueue entity) {
					if (entity.isOk()) {
						List<JsonMap<String, Object>> listmap = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						// An empty Info list leaves every Confing and Keys value unchanged.
						if (listmap.size() == 0) {
						} else {
							JsonMap<String, Object> data = listmap.get(0);
							Confing.PayPartnerID = data
									.getStringNoNull("PartnerID");
							Confing.PaySellerNo = data
									.getStringNoNull("SellerNo");
							Confing.PayPrivateKey = data
									.getStringNoNull("PrivateKey");
							Confing.RSA_ALIPAY_PUBLIC = data
									.getStringNoNull("AlipayPublicKey");
							// 获取支付宝回调地址
							Confing.PayNotifyUrl = data.getStringNoNull("NotifyUrl");

							// Defaults of 30 and 10 apply when the server leaves these fields out.
							Confing.ValidationCodeEffectionTime = data.getInt(
									"ValidationCodeEffectionTime", 30);

							Confing.PageSize = data.getInt("PageSize", 10);

							// If any of the five payment values is empty, the activity is
							// finished. The Keys fields below are still copied, because finish()
							// does not return from this callback.
							if ("".equals(Confing.PayPartnerID)
									|| "".equals(Confing.PaySellerNo)
									|| "".equals(Confing.PayPrivateKey)
									|| "".equals(Confing.PayNotifyUrl)
									|| "".equals(Confing.RSA_ALIPAY_PUBLIC)) {
								finish();
							}

							Keys.PRIVATE = Confing.PayPrivateKey;
							Keys.DEFAULT_PARTNER = Confing.PayPartnerID;
							Keys.DEFAULT_SELLER = Confing.PaySellerNo;
							Keys.URL = Confing.PayNotifyUrl;
							Keys.PUBLIC = Confing.RSA_ALIPAY_PUBLIC;
						}

					}

				}
			});

			getDataUtil.getData(queue);
		
	}

	/**
	 * 检查更新
	 * */
	private void upversion() {
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/SelectAppVersionInfo");
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {

			@Override
			public void onLoaded(GetServicesDataQueue entity) { 
				// The reply can arrive after the activity has begun closing; stopping here avoids
				// showing a dialog or opening MainActivity a second time.
				if (isFinishing()) {
					return;
				}
				if (entity.isOk()) {
					// Any reply other than an update (failed request, rejected code, empty list,
					// same version) falls through to compareSecond.
					if (ShowGetDataError.isCodeIsNot1(InitActivity.this,
							entity.getInfo())) {
						List<JsonMap<String, Object>> lstInfo = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info");
						if (lstInfo.size() == 0) {
							compareSecond();
						} else {
							JsonMap<String, Object> info = lstInfo.get(0);
							//和当前的版本进行比较
							if (!info.getStringNoNull("VersionNo").equals(
									getVersionCode(InitActivity.this))&&!"".equals(info.getStringNoNull("VersionNo"))&&!"".equals(info.getStringNoNull("VersionPath"))) {
								// downUrl is kept in a field because the dialog's confirm button
								// reads it later.
								downUrl = info.getStringNoNull("VersionPath");
								showNewVersion(info);
							} else { 
								compareSecond();
							}
						}
					} else {
						compareSecond();
					}
				} else { 
					compareSecond();
				}
			}
		});
		queue.setParams(null);
		getDataUtil.getData(queue);
	}

	/**
	 * 获取版本号
	 * */
	private String getVersionCode(Context ctx) {

		// Returns versionName, not the numeric version code, or "" if the package cannot be found.
		// It is compared with the server's VersionNo as a plain string, so any difference, e.g.
		// "1.2" vs "1.2.0", counts as an update.
		String versionCode = "";
		try {
			// ---get the package info---
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
			versionCode = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	/**
	 * 显示对话框
	 * */
	private void showNewVersion(JsonMap<String, Object> data) {
		final Dialog dialog = new Dialog(this,
				R.style.MyDialogStyle);
		// 判断是否强制升级
		
		if (data.getBoolean("IsConstraintNew")) {
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
		} else {
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
		}
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_version_update, null);
		TextView dialog_tv_upversion_msg = (TextView) view
				.findViewById(R.id.dialog_tv_upversion_msg);
		ImageView updateversion_iv_close = (ImageView) view
				.findViewById(R.id.updateversion_iv_close);
		dialog_tv_upversion_msg.setText(data
				.getStringNoNull("Description"));
		
		TextView tvSure = (TextView) view
						.findViewById(R.id.updateversion_tv_check);
		dialog.setContentView(view);
		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intentDownload = new Intent(InitActivity.this,
						DownloadWcsApkService.class);
				intentDownload.putExtra("downurl", downUrl);
				// The service is started as well as bound, so the download keeps running after
				// this activity finishes and the binding is released.
				startService(intentDownload);
				bindService(intentDownload, conn, Context.BIND_AUTO_CREATE);
				goMainActivity();
			}
		});

		updateversion_iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				goMainActivity();
			}
		});
		// Runs only when the dialog is cancelled by back or by an outside touch, not after
		// dismiss(), so the button paths do not open MainActivity twice.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				goMainActivity();// 跳转至主业界面
			}
		});
		dialog.show();
	}

	/**
	 * 进入到主业界面
	 * */
	private void goMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 版本更新服务绑定
	 * */
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			isBinded = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast assumes the bound service is DownloadWcsApkService; the callback is
			// registered before start so no result is missed.
			binder = (DownloadWcsApkService.DownloadBinder) service;
			isBinded = true;
			binder.addCallback(callback);
			binder.start();
		}
	};

	/**
	 * 下载服务回调。
	 * */
	private ICallbackResult callback = new ICallbackResult() {

		public void OnBackResult(Object s) {
			if ("finish".equals(s)) {
			}
		}
	};


	public  void compareSecond() {
		try {
			currentSecond = dateToStamp(stampToDate(System.currentTimeMillis())); 
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Both values have whole-second precision, so postTime is a multiple of 1000.
		postTime = (Double.parseDouble(currentSecond) - Double.parseDouble(createSecond));

		//如果超过三秒 直接跳转到主页
		if (postTime > 3000) {
			goMainActivity();
		} else {
			if (postTime >= 2000) {
				recLen = 1;
			} else if (postTime >= 1000) {
				recLen = 2;
			} else if (postTime >= 0) {
				recLen = 3;
			}
			task = new TimerTask() {
				@Override
				public void run() {
					// The Timer thread posts each tick to the UI thread, so recLen and the
					// activity switch are only touched there.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							recLen--;
							if (recLen < 0) {
								// Cancelling first stops the remaining scheduled ticks from
								// calling goMainActivity again.
								timer.cancel();
								goMainActivity();
								
							}
						}
					});
				}
			};
			// 开始执行
			timer.schedule(task, 1000, 1000);
		}
	
}

	private void getAddress() {
		// Uses its own GetDataUtil; what_getList is passed as the tag so the shared callback can
		// tell which request answered.
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostNoAES(GetDataConfing.Action_GetAddress, what_getList);
	}

	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

		public void resultReturn(int flag, Object tag, SingletEntity entity) {
			// Any reply, success or failure, closes the loading indicator.
			loadingToast.dismiss();
			// flag 1 means a reply was received and -1 a network failure; within a reply, code "0"
			// means success, otherwise the server message is shown.
			if (flag == 1) {
				Integer what = (Integer) tag;
				String code = entity.getCode();
				String msg = entity.getMsg();
				if (!"0".equals(code)) {
					toast.showToast(msg);
				} else {
					
					if (what == what_getList) {
						List<JsonMap<String, Object>> list = JsonParseHelper
								.getList_JsonMap(entity.getInfo());
						// The list is stored as its toString() text, not as a structured object.
						getMyApplication().setAddressData(list + "");
					}
				}
			} else if (flag == -1) {
				toast.showToast(getString(R.string.neterror));
			}
		}
	};

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		// Registered with LocalBroadcastManager, so only in-process broadcasts with
		// MESSAGE_RECEIVED_ACTION reach it.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
	}

	
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
					String messge = intent.getStringExtra(KEY_MESSAGE);
					String extras = intent.getStringExtra(KEY_EXTRAS);
					// Builds "message : <text>" and, only when extras is non-empty, a second
					// "extras : <text>" line, then shows it as a toast; any error while reading
					// the intent is ignored.
					StringBuilder showMsg = new StringBuilder();
					showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
					if (!JPushUtil.isEmpty(extras)) {
						showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
					}
					setCostomMsg(showMsg.toString());
				}
			} catch (Exception e) {
			}
		}
	}

	private void setCostomMsg(String msg) {
		toast.showToast(msg);
	}

}
