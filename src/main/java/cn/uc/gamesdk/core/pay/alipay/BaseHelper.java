/*
 * Parses Alipay result strings into JSON: the string is split on the separator, each pair is cut
 * at its first '=', and one pair of enclosing braces is stripped from the value.
 */
package cn.uc.gamesdk.core.pay.alipay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝结果处理工具
 * 
 */
public class BaseHelper {

	/**
	 * 把"key={value};key={value}"形式的字符串转为JSONObject，值去掉大括号
	 * 
	 * @param str 字符串
	 * @param separator 键值对的分隔符
	 * @return JSONObject
	 * @throws JSONException
	 */
	public static JSONObject string2JSON(String str, String separator) throws JSONException {
		JSONObject json = new JSONObject();
		// separator is a regular expression, and values must not contain it; "result={a=1}" gives
		// "a=1", "memo={}" gives "", and pairs with no key before '=' are skipped.
		for (String pair : str.split(separator)) {
			int index = pair.indexOf('=');
			if (index > 0) {
				String value = pair.substring(index + 1);
				if (value.startsWith("{") && value.endsWith("}")) {
					value = value.substring(1, value.length() - 1);
				}
				json.put(pair.substring(0, index), value);
			}
		}
		return json;
	}
}
