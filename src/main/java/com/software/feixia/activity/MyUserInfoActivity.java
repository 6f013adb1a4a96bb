/*
 * Shows the logged-in user's profile (name, sex, birthday, signature, avatar) and lets the user
 * edit each field or log out. Each time the screen resumes it fetches the profile, except right
 * after a new avatar was cropped. Every edit posts a full record: any field left empty is refilled
 * from the text currently on screen, so a change to one field resends the others unchanged. All
 * three requests share one callback, which tells them apart by an integer tag and refetches after
 * a successful update. A new avatar goes from the gallery pick to the system cropper to a Base64
 * PNG upload.
 */
package com.software.feixia.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.feixia.AymActivity;
import com.software.feixia.R;
import com.software.feixia.util.getdata.GetDataConfing;
import com.software.feixia.util.getdata.LoginUtil;
import com.software.feixia.util.getdata.ShowGetDataError;
import com.software.feixia.view.BottomPopupOption;
import com.software.feixia.view.MyImageView;
import com.software.feixia.view.wheelview.OnWheelChangedListener;
import com.software.feixia.view.wheelview.WheelView;
import com.software.feixia.view.wheelview.adapter.NumericWheelAdapter;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

/**
 * 我的资料 Activity
 */
public class MyUserInfoActivity extends AymActivity {

	/**
	 * Fields marked with ViewInject are bound to layout views, and the click attribute names the
	 * public method, taking a View, that runs on a tap.
	 */
	@ViewInject(id = R.id.user_infodetail_tv_birth)
	private TextView user_infodetail_tv_birth;
	@ViewInject(id = R.id.user_infodetail_rl_photo, click = "GoChangePhoto")
	private RelativeLayout rlPhoto;
	@ViewInject(id = R.id.user_infodetail_rl_birth, click = "GoSelectBirth")
	private RelativeLayout rlBirth;
	@ViewInject(id = R.id.user_infodetail_rl_sex, click = "GoSelectSex")
	private RelativeLayout rlSex;
	@ViewInject(id = R.id.user_infodetail_iv_photo)
	private MyImageView ivPhoto;
	@ViewInject(id = R.id.user_infodetail_rl_nicheng, click = "setUserName")
	private RelativeLayout rlUserName;
	@ViewInject(id = R.id.tv_username)
	private TextView tv_username;
	@ViewInject(id = R.id.tv_username_sex)
	private TextView tv_username_sex;
	@ViewInject(id = R.id.user_infodetail_rl_user_qin, click = "updataUserSign")
	RelativeLayout rlUserSign;
	/**
	 * Holds the server's real signature. It stays empty when none is set, even though the
	 * on-screen text then shows a placeholder.
	 */
	private String UserSignature = "";
	@ViewInject(id = R.id.tv_userinfo_qianming)
	private TextView tv_userinfo_qianming;
	
	@ViewInject(id = R.id.user_infodetail_rl_exitlogin, click = "goExit")
	private TextView user_infodetail_rl_exitlogin;

	/**
	 * One dialog is reused by every setUserName call, and its content view is replaced each time.
	 */
	private Dialog dialog;

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to tell a
	 * gallery pick from a crop.
	 */
	private static final int RESULT_ALBUM = 1;

	private static final int CROP_PICTURE = 2;

	// 创建选择生日相关布局变量
	private TextView tvCancalSelectBirth;
	/**
	 * These are bound anew to the views of the latest birthday popup, and the button listener
	 * compares the tapped view against them.
	 */
	private TextView tvSureSelectBirth;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	/**
	 * Start values for the birthday wheels. mMonth is zero-based, so the defaults open the popup
	 * on the first day of the first month of 2015.
	 */
	private int mYear = 2015;
	private int mMonth = 0;
	private int mDay = 1;

