/*
 * Wraps View.postOnAnimation, an API 16 call, so the runnable runs on the next animation frame.
 */
package com.pc.tianyu.photo.zoom;

import android.annotation.TargetApi;
import android.view.View;

/**
 * 
 * 类名称：SDK16
 * 
 * @category 4.1新功能
 *
 */
@TargetApi(16)
public class SDK16 {

	public static void postOnAnimation(View view, Runnable r){
		view.postOnAnimation(r);
	}
}
