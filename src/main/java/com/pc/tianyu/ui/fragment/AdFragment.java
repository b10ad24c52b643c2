/*
 * Declares an empty class with no fields or methods.
 */
package com.pc.tianyu.ui.fragment;

import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public class AdFragment  {
}
