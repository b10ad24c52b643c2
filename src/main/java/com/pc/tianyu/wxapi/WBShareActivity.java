/*
 * Adds nothing of its own; all behavior comes from Umeng's WBShareCallBackActivity base class.
 */
package com.pc.tianyu.wxapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{

}
