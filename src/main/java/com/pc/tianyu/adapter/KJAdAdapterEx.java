/*
 * Fixes KJAdapterEx's type argument to Ad, so subclasses get the placeholder row at position 0
 * without declaring the generic themselves.
 */
package com.pc.tianyu.adapter;

import android.widget.AbsListView;

import com.pc.tianyu.domain.Ad;

import java.util.Collection;

/**
 * 数据为 Ad 的 KJAdapterEx（第 0 项只占位），给子类一个非泛型的父类。
 */
public abstract class KJAdAdapterEx extends KJAdapterEx<Ad> {

	public KJAdAdapterEx(AbsListView view, Collection<Ad> mDatas, int itemLayoutId) {
		super(view, mDatas, itemLayoutId);
	}
}
