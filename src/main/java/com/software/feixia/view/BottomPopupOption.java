/*
 * Builds and shows a bottom-anchored popup of option buttons with an optional title, an optional
 * sex row and a cancel button. Callers pass the title to the constructor and set the items,
 * colors, sex flag and listener before calling showPopupWindow, because addView reads those fields
 * only while it inflates the rows. Each item click reports its index to the listener, and cancel
 * or an outside tap dismisses the popup. Showing dims the host Activity window by animating its
 * alpha down, and the dismiss listener animates it back up.
 */
package com.software.feixia.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.software.feixia.R;

/**
 * 名称：BottomPopupOption.java
 * 描述:弹出底部添加框
 */
public class BottomPopupOption {
	/**
	 * Must be an Activity, because setWindowAlpa casts it to reach the window it dims.
	 */
	private Context mContext;
	/**
	 * Created anew on each showPopupWindow call and null until then, so dismiss does nothing
	 * before the first show.
	 */
	private PopupWindow mPopupWindow;
	private String mTitle;
	private onPopupWindowItemClickListener itemClickListener;
	private String[] options;
	private LinearLayout tvShowSex;
	/**
	 * Read only in addView, so changing it after showPopupWindow does not change a popup that is
	 * already shown.
	 */
	private boolean isShowSex=false;
	/**
	 * Applied only when its length equals the option count, with color i going to item i.
	 */
	private int[] Colors;

	/**
	 * 是否显示性别
	 * 
	 * @param show
	 */
	public void showSex(boolean show) {
		isShowSex = show;
	}
	/**
	 * item点击接口
	 * @param itemClickListener
	 */
	public void setItemClickListener (onPopupWindowItemClickListener itemClickListener){
		this.itemClickListener=itemClickListener;
	}
	/**
	 * 自定义item名称
	 * @param items
	 */
	public void setItemText(String... items){
		// The order here is the position reported to the listener; a null or empty array shows no
		// item rows.
		this.options = items;
	}
	/**
	 * 设置item文字颜色，个数需与item个数一致
	 */
	public void setColors(int... color){
		this.Colors = color;
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            需为Activity
	 * @param title
	 *            传入底部框的标题 如果没有则不设置
	 */
	public BottomPopupOption(Context context, String title) {
		this.mContext = context;
		this.mTitle = title;
	}

	public BottomPopupOption(Context context) {
		this.mContext = context;
	}

	/**
	 * Sets the title text or hides the title, shows or hides the sex row, and appends one inflated
	 * row per option to the container, with a divider between rows.
	 */
	private void addView(View v) {
		LinearLayout lin_layout = (LinearLayout) v.findViewById(R.id.layout_popup_add);
		TextView tv_pop_title = (TextView) v.findViewById(R.id.tv_popup_title);
		Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
		tvShowSex = (LinearLayout) v.findViewById(R.id.tv_show_show_sex);

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		if (mTitle != null) {
			tv_pop_title.setText(mTitle);
		} else {
			tv_pop_title.setVisibility(View.GONE);
		}
		if (isShowSex) {
			tvShowSex.setVisibility(View.VISIBLE);
		} else {
			tvShowSex.setVisibility(View.GONE);
		}

		if (options != null && options.length > 0) {
			for (int i = 0; i < options.length; i++) {
				View item = LayoutInflater.from(mContext).inflate(
						R.layout.basetools_popup_item, null);
				Button btn_txt = (Button) item.findViewById(R.id.btn_popup_option);
				View line = item.findViewById(R.id.dividerline);
				btn_txt.setText(options[i]);
				// Every row except the last gets top padding only and a visible divider; the last
				// row also gets bottom padding and no divider. With three options, rows 0 and 1
				// show a line and row 2 does not.
				if (i != options.length - 1) {//设置每个Item button 之间的分界线
					item.setPadding(0, 15, 0, 0);
					line.setVisibility(View.VISIBLE);
				} else {
					item.setPadding(0, 15, 0, 15);
					line.setVisibility(View.GONE);
				}
				if (Colors!=null&&Colors.length==options.length){
					btn_txt.setTextColor(Colors[i]);
				}

				// Final copy of the loop index, so each anonymous listener captures its own row's
				// position.
				final int finalI = i;
				btn_txt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (itemClickListener != null) {
							itemClickListener.onItemClick(finalI);
						}
					}
				});
				lin_layout.addView(item);
			}

		}
	}

	/**
	 * 显示完整的底部弹出框（包含按钮）
	 */
	public void showPopupWindow() {
		View popupWindow_view = LayoutInflater.from(mContext).inflate(
				R.layout.basetools_popup_bottom, null);
		addView(popupWindow_view);
		mPopupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
		// A non-null background lets PopupWindow handle touches outside it, so with
		// setOutsideTouchable a tap outside dismisses it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Each dismissal, whether from cancel, a caller's dismiss() or an outside tap,
				// fades the window back to full opacity.
				setWindowAlpa(false);
			}
		});
		show(popupWindow_view);
	}

	private void show(View v) {
		if (mPopupWindow != null && !mPopupWindow.isShowing()) {
			// Placed at the bottom of the screen with no offset.
			mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
		setWindowAlpa(true);
	}
	/**
	 * 隐藏窗口
	 */
	public void dismiss() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
	public void setWindowAlpa(boolean isopen) {
		// Below Honeycomb nothing changes, since ValueAnimator exists only from that API level on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			final Window window = ((Activity) mContext).getWindow();
		final WindowManager.LayoutParams lp = window.getAttributes();
			// FLAG_DIM_BEHIND is set on the Activity window, and the same layout params object is
			// reused and written back on every frame.
			window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			ValueAnimator animator;
			if (isopen) {
				// Opening fades the window alpha from 1.0 to 0.5 over 400 ms; closing runs from
				// 0.5 back to 1.0.
				animator = ValueAnimator.ofFloat(1.0f,(float)0.5);
			}
			else {
				animator = ValueAnimator.ofFloat((float)0.5,1.0f);
			}
			animator.setDuration(400);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				public void onAnimationUpdate(ValueAnimator animation) {
					// The animated value is a Float. It is parsed from its string form and applied
					// to the window each frame.
					float alpha = Float.parseFloat(animation.getAnimatedValue().toString());
					lp.alpha = alpha;
					window.setAttributes(lp);
				}
			});
			animator.start();
		}
	}
	/**
	 * 底部选择框回调接口
	 */
	public interface onPopupWindowItemClickListener {
		public void onItemClick(int position);
	}
}
