/*
 * Share popup with three share rows and a cancel text, all of which report clicks to the caller's
 * listener, which can tell them apart by view id. It fills the width, wraps its content, takes
 * focus, uses the shared popup animation and has a translucent black background.
 */
package com.software.feixia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.software.feixia.R;

/**
 * 名称：SharePopWindows.java
 * 描述:分享弹窗
 */
public class SharePopWindows extends PopupWindow {
	private LinearLayout shareWechatFriend, shareWechatCircle,shareSina;
	private TextView tvCancel;

	/**
	 * The listener is attached to every row, so the caller decides what each click does and
	 * whether the popup closes.
	 */
	public SharePopWindows(Activity context,View.OnClickListener itemsOnClick) {
		super(context);
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_to_share, null);
		shareWechatFriend = (LinearLayout) view.findViewById(R.id.share_wechat_friend);
		shareWechatCircle = (LinearLayout) view.findViewById(R.id.share_wechat_circle);
		shareSina= (LinearLayout) view.findViewById(R.id.share_weibo);
		tvCancel= (TextView) view.findViewById(R.id.share_tv_cancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		shareWechatFriend.setOnClickListener(itemsOnClick);
		shareWechatCircle.setOnClickListener(itemsOnClick);
		shareSina.setOnClickListener(itemsOnClick);
		// This replaces the dismiss listener set above, so cancel closes the popup only if
		// itemsOnClick calls dismiss.
		tvCancel.setOnClickListener(itemsOnClick);
		// 设置弹窗的View
		this.setContentView(view);
		// 设置弹窗的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹窗的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹窗可点击
		this.setFocusable(true);
		// 设置弹窗动画效果
		this.setAnimationStyle(R.style.popwindow_anim_style);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹窗的背景
		this.setBackgroundDrawable(dw);
	}
}
