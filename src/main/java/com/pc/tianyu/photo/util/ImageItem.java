package com.pc.tianyu.photo.util;

/**
 * 
 * 类名称：ImageItem
 * 
 * @category 相册中的一张图片
 *
 */
public class ImageItem {
}
