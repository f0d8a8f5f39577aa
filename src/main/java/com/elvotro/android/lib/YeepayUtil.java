/*
 * Both methods return constant prompt strings, whatever context is passed.
 */
package com.elvotro.android.lib;

import android.content.Context;

/**
 * 终端屏幕上的提示文字
 */
public class YeepayUtil {

	public static String getReadCardMsg(Context context) {
		return "请刷卡或插卡";
	}

	public static String getInputPinMsg(Context context) {
		return "请输入密码";
	}
}
