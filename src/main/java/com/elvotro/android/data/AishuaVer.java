/*
 * Decides whether a firmware version string contains any entry of VerList.
 */
package com.elvotro.android.data;

/**
 * 刷卡器固件版本表：表中的版本虽低于3.0，仍按高版本的通讯参数处理。
 * 这些版本号不在本代码中，表为空，mathes 总是返回 false。
 */
public class AishuaVer {
	public static String[] VerList = {};

	public static boolean mathes(String ver) {
		int size = VerList.length;
		for (int i = 0; i < size; i++) {
			// This is a substring test, so an entry matches anywhere inside the version text.
			if (ver.contains(VerList[i])) {
				return true;
			}
		}
		return false;
	}
}
