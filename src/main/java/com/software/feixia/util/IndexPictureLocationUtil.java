package com.software.feixia.util;

import android.content.Context;

/**
 * Each height helper scales a design width of 750 linearly and truncates the result toward zero.
 */
public class IndexPictureLocationUtil {

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to nearest. With density 1.5, 15dp gives 22.5 +
		// 0.5 = 23px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// This is the inverse of dip2px, with the same round-half-up. At density 1.5, 23px gives
		// about 15.83, which becomes 16dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 首页banner hight
	 */
	public int getHeight(float with) {
		// The 330:750 ratio keeps the banner aspect. For example, a width of 1080 gives 475.2,
		// which becomes 475.
		return (int) (330f * with / 750f);
	}

	/**
	 * 首页商品展示 背景grid hight
	 */
	public int getProductHeight(float with) {
		return (int) (360f * with / 750f);
	}

	/**
	 * 首页商品展示 背景grid hight
	 */
	public int getHeight2(float with) {
		// The height equals the width, which yields a square cell.
		return (int) (with);
	}

	/**
	 * 首页第一层第一张图片 首页的图片
	 */
	public int getFirstImgHight(float with) {
		return (int) (250f * with / 750f);
	}

	/**
	 * 首页两层第一张图片 首页的图片
	 */
	public int getTwoImgHight(float with) {
		return (int) (225f * with / 750f);
	}

	/**
	 * 首页一层中间那个图片 首页的图片
	 */
	public int getOneFloorMiddleHight(float with) {
		return (int) (130f * with / 750f);
	}

	/**
	 * 首页倒计时上面黑色背景宽度
	 */
	public int getTimeBackground(float with) {
		return (int) (400f * with / 750f);
	}

	/**
	 * 首页 2 层那个图片hight
	 */
	public int getTwoFloorHight(float with) {
		return (int) (260f * with / 750f);
	}

	/**
	 * 首页 第九张图 hight
	 */
	public int getNineFloorHight(float with) {
		return (int) (170f * with / 750f);
	}

}
