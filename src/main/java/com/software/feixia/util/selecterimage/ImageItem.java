/*
 * Holds one image's id, file path, thumbnail path and a selected flag that starts false; the class
 * is Serializable.
 */
package com.software.feixia.util.selecterimage;

import java.io.Serializable;

/**
 * 名称：ImageItem.java
 * 描述:图片实体类
 */
public class ImageItem implements Serializable {

    public String imageId;
    /**
     * 图片路径
     */
    public String imagePath;
    /**
     * 缩略图路径
     */
    public String thumbnailPath;
    /***
     * 是否被选中
     */
    public boolean isSelected = false;

}
