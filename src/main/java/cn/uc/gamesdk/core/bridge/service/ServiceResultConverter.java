/*
 * Builds ServiceResult objects for the bridge services, mostly wrapped in one JSON envelope of
 * data, success and msg. Errors carry a message with success false, and wrapped successes carry
 * the data. toSuccessResult is the exception: it passes its JSONObject through unwrapped.
 */
package cn.uc.gamesdk.core.bridge.service;

import cn.uc.gamesdk.core.bridge.api.ServiceResult;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务结果转换器，用于统一SDK服务结果格式
 * 
 */
public class ServiceResultConverter {
	public static final String CLASS_NAME = "ServiceResultConverter";

	/**
	 * 用缓存提高成功结果的对象的处理效率
	 */
	private static final JSONObject CACHED_SUCCESS = new JSONObject();

	private static final String KEY_DATA = "data";
	private static final String KEY_SUCCESS = "success";
	private static final String KEY_MSG = "msg";
	private static final String KEY_CODE = "code";

	static {
		try {
			// org.json's put with a null value removes the key, so this shared object ends up
			// holding only success true and code 1. Results built fresh in toServiceResult never
			// get a code key.
			CACHED_SUCCESS.put(KEY_DATA, null);
			CACHED_SUCCESS.put(KEY_SUCCESS, true);
			CACHED_SUCCESS.put(KEY_MSG, null);
			CACHED_SUCCESS.put(KEY_CODE, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 转化为服务或动作未找到的通用错误
	 * 
	 * @param service
	 * @param action
	 * @return
	 */
	public static ServiceResult toActionNotFoundResult(String service, String action) {
		// For example, service "Pay" and action "foo" give the message "Service=Pay,Action=foo not
		// found".
		return toErrorResult("Service=" + service + ",Action=" + action + " not found");
	}

	/**
	 * 转化为通用错误
	 * 
	 * @param msg 消息
	 * @return
	 */
	public static ServiceResult toErrorResult(String msg) {
		return toServiceResult(false, null, msg);
	}

	/**
	 * 转化为异常导致的通用错误
	 * 
	 * @param action
	 * @param e
	 * @return
	 */
	public static ServiceResult toErrorResult(String action, Exception e) {
		// A null e.getMessage() shows up as "Error=null" through string concatenation.
		return toErrorResult("Method=" + action + ",Error=" + e.getMessage());
	}

	/**
	 * 转化为异常导致的通用错误的字符串
	 * 
	 * @param action
	 * @param e
	 * @return
	 */
	public static String toErrorResultStr(String action, Exception e) {
		return toErrorResult("Method=" + action + ",Error=" + e.getMessage()).toString();
	}

	/**
	 * 转化为通用服务结果
	 * 
	 * @param success
	 * @param data
	 * @param msg
	 * @return
	 */
	private static ServiceResult toServiceResult(boolean success, Object data, String msg) {

		JSONObject json;
		// Only a success with null data and a blank msg reuses the shared instance. Every such
		// result hands out the same JSONObject, so callers must not modify it.
		if (success && data == null && StringUtil.isBlank(msg)) {
			json = CACHED_SUCCESS;
		} else {
			json = new JSONObject();
			try {
				// A null data or msg is dropped by put, so an error result holds only success and
				// msg.
				json.put(KEY_DATA, data);
				json.put(KEY_SUCCESS, success);
				json.put(KEY_MSG, msg);
			} catch (JSONException e) {
				Logger.report(CLASS_NAME, "toServiceResult", "json", "",
						e, 2, "core_4.1.8.4");
			}
		}

		return new ServiceResult(ServiceResult.Status.OK, json);
	}

	/**
	 * 转化成功通用结果
	 * 
	 * @param response
	 * @return
	 */
	public static ServiceResult toSuccessResult(JSONObject response) {
		// The response object is used as the result body directly, with no envelope added.
		return new ServiceResult(ServiceResult.Status.OK, response);
	}

	/**
	 * 包装成功通用结果
	 * 
	 * @param data
	 * @return
	 */
	public static ServiceResult toWrapSuccessResult(Object data) {
		return toServiceResult(true, data, "");
	}

}
