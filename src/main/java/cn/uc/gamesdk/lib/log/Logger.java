package cn.uc.gamesdk.lib.log;

import android.util.Log;

/**
 * 日志，写入Android日志
 * 
 */
public class Logger {

	public static void debug(String className, String method, String msg) {
		Log.d(className, method + ": " + msg);
	}

	public static void warn(String className, String method, String msg) {
		Log.w(className, method + ": " + msg);
	}

	public static void error(String className, String method, String msg, Throwable e) {
		Log.e(className, method + ": " + msg, e);
	}

	/**
	 * 上报异常情况
	 * 
	 * @param className 类名
	 * @param method 方法名
	 * @param type 异常类型
	 * @param msg 消息
	 * @param e 异常，可为null
	 * @param level 级别
	 * @param version 版本
	 */
	public static void report(String className, String method, String type, String msg, Throwable e, int level,
			String version) {
		Log.e(className, method + " [" + type + ", level " + level + ", " + version + "]: " + msg, e);
	}
}