	private PopupWindow mPopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_user_info);
		initActivityTitle(
				getResources().getString(R.string.title_activity_my_user_info),
				true);
		noChangeImage = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (noChangeImage) {
			// 获取用户详细资料的接口
			getUserInfoDetail();
		} else {
			noChangeImage = true;
		}
	}

	/**
	 * 选择生日
	 * 
	 * @param v
	 */
	public void GoSelectBirth(View v) {
		// The year wheel ends at the current year.
		int norYear = Calendar.getInstance().get(Calendar.YEAR);
		// The wheels show one-based months, so the stored zero-based month is shifted up by one.
		int curYear = mYear;
		int curMonth = 1 + this.mMonth;
		int curDate = this.mDay;
		View popupWindow_view = LayoutInflater.from(this).inflate(
				R.layout.layout_select_birth, null);
		tvCancalSelectBirth = (TextView) popupWindow_view
				.findViewById(R.id.selectarea_ppw_tv_cancel);
		tvSureSelectBirth = (TextView) popupWindow_view
				.findViewById(R.id.selectarea_ppw_tv_sure);
		tvCancalSelectBirth.setOnClickListener(selectBirthBtnClickListener);
		tvSureSelectBirth.setOnClickListener(selectBirthBtnClickListener);

		year = (WheelView) popupWindow_view.findViewById(R.id.year);
		NumericWheelAdapter yearAdapter = new NumericWheelAdapter(
				this, 1950, norYear);
		yearAdapter.setLabel("年");
		year.setViewAdapter(yearAdapter);
		year.setCyclic(true);
		year.setShadowColor(-268435457, -805306369, -805306369);

		month = (WheelView) popupWindow_view.findViewById(R.id.month);
		NumericWheelAdapter monthAdapter = new NumericWheelAdapter(
				this, 1, 12, "%02d");
		monthAdapter.setLabel("月");
		month.setViewAdapter(monthAdapter);
		month.setCyclic(true);
		month.setShadowColor(-268435457, -805306369, -805306369);

		day = (WheelView) popupWindow_view.findViewById(R.id.day);
		// The day wheel is sized from the stored year and month when the popup opens, and again
		// whenever the year or month wheel turns.
		initDay(curYear, curMonth);
		year.addChangingListener(dayCountListener);
		month.addChangingListener(dayCountListener);
		day.setCyclic(true);
		day.setShadowColor(-268435457, -805306369, -805306369);

		year.setVisibleItems(7);
		month.setVisibleItems(7);
		day.setVisibleItems(7);
		// Each wheel's index is its value minus the wheel's first value. With the defaults, 2015
		// gives index 65, month 1 gives 0 and day 1 gives 0.
		year.setCurrentItem(curYear - 1950);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);

		// A new popup is built on every call, and dismissing it brings the window dim back to full
		// brightness.
		mPopupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpa(false);
			}
		});
		if (mPopupWindow != null && !mPopupWindow.isShowing()) {
			// 将PopupWindow显示在特定位置
			mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
		// Dims the activity behind the popup. The dismiss listener above reverses this.
		setWindowAlpa(true);
	}

	/**
	 * Swaps in a new day adapter running from 1 to the day count for the given year and month. For
	 * example, 2000 and 2 give 1..29.
	 */
	private void initDay(int year, int month) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
				1, getDay(year, month), "%02d");
		numericWheelAdapter.setLabel("日");
		day.setViewAdapter(numericWheelAdapter);
	}

	/**
	 * Turns wheel positions back into values before sizing the day wheel. Year index 50 with month
	 * index 1 becomes initDay(2000, 2).
	 */
	private OnWheelChangedListener dayCountListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			initDay(1950 + year.getCurrentItem(), month.getCurrentItem() + 1);
		}
	};

	/**
	 * Returns the number of days in a month. Any year divisible by 4 gives February 29 days,
	 * months 1, 3, 5, 7, 8, 10 and 12 give 31, and any other month value gives 30.
	 */
	private int getDay(int year, int month) {
		int day = 28;
		boolean leapYear = false;
		switch (year % 4) {
		case 0:
			leapYear = true;
			break;
		default:
			leapYear = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			if (leapYear) {
				day = 29;
			} else {
				day = 28;
			}
			break;
		default:
			day = 30;
			break;
		}

		return day;
	}

	private View.OnClickListener selectBirthBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cancel only closes the popup. Confirm checks the chosen date against today before
			// saving it.
			if (v.equals(tvCancalSelectBirth)) {
				mPopupWindow.dismiss();
			} else if (v.equals(tvSureSelectBirth)) {
				try {
					// The zero-padded text is parsed back to plain numbers, so month index 4
					// becomes "05" and then 5. The date string keeps the padding, for example
					// "1990-05-07".
					int ppwYear = Integer.parseInt(""
							+ (1950 + year.getCurrentItem()));
					int ppwMonth = Integer
							.parseInt((month.getCurrentItem() + 1 < 10 ? ("0" + (month
									.getCurrentItem() + 1))
									: (month.getCurrentItem() + 1))
									+ "");
					int ppwDay = Integer
							.parseInt((day.getCurrentItem() + 1 < 10 ? ("0" + (day
									.getCurrentItem() + 1))
									: (day.getCurrentItem() + 1))
									+ "");
					String date = (1950 + year.getCurrentItem())
							+ "-"
							+ (month.getCurrentItem() + 1 < 10 ? ("0" + (month
									.getCurrentItem() + 1))
									: (month.getCurrentItem() + 1))
							+ "-"
							+ (day.getCurrentItem() + 1 < 10 ? ("0" + (day
									.getCurrentItem() + 1))
									: (day.getCurrentItem() + 1));
					Calendar myCalendar = Calendar.getInstance();
					int year = myCalendar.get(Calendar.YEAR);
					// Calendar.MONTH is zero-based, so one is added to match the one-based wheel
					// month.
					int month = myCalendar.get(Calendar.MONTH) + 1;
					int day = myCalendar.get(Calendar.DAY_OF_MONTH);
					// A date after today is refused with a toast and the popup stays open. An
					// earlier year is always accepted, and in the current year the month and then
					// the day are compared.
					if (ppwYear > year) {
						toast.showToast(getResources().getString(
								R.string.myuserinfo_tv_selectNO));
						return;
					} else if (ppwYear == year) {
						if (ppwMonth > month) {
							toast.showToast(getResources().getString(
									R.string.myuserinfo_tv_selectNO));
							return;
						} else if (ppwMonth == month && ppwDay > day) {
							toast.showToast(getResources().getString(
									R.string.myuserinfo_tv_selectNO));
							return;
						} else {
							user_infodetail_tv_birth.setText(date);
							// Empty name and sex tell setUserInfoDetail to resend the values shown
							// on screen, together with the new date.
							setUserInfoDetail("", "", date);
							mPopupWindow.dismiss();
						}
					} else {
						user_infodetail_tv_birth.setText(date);
						setUserInfoDetail("", "", date);
						mPopupWindow.dismiss();
					}
				} catch (Exception e) {
					// If anything fails here, the trace is printed and the popup is left open.
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void setWindowAlpa(final boolean isopen) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			final Window window = getWindow();
			final WindowManager.LayoutParams lp = window.getAttributes();
			window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			ValueAnimator animator;
			if (isopen) {
				animator = ValueAnimator.ofFloat(1.0f, 0.5f);
			} else {
				animator = ValueAnimator.ofFloat(0.5f, 1.0f);
			}
			animator.setDuration(400);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// The animated value is read back through its string form and written to the
					// window attributes on each frame.
					float alpha = Float.parseFloat(animation.getAnimatedValue()
							.toString());
					lp.alpha = alpha;
					window.setAttributes(lp);
				}
			});
			animator.start();
		}
	}

	/**
	 * 根据性别获取int型
	 * 
	 * @param sex
	 */
	private int getSex(String sex) {
		// Only the exact string 男 maps to 1. Any other text, including null or an empty string,
		// maps to 0.
		if ("男".equals(sex)) {
			return 1;
		}
		return 0;
	}

	/**
	 * 设置用户名
	 */
	public void setUserName(View v) {
		if (dialog == null) {
			dialog = new Dialog(this, R.style.MyDialogStyle);
		}
		// Tapping outside does not close the dialog, but the back key does.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_dialog_set_username, null);
		TextView tvCancel = (TextView) view.findViewById(R.id.exit_cancel);
		TextView tvSure = (TextView) view.findViewById(R.id.exit_sure);
		final EditText etInput = (EditText) view
				.findViewById(R.id.et_set_username);
		final ImageView imgCancel = (ImageView) view
				.findViewById(R.id.cancel_input);
		dialog.setContentView(view);
		// 设置EditView的内容
		etInput.setText(tv_username.getText().toString().trim());

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// 设置窗口宽度为屏幕的4/5 ,高度自适应
		lp.width = (int) (screenWidth * 0.8); // 宽度
		dialogWindow.setAttributes(lp);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		tvSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String newUserName = etInput.getText().toString().trim();
				// 在此检查用户名的合法性。
				if (TextUtils.isEmpty(newUserName)) {
					// 如果为空的话，让输入框震动
					ObjectAnimator animator = ObjectAnimator.ofFloat(etInput,
							"translationX", -10f, 10f, -20f, 20f, -30f, 30f,
							-20f, 20f, 0f);
					animator.setDuration(500);
					animator.start();
				} else if (newUserName.length() > 8) {
					toast.showToast("昵称的长度不能超过8");
				} else {
					// The sex currently shown is passed along so that it is resent unchanged.
					String sex = tv_username_sex.getText().toString().trim();
					setUserInfoDetail(newUserName, sex, "");
					// 关闭对话框
					dialog.cancel();
				}
			}
		});
		imgCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				etInput.setText("");
			}
		});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 修改头像
	 */
	public void GoChangePhoto(View v) {
		final BottomPopupOption bottomPopupOption = new BottomPopupOption(this);
		bottomPopupOption.setItemText(getResources().getString(
				R.string.user_infodetail_tv_select_photofromimgs));
		bottomPopupOption.showPopupWindow();
		bottomPopupOption
				.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
					@Override
					public void onItemClick(int position) {
						// Only position 0, picking from the album, is handled. Other positions
						// leave the popup open.
						switch (position) {
						case 0:
							doAlbum();
							bottomPopupOption.dismiss();
							break;
						}
					}
				});
	}

	/**
	 * 从相册
	 */
	private void doAlbum() {
		// Opens a picker for images. The chosen Uri comes back in onActivityResult under
		// RESULT_ALBUM.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, RESULT_ALBUM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RESULT_ALBUM:
			// resultCode is not read; a result goes on only when it carries a data intent.
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case CROP_PICTURE:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap bitmap = data.getParcelableExtra("data");
					// A cropper that returns no inline bitmap leaves the photo as it was.
					if (bitmap == null)
						break;
					ivPhoto.setImageBitmap(bitmap);
					// Setting this to false makes the next onResume skip the refetch once, so the
					// new bitmap already shown is not replaced by the server photo before the
					// upload lands.
					noChangeImage = false;
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// The cropped bitmap is sent as PNG. Base64.DEFAULT wraps the encoded text
					// with line breaks.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					String uploadBuffer = new String(Base64.encode(
							baos.toByteArray(), Base64.DEFAULT));
					String fileType = "png";
					upLoadUserPic(uploadBuffer, fileType);
				}
			}
			break;
		}
	}

	// 设置性别
	public void GoSelectSex(View v) {
		final BottomPopupOption bottomPopupOption = new BottomPopupOption(this);
		bottomPopupOption.setItemText(
				getResources().getString(R.string.user_infodetail_tv_male),
				getResources()
						.getString(R.string.user_infodetail_tv_female));
		bottomPopupOption.showSex(true);
		bottomPopupOption.showPopupWindow();
		bottomPopupOption
				.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
					@Override
					public void onItemClick(int position) {
						switch (position) {
						case 0:
							setUserInfoDetail(
									"",
									getResources()
											.getString(
													R.string.user_infodetail_tv_male),
									"");

							bottomPopupOption.dismiss();
							break;
						case 1:
							setUserInfoDetail(
									"",
									getResources()
											.getString(
													R.string.user_infodetail_tv_female),
									"");
							bottomPopupOption.dismiss();
							break;
						}
					}
				});
	}

	/**
	 * 修改个签方法
	 * 
	 * @param v
	 */
	public void updataUserSign(View v) {
		// Passes the shown name and the stored signature. Because onResume refetches on return, an
		// edited signature appears once this screen resumes.
		Intent intent = new Intent(this, UserSignActivity.class);
		intent.putExtra("msg1", tv_username.getText().toString().trim());
		intent.putExtra("msg2", UserSignature);
		startActivity(intent);
	}

	// 上传图片的网络请求接口
	private void upLoadUserPic(String fileText, String fileType) {
		// The loading indicator shown here is dismissed in callBackResult, whatever the outcome.
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userName", LoginUtil.getUserName(this));
		params.put("headerPicContent", fileText);
		params.put("headerPicType", fileType);
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		// Unlike the two profile requests, the upload is posted through doPostMapNoAES. The
		// what_changePhoto tag tells the callback to ignore a successful result.
		getDataUtil.doPostMapNoAES(GetDataConfing.Action_UpdateUserHeaderPic,
				"userHeaderPic", params, what_changePhoto);
	}

	// 获取用户详情的接口
	private void getUserInfoDetail() {
		loadingToast.show();
		Map<String, Object> params = new JsonMap<String, Object>();
		params.put("Params_key", "userInfo");
		params.put("userName", LoginUtil.getUserName(this));
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		// Its success branch fills the screen, and also runs after every successful update.
		getDataUtil.doPostMap("/UserWebService.asmx/MemberSecurityByuserName",
				"userInfo", params, what_selectInfo);
	}

	// 设置用户详情的接口
	private void setUserInfoDetail(String userName, String sex, String birthday) {
		loadingToast.show();
		Map<String, Object> params = new JsonMap<String, Object>();
		// An empty argument means "keep the current value" and is refilled from the matching
		// on-screen text. The id is always the logged-in user's id.
		if (TextUtils.isEmpty(userName)) {
			params.put("id", LoginUtil.getUserId(this));
			params.put("userName", tv_username.getText().toString().trim());
		} else {
			params.put("id", LoginUtil.getUserId(this));
			params.put("userName", userName);
		}
		if (TextUtils.isEmpty(sex)) {
			// Sex is sent as the integer from getSex, not as text.
			params.put("sex", getSex(tv_username_sex.getText().toString()
					.trim()));
		} else {
			params.put("sex", getSex(sex));
		}
		if (TextUtils.isEmpty(birthday)) {
			params.put("birthday", user_infodetail_tv_birth.getText().toString().trim());
		} else {
			params.put("birthday", birthday);
		}
		// The stored signature is sent, not the placeholder text shown when none is set.
		params.put("signature", UserSignature);
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap("/UserWebService.asmx/ModifyUserInfo", "data",
				params, what_updateInfo);
	}

	/**
	 * 设置图片的大小
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system cropper for a square 150x150 image. With return-data set, the bitmap
		// comes back in the "data" extra that onActivityResult reads under CROP_PICTURE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_PICTURE);
	}

	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

		@Override
		public void resultReturn(int flag, Object tag, SingletEntity entity) {
			// flag 1 means the server answered, and its code "0" means success. flag -1 means a
			// network failure. The tag is the what value given to the request.
			loadingToast.dismiss();
			if (flag == 1) {
				Integer what = (Integer) tag;
				String code = entity.getCode();
				String msg = entity.getMsg();
				if ("0".equals(code)) {
					// 请求成功
					if (what == what_changePhoto) {
						// 头像已在本地显示，无需处理
					} else if (what == what_updateInfo) {
						toast.showToast(msg);
						getUserInfoDetail();
					} else if (what == what_selectInfo) {

						// Only the first entry of the parsed list is used. An empty list shows the
						// network error message.
						List<JsonMap<String, Object>> data = JsonParseHelper
								.getList_JsonMap(entity.getInfo());
						if (data.size() == 0) {
							ShowGetDataError.showNetError(MyUserInfoActivity.this);
						} else {
							JsonMap<String, Object> info = data.get(0);
							if (info.size() > 0) {
								// A blank RealName leaves the current name in place.
								String realName = info.getStringNoNull("RealName");
								if (!TextUtils.isEmpty(realName)) {
									tv_username.setText(realName);
								}

								// An empty signature shows a placeholder string and clears
								// UserSignature.
								if (!TextUtils.isEmpty(info
										.getStringNoNull("UserSignature"))) {
									tv_userinfo_qianming.setText(info
											.getStringNoNull("UserSignature"));
									UserSignature = info
											.getStringNoNull("UserSignature");
								} else {
									tv_userinfo_qianming
											.setText(getString(R.string.qingming));
									UserSignature = "";

								}
								// StrSex is shown and saved without a blank check, and later edits
								// pass this text through getSex.
								tv_username_sex.setText(info.getString("StrSex"));
								LoginUtil.setUserSex(MyUserInfoActivity.this,
										info.getString("StrSex"));
								if (!TextUtils.isEmpty(info
										.getStringNoNull("StrBirthday"))) {
									user_infodetail_tv_birth.setText(info
											.getStringNoNull("StrBirthday"));
									LoginUtil.setUserBirthday(
											MyUserInfoActivity.this,
											info.getStringNoNull("StrBirthday"));
								}

								// A blank Photo falls back to the bundled default avatar.
								if (!TextUtils.isEmpty(info
										.getStringNoNull("Photo"))) {
									ivPhoto.setImgUrl(info
											.getStringNoNull("Photo"));
								} else {
									ivPhoto.setImageResource(R.drawable.def_user_pic);
								}

							}

						}

					}
				} else {
					toast.showToast(msg);
				}
			} else if (flag == -1) {
				toast.showToast(getString(R.string.neterror));
			}
		}
	};
	/**
	 * Request tags handed to GetDataUtil and returned as the callback's tag.
	 */
	private final int what_changePhoto = 1;
	private final int what_selectInfo = 2;
	private final int what_updateInfo = 3;

	/**
	 * Set to true in onCreate, so the first onResume fetches the profile. Each skipped refetch
	 * sets it back to true.
	 */
	boolean noChangeImage;

	// 退出登录，销毁本类
	public void goExit(View v) {
		// A fresh dialog is made on each call, unlike the reused name dialog.
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_dialog_cancelorder, null);
		TextView tv_isfocus_title = (TextView) view
				.findViewById(R.id.tv_isfocus_title);
		tv_isfocus_title.setText(getResources()
				.getString(R.string.usermore_isexit));
		TextView tv_yesorder_yes = (TextView) view
				.findViewById(R.id.exit_sure);
		TextView tv_yesorder_no = (TextView) view
				.findViewById(R.id.exit_cancel);
		dialog.setContentView(view);
		tv_yesorder_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Logging out clears the stored user id, sets the cart count to zero and refreshes
				// it on the main screen, wipes the "sp_userinfo" preferences, then closes this
				// screen.
				LoginUtil.deleteUserId(MyUserInfoActivity.this);
				getMyApplication().setShoppingNumber(0);
				getMyApplication().getMain().flushShoppingCatrProCount("no");
				SharedPreferences sp = MyUserInfoActivity.this
						.getSharedPreferences("sp_userinfo",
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
}
