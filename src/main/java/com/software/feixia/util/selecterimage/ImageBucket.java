package com.software.feixia.util.selecterimage;

import java.util.List;

/**
 * 名称：ImageBucket.java
 * 描述：相册类
 */
public class ImageBucket {
	/**
	 * count is kept apart from imageList and is never synced to its size here.
	 */
	public int count = 0;//所包含图片的个数
	public String bucketName;//相册的Name
	public List<ImageItem> imageList;//相册中所包含的相片集合
}
