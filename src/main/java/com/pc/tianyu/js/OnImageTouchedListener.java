/*
 * Callback with one no-argument method; the implementer decides what a touch does.
 */
package com.pc.tianyu.js;

/*
 * 图片需要被单击时的监听接口
 */
public interface OnImageTouchedListener {

	void onImageTouched();

}
