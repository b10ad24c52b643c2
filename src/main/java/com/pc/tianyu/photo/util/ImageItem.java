package com.pc.tianyu.photo.util;

/**
 * 
 * 类名称：ImageItem
 * 
 * @category 相册中的一张图片
 *
 */
public class ImageItem {
	// 图片 id（媒体库）
	public String imageId;
	// 缩略图路径
	public String thumbnailPath;
	// 原图路径
	public String imagePath;
	// 是否选中
	public boolean isSelected = false;
}
