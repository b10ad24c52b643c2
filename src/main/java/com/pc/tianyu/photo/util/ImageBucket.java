package com.pc.tianyu.photo.util;

import java.util.List;

/**
 * 
 * 类名称：ImageBucket
 * 
 * @category 文件夹实体类
 *
 */
public class ImageBucket  {
	// 图片集
	public List<ImageItem> imageList;
	// 图片数量
	public int count = 0;
	// 文件夹名称	
	public String bucketName;
}
