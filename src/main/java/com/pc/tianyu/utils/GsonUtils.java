/*
 * Parses JSON with one shared Gson instance. The Type from a TypeToken keeps generic arguments
 * such as DataEntity<WeChatPay>, which a plain Class would lose.
 */
package com.pc.tianyu.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson 解析（配合 TypeToken 的泛型类型）
 */
public class GsonUtils {

	private static final Gson GSON = new Gson();

	public static <T> T fromJson(String json, Type type) {
		return GSON.fromJson(json, type);
	}
}
