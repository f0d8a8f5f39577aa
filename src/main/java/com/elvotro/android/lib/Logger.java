/*
 * Thin wrapper over android.util.Log. Each instance tags its messages with a class's simple name,
 * and a null message is logged as the text "null".
 */
package com.elvotro.android.lib;

import android.util.Log;

/**
 * 日志，输出到 android.util.Log，标签为类名
 */
public class Logger {

	/**
	 * 日志级别：4 为发布级别，不录制音频文件
	 */
	private static int localLevel = 4;

	private final String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger getInstance(Class<?> clazz) {
		// A new instance is made on every call; nothing is cached.
		return new Logger(clazz.getSimpleName());
	}

	public int getLocalLevel() {
		return localLevel;
	}

	public void debug(String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public void info(String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public void error(String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
