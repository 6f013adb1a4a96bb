/*
 * A Universal Image Loader listener that stores each successfully loaded bitmap in MyApplication's
 * map under its URI, so later lookups by that URI can reuse it.
 */
package com.software.feixia.util;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.software.feixia.MyApplication;

/**
 * 加载完成的图片存入 MyApplication 的图片表，setImgUrl 下次先从表里取
 */
public class ImageLoaderBitmapCallBack extends SimpleImageLoadingListener {

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Skipped when either the URI or the bitmap is null.
		if (imageUri != null && loadedImage != null) {
			MyApplication.getInstance().addBitmapHashMap(imageUri, loadedImage);
		}
	}
}
