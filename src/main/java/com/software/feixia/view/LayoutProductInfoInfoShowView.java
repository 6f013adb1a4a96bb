/*
 * A WebView set up for product detail pages: JavaScript is enabled, and a plain WebViewClient
 * keeps followed links within the view.
 */
package com.software.feixia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 商品详情介绍（H5 页面），链接在本视图内打开
 */
public class LayoutProductInfoInfoShowView extends WebView {

	public LayoutProductInfoInfoShowView(Context context) {
		// Delegates to the two-argument constructor so both paths get the same settings.
		this(context, null);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public LayoutProductInfoInfoShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
	}
}
