/*
 * Null-tolerant checks: isEmpty accepts only null and "", while isBlank also accepts strings that
 * trim to nothing, like " \t".
 */
package cn.uc.gamesdk.lib.util.text;

/**
 * 字符串工具
 * 
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 是否为null或只有空白
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
