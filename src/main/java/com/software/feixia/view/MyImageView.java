/*
 * An AsyImgView that provides only the constructor used when inflating from XML.
 */
package com.software.feixia.view;

import android.content.Context;
import android.util.AttributeSet;

import aym.view.asyimgview.AsyImgView;

/**
 * 头像图片，setImgUrl 来自 AsyImgView
 */
public class MyImageView extends AsyImgView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
