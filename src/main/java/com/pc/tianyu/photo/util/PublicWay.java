package com.pc.tianyu.photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类名称：PublicWay
 * 
 * @category 全局变量
 *
 */
public class PublicWay {
	//最多选择图片的个数		
	public static int num = 3;
	//存放 activity		
	public static List<Activity> activityList = new ArrayList<Activity>();	
}
