package com.software.feixia.util;

/**
 * dip2px / px2dip 来自 IndexPictureLocationUtil
 */
public class UnitTransformUtil extends IndexPictureLocationUtil {

	/** 轮播图高度 */
	public int getHeight1(int widthPx) {
		// Returns what the inherited getHeight gives for the same width.
		return getHeight(widthPx);
	}
}
